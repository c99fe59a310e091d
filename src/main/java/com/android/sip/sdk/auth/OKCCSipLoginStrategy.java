/*
 * Logs in with credentials from an OKCCSipParam. login checks the parameters, initializes
 * PjSipEngine, builds a pjsua2 AccountConfig and posts account creation and registration to the
 * main thread. Every state goes through postState, which also runs on the main thread. Only logout
 * changes loginGeneration, and it does so under the object's lock, which also guards the account
 * assignment, so a logout cancels any creation task posted before it.
 */
package com.android.sip.sdk.auth;

import android.content.Context;
import android.text.TextUtils;

import com.android.sip.sdk.call.SipCallManager;
import com.android.sip.sdk.config.LoginType;
import com.android.sip.sdk.config.OKCCSipParam;
import com.android.sip.sdk.config.SipConfig;
import com.android.sip.sdk.core.PjSipAccount;
import com.android.sip.sdk.core.PjSipCall;
import com.android.sip.sdk.core.PjSipEngine;
import com.android.sip.sdk.log.NativeCrashHandler;
import com.android.sip.sdk.log.ServerLogInfo;
import com.android.sip.sdk.log.SipLogger;
import com.android.sip.sdk.util.MainThreadDispatcher;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.pjsip_status_code;

/**
 * OKCC SIP 登录策略
 * <p>
 * 用 OKCCSipParam 组装账号配置，在主线程创建账号并注册，
 * 状态变化在主线程回调给 LoginCallback。
 */
public class OKCCSipLoginStrategy implements ISipLoginStrategy {

    private static final String TAG = "OKCCSipLoginStrategy";

    private static final long REGISTER_DELAY_MS = 1500L;

    private OKCCSipParam param;
    private PjSipAccount account;
    private LoginCallback currentCallback;
    /**
     * Counter bumped by each logout; a posted creation task runs only if the value it captured at
     * login is still current.
     */
    private int loginGeneration;

    public OKCCSipLoginStrategy(OKCCSipParam param) {
        this.param = param;
    }

    /**
     * currentCallback is read when the runnable runs, so states still queued from an earlier login
     * reach the newest callback; a null callback drops the state.
     */
    private void postState(int state, String user, String realm, String error) {
        MainThreadDispatcher.post(() -> {
            if (currentCallback != null) {
                currentCallback.onStateChanged(state, user, realm, error);
            }
        });
    }

    @Override
    public PjSipAccount getAccount() {
        return account;
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.OK_SIP;
    }

