/*
 * Logs in with server, port, user, password and realm taken straight from SipConfig, without
 * emptiness checks. login initializes PjSipEngine, builds a pjsua2 AccountConfig and posts account
 * creation and registration to the main thread, and states reach the caller through postState on
 * the main thread. Each login and each logout bumps loginGeneration under the object's lock, so
 * only the task of the newest login, with no logout after it, creates an account. Registration
 * results also feed IntegrationGate on success and LogUploadScheduler on failure.
 */
package com.android.sip.sdk.auth;

import android.content.Context;

import com.android.sip.sdk.call.SipCallManager;
import com.android.sip.sdk.config.LoginType;
import com.android.sip.sdk.config.SipConfig;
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
import org.pjsip.pjsua2.pjsip_status_code;

/**
 * SERVER_AUTH 登录策略。
 * 用 SipConfig 中的参数组装账号配置，在主线程创建账号并注册，
 * 状态变化在主线程回调给 LoginCallback。
 */
public class ServerAuthLoginStrategy implements ISipLoginStrategy {

    private static final String TAG = "ServerAuthLoginStrategy";

    private static final long REGISTER_DELAY_MS = 1500L;

    private PjSipAccount account;
    /**
     * Bumped by every login and logout; a posted creation task compares it with the value its own
     * login took.
     */
    private int loginGeneration;
    private LoginCallback currentCallback;
    /**
     * Kept from the last login; the same object is given to the logger and the crash handler.
     */
    private ServerLogInfo serverLogInfo;

