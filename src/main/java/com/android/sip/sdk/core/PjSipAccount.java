/*
 * Turns PJSUA2 account callbacks into calls on one AccountListener. Incoming calls are wrapped in
 * a new PjSipCall bound to this account, and instant messages are passed on as sender URI and
 * body. Registration reports are reduced to a registered/unregistered flag, and the listener hears
 * only when that flag changes. Every event is logged before the listener check, so events that
 * arrive while no listener is set are logged and then dropped. setRegister writes the same flag,
 * so it changes whether the next registration report is passed on.
 */
package com.android.sip.sdk.core;

import com.android.sip.sdk.log.SipLogger;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.OnRegStateParam;
import org.pjsip.pjsua2.pjsip_status_code;

/**
 * PJSIP 账号实现类。
 * 将来电、即时消息与注册状态变化转发给监听器。
 */
public class PjSipAccount extends Account {

    private static final String TAG = "PjSipAccount";

    private AccountConfig cfg;
    private String domain;
    private AccountListener listener;
    /**
     * Null until the first registration report or setRegister call, so the first onRegState after
     * construction is always passed on.
     */
    private Boolean isRegister;

    public interface AccountListener {
        void onIncomingCall(PjSipCall call);
        void onInstantMessage(String fromUri, String content);
        void onRegStateChanged(int statusCode, String reason, long expiration);
    }

    public PjSipAccount(AccountConfig config, String domain) {
        super();
        this.cfg = config;
        this.domain = domain;
    }

    public String getDomain() { return domain; }
    /**
     * A null flag counts as not registered.
     */
    public boolean isRegister() { return isRegister != null && isRegister; }

    /**
     * 监听来电事件
     */
    @Override
    public void onIncomingCall(OnIncomingCallParam prm) {
        if (prm == null) {
            SipLogger.getInstance().w(TAG, "onIncomingCall: null");
            return;
        }

        SipLogger.getInstance().i(TAG, "onIncomingCall：CallId=" + prm.getCallId());

        // 创建 Call 对象并交给监听器
        PjSipCall call = new PjSipCall(this, prm.getCallId());

        if (listener != null) {
            listener.onIncomingCall(call);
        }
    }

    /**
     * 监听即时消息 (SIP MESSAGE)
     */
    @Override
    public void onInstantMessage(OnInstantMessageParam prm) {
        if (prm == null) {
            return;
        }

        SipLogger.getInstance().i(TAG, "收到即时消息，来源：" + prm.getFromUri() + "，内容：" + prm.getMsgBody());

        if (listener != null) {
            listener.onInstantMessage(prm.getFromUri(), prm.getMsgBody());
        }
    }

    /**
     * 监听注册状态变化
     */
    @Override
    public void onRegState(OnRegStateParam prm) {
        if (prm == null) {
            return;
        }

        long expiration = prm.getExpiration();
        int statusCode = prm.getCode();
        // Only a 200 with a positive expiry counts as registered; for example, a 200 with
        // expiration 0, as returned when unregistering, counts as unregistered.
        boolean isCurrentlyRegistered = (statusCode == pjsip_status_code.PJSIP_SC_OK && expiration > 0);

        // 防抖：状态未变化时不通知
        if (isRegister != null && isRegister == isCurrentlyRegistered) {
            return;
        }

        isRegister = isCurrentlyRegistered;

        SipLogger.getInstance().i(TAG, "RegState: " + "code=" + statusCode +",Reason=" + prm.getReason() + ",expiration=" + expiration);

        if (listener != null) {
            listener.onRegStateChanged(statusCode, prm.getReason(), expiration);
        }
    }

    public void setAccountListener(AccountListener listener) {
        this.listener = listener;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Overrides the flag that onRegState compares against, so a later report with the same outcome
     * will not be passed on.
     */
    public void setRegister(boolean register) {
        isRegister = register;
    }
}