    @Override
    public synchronized void login(Context context, SipConfig config, LoginCallback callback) {
        this.currentCallback = callback;
        // Posted before validation, so invalid parameters produce LOGGING_IN followed by
        // REGISTER_FAILED.
        postState(LoginCallback.STATE_LOGGING_IN, null, null, null);

        // If any of user, realm, HA1 or internal port is null or empty, login fails before the
        // engine is touched; server IP and channel are not checked.
        if (param == null || TextUtils.isEmpty(param.getUser()) || TextUtils.isEmpty(param.getRealm())
                || TextUtils.isEmpty(param.getHa1()) || TextUtils.isEmpty(param.getPort_internal())) {
            SipLogger.getInstance().e(TAG, "SIP 登录参数无效：User / Realm / prot / password 均为空。");
            postState(LoginCallback.STATE_REGISTER_FAILED, null, null, "SIP 登录参数无效。");
            return;
        }


        PjSipEngine.getInstance().init(config);


        final String user = param.getUser();
        final String ha1 = param.getHa1();
        final String realm = param.getRealm();
        final String prot = param.getPort_internal();


        String serverIp = param.getServerIp();
        String entName = param.getChannel();

        // The same ServerLogInfo is handed to the logger and to the crash handler as the current
        // server.
        ServerLogInfo info = new ServerLogInfo(serverIp, prot, entName, user, realm, getLoginType().name());
        SipLogger.getInstance().logServerAndDeviceInfo(info);
        NativeCrashHandler.getInstance().setCurrentServerInfo(info);


        AccountConfig accCfg = new AccountConfig();


        //SIP:用户名@Realm:prort
        String idUri = "sip:" + user + "@" + realm + ":" + prot;
        //SIP: Realm:prort
        String regUri = "sip:" + realm + ":" + prot;
        //@Realm:port_internal
        String account_key = "@" + realm + ":" + prot;
        // With user 1001, realm pbx and port 5060 this gives id sip:1001@pbx:5060, registrar
        // sip:pbx:5060 and account key @pbx:5060.
        accCfg.setIdUri(idUri);
        accCfg.getRegConfig().setRegistrarUri(regUri);
        accCfg.getRegConfig().setTimeoutSec(60);

        // 根据配置开关决定是否启用 ICE
        accCfg.getNatConfig().setIceEnabled(config.isEnableIce());

        // 开启 SDP NAT 地址修正
        accCfg.getNatConfig().setSdpNatRewriteUse(1);

        // 根据配置开关决定是否启用 SRTP（可选模式）
        if (config.isEnableSrtpOptional()) {
            accCfg.getMediaConfig().setSrtpUse(1);
            // 不要求安全信令传输
            accCfg.getMediaConfig().setSrtpSecureSignaling(0);
        } else {
            // 关闭 SRTP
            accCfg.getMediaConfig().setSrtpUse(0);
        }

        // The list is cleared before adding, so exactly one Digest entry exists; realm * lets
        // pjsip use it for any realm the server challenges with.
        AuthCredInfoVector creds = accCfg.getSipConfig().getAuthCreds();
        creds.clear();

        // pjsip data type 0 means the secret is a plain password and 1 means an HA1 digest; in
        // both cases the value comes from param.getHa1().
        if (config.isClearPwd()) {
            creds.add(new AuthCredInfo("Digest", "*", user, 0, ha1));
        } else {
            creds.add(new AuthCredInfo("Digest", "*", user, 1, ha1));
        }

        // UDP transport 可能尚未就绪（-1），此处记录日志便于排查
        int udpId = PjSipEngine.getInstance().getUdpTransportId();
        if (udpId >= 0) {
            accCfg.getSipConfig().setTransportId(udpId);
            SipLogger.getInstance().i(TAG, "账号绑定 UDP 传输层 transportId=" + udpId);
        } else {
            // 传输层未就绪时，账号走 pjsip 默认选路，不阻塞登录流程
            SipLogger.getInstance().w(TAG, "UDP 传输层未就绪（transportId=-1），账号走 pjsip 默认选路");
        }

        // 账号创建与注册在主线程执行
        SipLogger.getInstance().i(TAG, "start create PjSipAccount, Thread:" + Thread.currentThread().getName());
        // account is assigned only when this task runs. Until then getAccount returns null or the
        // previous account, and a logout in between keeps this task from creating an account.
        final int generation = loginGeneration;
        MainThreadDispatcher.post(() -> {
            try {
                final PjSipAccount newAccount;
                // The check and the assignment hold the same lock as logout, so logout either
                // finds the new account and releases it or has already cancelled this task.
                synchronized (OKCCSipLoginStrategy.this) {
                    if (generation != loginGeneration) {
                        return;
                    }
                    newAccount = new PjSipAccount(accCfg, account_key);
                    account = newAccount;
                }
                newAccount.setAccountListener(new PjSipAccount.AccountListener() {
                    @Override
                    public void onIncomingCall(PjSipCall call) {
                        SipCallManager.getInstance().handleIncomingCall(call);
                    }

                    @Override
                    public void onInstantMessage(String fromUri, String body) {
                        SipLogger.getInstance().w(TAG, "AccountListener onInstantMessage： from " + fromUri +
                                " \nbody " + body);
                    }

                    @Override
                    public void onRegStateChanged(int statusCode, String reason, long expiration) {
                        // statusCode == 200 && expiration > 0：注册成功
                        if (statusCode == pjsip_status_code.PJSIP_SC_OK && expiration > 0) {
                            SipLogger.getInstance().i(TAG, "SIP 注册成功，分机号：" + user);
                            postState(LoginCallback.STATE_REGISTERED, user, realm, null);
                        } else if (statusCode != pjsip_status_code.PJSIP_SC_OK || expiration == 0) {
                            SipLogger.getInstance().w(TAG, "SIP 注册失败/已注销，状态码：" +
                                    statusCode + "，原因：" + reason);
                            postState(LoginCallback.STATE_REGISTER_FAILED, user, realm, "SIP 注册失败 code=" + statusCode + ", reason=" + reason);
                        }
                    }
                });


                // REGISTERING is posted only when create returns without throwing; a throw from
                // the constructor, the listener setup or create lands in the catch.
                newAccount.create(accCfg);
                SipLogger.getInstance().i(TAG, "SIP Account create and start register:" + idUri);
                postState(LoginCallback.STATE_LOGIN_SUCCESS_REGISTERING, user, realm, null);

            } catch (Exception e) {
                SipLogger.getInstance().e(TAG, "SIP Account create/reg failed", e);
                postState(LoginCallback.STATE_REGISTER_FAILED, user, realm, "SIP Account create Exc：" + e.getMessage());
            }
        });
    }

    @Override
    public synchronized void logout(boolean isNetworkChanged) {
        // Bumped before the null check, so even when no account exists yet, a creation task still
        // queued from login is cancelled.
        loginGeneration++;
        PjSipAccount accountToLogout = account;
        account = null;
        if (accountToLogout == null) {
            return;
        }

        // With isNetworkChanged the reference is dropped without calling delete, so nothing is
        // posted to the main thread.
        if (isNetworkChanged) {
            SipLogger.getInstance().i(TAG, "网络变化重新注册，跳过旧账号原生注销。");
            return;
        }

        // 同样将销毁操作移交给主线程
        MainThreadDispatcher.post(() -> {
            try {
                accountToLogout.delete();
                SipLogger.getInstance().i(TAG, "OKCC SIP logout and Delete");
            } catch (Exception e) {
                SipLogger.getInstance().e(TAG, "OKCC SIP logout Exc:", e);
            }

        });
    }
}