    /**
     * currentCallback is read when the runnable runs, so queued states from an older login reach
     * the newest callback; a null callback drops them.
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
        return LoginType.SERVER_AUTH;
    }

    @Override
    public synchronized void login(Context context, SipConfig config, LoginCallback callback) {
        this.currentCallback = callback;
        // Taking a new generation here means that a second login made before the first task runs
        // cancels the first account creation.
        final int generation = ++loginGeneration;

        // 1. 初始化全局 Engine
        PjSipEngine.getInstance().init(config);

        // None of these values are checked; a null one becomes the text null inside the URIs
        // below.
        final String serverIp = config.getServerIp();
        final String port = config.getPort();
        final String username = config.getUsername();
        final String password = config.getPassword();
        final String enterpriseName = config.getEnterpriseName();
        final String realm = config.getRealm();

        serverLogInfo = new ServerLogInfo(serverIp, port, enterpriseName, username, realm, getLoginType().name());
        SipLogger.getInstance().logServerAndDeviceInfo(serverLogInfo);
        NativeCrashHandler.getInstance().setCurrentServerInfo(serverLogInfo);

        // 2. 组装账号配置与鉴权信息
        AccountConfig accCfg = new AccountConfig();
        // Example: user 1001, realm pbx and port 5060 give sip:1001@pbx:5060, registrar
        // sip:pbx:5060 and key @pbx:5060; serverIp goes only into the log info, not the URIs.
        String idUri = "sip:" + username + "@" + realm + ":" + port;
        String regUri = "sip:" + realm + ":" + port;
        String account_key = "@" + realm + ":" + port;
        accCfg.setIdUri(idUri);
        accCfg.getRegConfig().setRegistrarUri(regUri);
        accCfg.getRegConfig().setTimeoutSec(60);//设置 SIP 注册的过期时间（秒）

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

        // The list is emptied so only this one credential applies; realm * matches any challenge
        // realm.
        AuthCredInfoVector creds = accCfg.getSipConfig().getAuthCreds();
        creds.clear();

        // Type 0 sends password as a plain password; type 1 treats it as an HA1 digest.
        if (config.isClearPwd()) {
            creds.add(new AuthCredInfo("Digest", "*", username, 0, password));
        } else {
            creds.add(new AuthCredInfo("Digest", "*", username, 1, password));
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

        SipLogger.getInstance().i(TAG, "start create PjSipAccount, Thread:" + Thread.currentThread().getName());

        // 账号创建与注册在主线程执行
        MainThreadDispatcher.post(() -> {
            try {
                final PjSipAccount newAccount;
                // The check and the assignment hold the same lock as login and logout, so logout
                // either finds this account and releases it or has already cancelled the task.
                synchronized (ServerAuthLoginStrategy.this) {
                    // A logout after this login cancels the pending account creation.
                    if (generation != loginGeneration) {
                        return;
                    }
                    newAccount = new PjSipAccount(accCfg, account_key);
                    account = newAccount;
                }
                // The listener captures context for the IP lookup in failure logs, and username
                // and realm for every posted state.
                newAccount.setAccountListener(new PjSipAccount.AccountListener() {
                    @Override
                    public void onIncomingCall(PjSipCall call) {
                        SipCallManager.getInstance().handleIncomingCall(call);
                    }

                    @Override
                    public void onInstantMessage(String fromUri, String body) {
                    }

                    @Override
                    public void onRegStateChanged(int statusCode, String reason, long expiration) {
                        // Example: 200 with expiration 60 marks REGISTER_OK and reports
                        // REGISTERED; 200 with 0, or a code such as 403, reports REGISTER_FAILED;
                        // 200 with a negative expiration posts nothing.
                        if (statusCode == pjsip_status_code.PJSIP_SC_OK && expiration > 0) {
                            SipLogger.getInstance().i(TAG, "SIP 注册成功，分机号：" + username +
                                    "，registrar=" + regUri + "，expiration=" + expiration);
                            IntegrationGate.markSuccess("REGISTER_OK");
                            // statusCode == 200 && expiration > 0：注册成功
                            postState(LoginCallback.STATE_REGISTERED, username, realm, null);
                        } else if (statusCode != pjsip_status_code.PJSIP_SC_OK || expiration == 0) {
                            SipLogger.getInstance().w(TAG, "SIP 注册失败/已注销，状态码：" +
                                    statusCode + "，原因：" + reason +
                                    "，registrar=" + regUri + "，expiration=" + expiration +
                                    "，本地IP=" + DeviceInfoUtils.getDeviceIpAddress(context));
                            // The failure detail is built as reg:code:reason, for example
                            // reg:403:Forbidden for a 403 with reason Forbidden.
                            LogUploadScheduler.getInstance().onFailure(
                                    "REGISTER_FAILED",
                                    "reg:" + statusCode + ":" + reason);
                            postState(LoginCallback.STATE_REGISTER_FAILED, username, realm, "SIP 注册失败 code=" + statusCode + ", reason=" + reason);
                        }
                    }
                });



                // REGISTERING is posted only if the constructor, the listener setup and create all
                // return without throwing.
                newAccount.create(accCfg);
                SipLogger.getInstance().i(TAG, "SIP Account create and start register:" + idUri);
                postState(LoginCallback.STATE_LOGIN_SUCCESS_REGISTERING, username, realm, null);

            } catch (Exception e) {
                SipLogger.getInstance().e(TAG, "SIP Account create/reg failed", e);
                // Exception failures are tagged by class name only, for example
                // reg:exception:RuntimeException; the message goes to the callback instead.
                LogUploadScheduler.getInstance().onFailure(
                        "REGISTER_FAILED",
                        "reg:exception:" + e.getClass().getSimpleName());
                postState(LoginCallback.STATE_REGISTER_FAILED, username, realm, "SIP Account create Exc：" + e.getMessage());
            }
        });
    }

    @Override
    public synchronized void logout(boolean isNetworkChanged) {
        // Bumped even when no account exists, so a creation task still queued from login is
        // cancelled.
        loginGeneration++;
        PjSipAccount acc = this.account;
        this.account = null;

        if (acc == null) {
            return;
        }

        // 网络切换时跳过旧账号的原生注销，后续新注册会创建新账号
        if (isNetworkChanged) {
            SipLogger.getInstance().i(TAG, "网络变化重新注册，跳过旧账号原生注销。");
            return;
        }

        // 同样将销毁操作移交给主线程
        MainThreadDispatcher.post(new Runnable() {
            @Override
            public void run() {
                try {
                    acc.delete();
                    SipLogger.getInstance().i(TAG, "logout SIP Account and Delete");
                } catch (Exception e) {
                    SipLogger.getInstance().e(TAG, "logout SIP Account Exc:", e);
                }
            }
        });
    }
}
