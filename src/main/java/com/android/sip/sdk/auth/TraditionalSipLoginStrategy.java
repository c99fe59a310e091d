/*
 * Logs in a traditional SIP account in two stages. login checks the parameters, starts the engine
 * and records server info at once, then after a fixed delay builds the account configuration on
 * the main thread, creates the account and reports registration results through the listener. Each
 * state reaches the caller through postState, which reads whichever callback is current when the
 * posted task runs. logout and the delayed task share loginGeneration: logout bumps it so that a
 * pending login task gives up, and it also clears account.
 */
package com.android.sip.sdk.auth;

import android.content.Context;
import android.text.TextUtils;

import com.android.sip.sdk.call.SipCallManager;
import com.android.sip.sdk.config.LoginType;
import com.android.sip.sdk.config.SipConfig;
import com.android.sip.sdk.config.TraditionalSipParam;
import com.android.sip.sdk.core.PjSipAccount;
import com.android.sip.sdk.core.PjSipCall;
import com.android.sip.sdk.core.PjSipEngine;
import com.android.sip.sdk.log.DeviceInfoUtils;
import com.android.sip.sdk.log.IntegrationGate;
import com.android.sip.sdk.log.LogUploadScheduler;
import com.android.sip.sdk.log.NativeCrashHandler;
import com.android.sip.sdk.log.ServerLogInfo;
import com.android.sip.sdk.log.SipLogger;
import com.android.sip.sdk.util.MainThreadDispatcher;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.pjsip_status_code;

/**
 * 传统 SIP 账号登录策略。
 * <p>
 * 注册结果通过异步回调通知。
 */
public class TraditionalSipLoginStrategy implements ISipLoginStrategy {

    private static final String TAG = "TraditionalSipLoginStrategy";
    /**
     * Delay in milliseconds between login returning and the account being created on the main
     * thread.
     */
    private static final long REGISTER_DELAY_MS = 1500L;

    private TraditionalSipParam param;
    private PjSipAccount account;
    private LoginCallback currentCallback;
    /**
     * Counter that only logout increments; a login task whose captured value no longer matches was
     * cancelled by a logout.
     */
    private int loginGeneration;

    public TraditionalSipLoginStrategy(TraditionalSipParam param) {
        this.param = param;
    }

    private void postState(final int type, final String username,
                           final String domain, final String reason) {
        MainThreadDispatcher.post(new Runnable() {
            @Override
            public void run() {
                // The callback is read when the task runs, not when it is posted, so a state
                // posted by an earlier login reaches a later login's callback, and a null callback
                // drops the state.
                LoginCallback callback = currentCallback;
                if (callback != null) {
                    callback.onStateChanged(type, username, domain, reason);
                }
            }
        });
    }

    @Override
    public PjSipAccount getAccount() { return account; }

    @Override
    public LoginType getLoginType() { return LoginType.TRADITIONAL_SIP; }

    @Override
    public synchronized void login(final Context context,
                                   final SipConfig sipConfig,
                                   LoginCallback callback) {
        this.currentCallback = callback;
        // LOGGING_IN is posted before validation, so invalid parameters still produce LOGGING_IN
        // followed by REGISTER_FAILED.
        postState(LoginCallback.STATE_LOGGING_IN, null, null, null);
        // Only sipUri, registrarUri, username and password are required; proxyUri and realm may be
        // empty.
        if (param == null
                || TextUtils.isEmpty(param.getSipUri())
                || TextUtils.isEmpty(param.getRegistrarUri())
                || TextUtils.isEmpty(param.getUsername())
                || TextUtils.isEmpty(param.getPassword())) {
            SipLogger.getInstance().e(TAG, "传统 SIP 登录参数无效：sipUri / registrarUri / username / password 均为必填。");
            postState(LoginCallback.STATE_REGISTER_FAILED, null, null, "传统 SIP 登录参数无效。");
            return;
        }

        PjSipEngine.getInstance().init(sipConfig);
        // The values are copied into finals here because the delayed task reads them after login
        // has returned.
        final String sipUri = param.getSipUri();
        final String registrarUri = param.getRegistrarUri();
        final String proxyUri = param.getProxyUri();
        final String username = param.getUsername();
        final String password = param.getPassword();
        final String realm = param.getRealm();
        final int transportType = param.getTransportType();
        // Captures the generation at login time so the delayed task can detect a logout that
        // happened in between.
        final int generation = loginGeneration;
        ServerLogInfo serverLogInfo = new ServerLogInfo("", "", "", username, realm, getLoginType().name());
        SipLogger.getInstance().logServerAndDeviceInfo(serverLogInfo);
        NativeCrashHandler.getInstance().setCurrentServerInfo(serverLogInfo);

        // Account creation runs 1500 ms later on the main thread, after this method has returned
        // and released the lock. A logout inside that window still sees account as null, so the
        // task then creates nothing.
        MainThreadDispatcher.postDelay(new Runnable() {
            @Override
            public void run() {
                synchronized (TraditionalSipLoginStrategy.this) {
                    // A mismatch means logout ran after this login was scheduled, so the task
                    // returns before creating a transport or an account.
                    if (generation != loginGeneration) {
                        return;
                    }
                }
                try {
                    int transportId = -1;
                    // 传输类型 1 / 2 时单独创建传输层
                    if (transportType == 1
                            || transportType == 2) {
                        TransportConfig tc = new TransportConfig();
                        // Port 0 leaves the choice of local port to the stack.
                        tc.setPort(0);
                        int tt = transportType == 1
                                ? 2
                                : 3;
                        transportId = PjSipEngine.getInstance().getEndpoint()
                                .transportCreate(tt, tc);
                        SipLogger.getInstance().i(TAG, "已创建传输层: " + tt + ", transportId=" + transportId);
                    }

                    AccountConfig ac = new AccountConfig();
                    ac.setIdUri(sipUri);
                    ac.getRegConfig().setRegistrarUri(registrarUri);
                    // Registration is refreshed with a 60-second expiry.
                    ac.getRegConfig().setTimeoutSec(60);
                    if (transportId >= 0) {
                        ac.getSipConfig().setTransportId(transportId);
                    }
                    if (!TextUtils.isEmpty(proxyUri)) {
                        StringVector pv = new StringVector();
                        pv.add(proxyUri);
                        ac.getSipConfig().setProxies(pv);
                    }

                    // NAT / SRTP
                    ac.getNatConfig().setIceEnabled(sipConfig.isEnableIce());
                    ac.getNatConfig().setSdpNatRewriteUse(1);
                    if (sipConfig.isEnableSrtpOptional()) {
                        ac.getMediaConfig().setSrtpUse(org.pjsip.pjsua2.pjsua_srtp_use.PJSUA_SRTP_OPTIONAL);
                    } else {
                        ac.getMediaConfig().setSrtpUse(org.pjsip.pjsua2.pjsua_srtp_use.PJSUA_SRTP_DISABLED);
                    }

                    // 认证
                    AuthCredInfoVector creds =
                            ac.getSipConfig().getAuthCreds();
                    // The vector is cleared first so the account carries exactly one credential, a
                    // Digest entry whose realm "*" answers a challenge from any realm.
                    creds.clear();
                    creds.add(new AuthCredInfo("Digest", "*", username, 0, password));

                    // 创建账号并发起注册，监听注册结果
                    // The domain is the registrar's host, so a number becomes sip:<number>@<registrar>.
                    account = new PjSipAccount(ac, "@" + registrarUri.replaceFirst("^sips?:", ""));
                    // The listener is attached before create so that the registration create
                    // starts already has a receiver for its result.
                    account.setAccountListener(new PjSipAccount.AccountListener() {
                        @Override
                        public void onIncomingCall(final PjSipCall call) {
                            SipCallManager.getInstance().handleIncomingCall(call);
                        }

                        @Override
                        public void onInstantMessage(String from, String body) {
                            SipLogger.getInstance().w(TAG, "onInstantMessage from " + from + " body " + body);
                        }

                        @Override
                        public void onRegStateChanged(int code, String reason, long expiration) {
                            // Only a 200 with a positive expiration counts as registered; the
                            // realm is passed as the domain argument.
                            if (code == pjsip_status_code.PJSIP_SC_OK && expiration > 0) {
                                SipLogger.getInstance().i(TAG,
                                        "传统 SIP 注册成功，账号：" + username);
                                IntegrationGate.markSuccess("REGISTER_OK");
                                postState(LoginCallback.STATE_REGISTERED, username, realm, null);
                            } else if (code != pjsip_status_code.PJSIP_SC_OK || expiration == 0) {
                                SipLogger.getInstance().w(TAG,
                                        "传统 SIP 注册失败/已注销，状态码："
                                                + code + "，原因：" + reason
                                                + "，server="
                                                + sipConfig.getServerIp() + ":" + sipConfig.getPort()
                                                + "，expiration=" + expiration
                                                + "，本地IP=" + DeviceInfoUtils.getDeviceIpAddress(context));
                                // Each failed or dropped registration is reported to the log
                                // upload scheduler along with the status code and reason.
                                LogUploadScheduler.getInstance().onFailure("REGISTER_FAILED",
                                        "reg:" + code + ":" + reason);
                                postState(LoginCallback.STATE_REGISTER_FAILED, username, realm,
                                        "传统 SIP 注册失败 code=" + code + ", reason=" + reason);
                            }
                        }
                    });
                    account.create(ac);

                    postState(LoginCallback.STATE_LOGIN_SUCCESS_REGISTERING, username, realm, null);

                    SipLogger.getInstance().i(TAG,
                            "传统 SIP 账号创建成功并已自动发起注册：" + sipUri);

                } catch (Exception e) {
                    SipLogger.getInstance().e(TAG, "传统 SIP 账号创建/注册失败", e);
                    postState(LoginCallback.STATE_REGISTER_FAILED, username, realm,
                            "传统 SIP 账号创建异常：" + e.getMessage());
                }
            }
        }, REGISTER_DELAY_MS);
    }

    @Override
    public synchronized void logout(boolean networkChanged) {
        // Under the lock, the account is detached and the generation bumped together, so
        // getAccount returns null at once and any pending login task aborts.
        final PjSipAccount ac = account;
        account = null;
        loginGeneration++;
        if (ac == null) {
            return;
        }
        // On a network change the old account is only dropped from the field; its native delete is
        // not called.
        if (networkChanged) {
            SipLogger.getInstance().i(TAG, "网络变化重新注册，跳过旧账号原生注销。");
            return;
        }
        // Deletion is posted to the main thread, the same dispatcher the delayed login task uses
        // to create accounts.
        MainThreadDispatcher.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ac.delete();
                    SipLogger.getInstance().i(TAG, "已注销并删除传统 SIP 账号。");
                } catch (Exception e) {
                    SipLogger.getInstance().e(TAG, "注销传统 SIP 账号异常", e);
                }
            }
        });
    }
}
