/*
 * Acts as the single entry point of the SIP SDK. init sets up audio routing, a network monitor,
 * logging, crash capture, log-upload scheduling and integration probes. After that, callers log in
 * in one of three ways: through the server HTTP interface, from a cached login, or straight
 * against a PBX with a plain SIP account. Server and cached logins keep the token and push channel
 * in memory, open the push stream when a channel is present, build a SipConfig, start the PJSIP
 * engine with it, and hand it to a login strategy that registers the account. A volatile
 * login-flow state is updated by a wrapping callback and rejects overlapping logins. A network
 * loss during a live call arms a one-shot recovery that re-registers and re-invites on the next
 * network change.
 */
package com.android.sip.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Network;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.android.sip.sdk.auth.ISipLoginStrategy;
import com.android.sip.sdk.auth.LoginCallback;
import com.android.sip.sdk.auth.ServerAuthLoginStrategy;
import com.android.sip.sdk.auth.TraditionalSipLoginStrategy;
import com.android.sip.sdk.call.AudioRouteManager;
import com.android.sip.sdk.call.CallSession;
import com.android.sip.sdk.call.CallState;
import com.android.sip.sdk.call.SipCallManager;
import com.android.sip.sdk.config.SipConfig;
import com.android.sip.sdk.config.SipLoginParam;
import com.android.sip.sdk.config.TraditionalSipParam;
import com.android.sip.sdk.core.PjSipAccount;
import com.android.sip.sdk.core.PjSipEngine;
import com.android.sip.sdk.log.DeviceInfoUtils;
import com.android.sip.sdk.log.IntegrationGate;
import com.android.sip.sdk.log.LogUploadScheduler;
import com.android.sip.sdk.log.NativeCrashHandler;
import com.android.sip.sdk.log.SipLogger;
import com.android.sip.sdk.net.ApiConstants;
import com.android.sip.sdk.net.HttpCallback;
import com.android.sip.sdk.net.HttpManager;
import com.android.sip.sdk.net.LoginReq;
import com.android.sip.sdk.net.LoginRespData;
import com.android.sip.sdk.net.LoginResponse;
import com.android.sip.sdk.net.SipAccount;
import com.android.sip.sdk.net.monitor.NetworkChangeListener;
import com.android.sip.sdk.net.monitor.NetworkMonitor;
import com.android.sip.sdk.pushstream.PushStreamListener;
import com.android.sip.sdk.pushstream.PushStreamManager;
import com.android.sip.sdk.pushstream.PushStreamMessage;
import com.android.sip.sdk.util.MainThreadDispatcher;
import com.android.sip.sdk.util.SHAUtil;
import com.android.sip.sdk.util.SecurePrefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AndroidSipSdk 中控制器。
 */
public class SipSdkManager {
    private static final String TAG = "SipSdkManager";

    /**
     * SDK 版本号。
     */
    public static final String SDK_VERSION = "1.0.3";

    /**
     * Lazily created singleton; getInstance creates it on first use.
     */
    private static SipSdkManager instance;
    /**
     * Shared zero-length result used wherever no permission applies, so callers can test length
     * without null checks.
     */
    private static final String[] EMPTY_PERMISSIONS = new String[0];

    /**
     * 独立登录缓存 SharedPreferences 文件名。
     */
    private static final String PREFS_LOGIN_CACHE = "sip_login_cache";

    // 登录缓存 key 常量
    private static final String KEY_LC_IP        = "lc_ip";
    private static final String KEY_LC_COMPANY   = "lc_company";
    private static final String KEY_LC_USERNAME  = "lc_username";
    private static final String KEY_LC_PASSWORD  = "lc_password";
    private static final String KEY_LC_EXTENSION = "lc_extension";
    private static final String KEY_LC_REALM     = "lc_realm";
    private static final String KEY_LC_PORT      = "lc_port";
    private static final String KEY_LC_HA1       = "lc_ha1";          // HA1 摘要密码（实际 SIP 认证密码）
    /**
     * The token, the login password and the HA1 are stored as SecurePrefs ciphertext and decrypted
     * in loginWithCache; all other cache values are plain strings.
     */
    private static final String KEY_LC_TOKEN     = "lc_token";
    /** 登录/注册重入状态：0=空闲, 1=登录中, 2=注册中, 3=已注册, 4=失败 */
    private static final int LOGIN_STATE_IDLE = 0;
    /**
     * Channel and channel parameter are cached so that a cache login can reopen the push stream
     * without an HTTP login.
     */
    private static final String KEY_LC_CHANNEL   = "lc_channel";
    private static final String KEY_LC_CHANNEL_PARAM = "lc_channel_param";
    /**
     * Absolute expiry in epoch milliseconds, written as now plus the server's expire seconds times
     * 1000; for example, expire 3600 gives now + 3,600,000. A stored 0 means the cache never
     * expires.
     */
    private static final String KEY_LC_EXPIRE    = "lc_expire";

    /**
     * The last SipConfig applied by initBySipConfig. It is null until a login builds one, and
     * setRemoteLogConfig and resolvePushUseSSL read it.
     */
    private SipConfig config;
    /**
     * Set to true only as the last step of init and back to false in destroy; checkInitialized
     * throws while it is false.
     */
    private boolean isInitialized = false;
    /**
     * Application context, null until init. Several queries return fallback values when it is null
     * instead of throwing.
     */
    private Context appContext;
    /**
     * Created and registered in init, unregistered and nulled in destroy. The network queries
     * treat null as not initialised.
     */
    private NetworkMonitor networkMonitor;
    /**
     * One-shot recovery flag. onNetworkLost sets it during an active call, and the next
     * onNetworkChanged clears it before recovering, so only the first change after a loss triggers
     * recovery.
     */
    private boolean needReInvite = false;

    /** 缓存的登录参数，用于网络变化后自动重新注册 */
    private SipLoginParam savedLoginParam;

    /** 当前使用的登录策略 */
    private ISipLoginStrategy currentLoginStrategy;

    /** 服务器登录 token（HTTP 登录成功或读取登录缓存后赋值） */
    private String loginToken;
    /** 后端推送通道（用于 WSS 长连接；未下发时日志上报取不到日志） */
    private String pushChannel;
    /**
     * Companion value to pushChannel; both are passed to PushStreamManager.configureEndpoint and
     * are replaced on every HTTP or cache login.
     */
    private String pushChannelParam;

    /** WSS 推送是否启用 SSL */
    private volatile boolean pushStreamUseSsl = false;
    /** 登录/注册流程状态机：防止 reRegister/网络变化与主动登录并发导致重复注册刷屏 */
    private volatile int loginFlowState = LOGIN_STATE_IDLE;

    /**
     * Private so that all access goes through getInstance.
     */
    private SipSdkManager() {}

    /**
     * Synchronized on the class, so concurrent first calls still create exactly one instance.
     */
    public static synchronized SipSdkManager getInstance() {
        if (instance == null) {
            instance = new SipSdkManager();
        }
        return instance;
    }

    /**
     * Guard at the start of every public login and registration entry point. It reports the misuse
     * to IntegrationGate and then throws IllegalStateException.
     */
    private void checkInitialized() {
        if (!isInitialized) {
            SipLogger.getInstance().e(TAG,
                    "API 调用被拒绝: SDK 未初始化（需先调用 SipSdk.init(Context)）");
            IntegrationGate.probeBool("isInitialized", false, "apiCalledBeforeInit");
            throw new IllegalStateException(
                    "在调用 API 方法之前，必须通过 init(Context) 初始化 SipSdkManager。");
        }
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Synchronized. A null context is rejected before any state changes. The SIP engine is not
     * started here; it starts in initBySipConfig once a login has produced a config.
     */
    public synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context 不能为空。");
        }
        // Keeps the application context rather than the passed one, so this long-lived singleton's
        // own field does not point at a short-lived Activity.
        appContext = context.getApplicationContext();

        // 自动注入 Activity 作为通话窗口
        if (context instanceof Activity) {
            // When init receives an Activity, that Activity becomes the window SipCallManager uses
            // for calls.
            SipCallManager.getInstance().setCallWindowActivity((Activity) context);
        } else {
            Context app = context.getApplicationContext();
            // The application-context check only injects a window if that context is itself an
            // Activity.
            if (app instanceof Activity) {
                SipCallManager.getInstance().setCallWindowActivity((Activity) app);
            }
        }

        // 初始化音频路由管理器
        AudioRouteManager.getInstance().init(appContext);

        // 初始化网络监听器
        networkMonitor = new NetworkMonitor(appContext, new NetworkChangeListener() {
            @Override
            public void onNetStateChanged(boolean isConnected, String curNetType) {

            }

            // Recovery runs only when onNetworkLost armed it. Paths are tried in priority order:
            // an existing account is reused by notifying the engine; otherwise a valid login cache
            // is used; otherwise the saved HTTP login parameters are used. Each path ends by
            // re-inviting after 500 ms if a call is still active.
            @Override
            public void onNetworkChanged(Network network, String netType) {
                SipLogger.getInstance().d(TAG, "onNetworkChanged: needReInvite=" + needReInvite);
                if (!needReInvite) {
                    return;
                }

                // Cleared before recovery starts, so a second network change while recovery is
                // still running does not start another one.
                needReInvite = false;
                // 检查是否已有账号
                if(getAccount() != null) {
                    SipLogger.getInstance().d(TAG, "onNetworkChanged use Account and reInvite");
                    // Posted to the main thread. The nested 500 ms delay lets the new network
                    // settle before the re-INVITE carries the new SDP address.
                    MainThreadDispatcher.post(() -> {
                        SipSdkManager.getInstance().handleNetworkChange();
                        MainThreadDispatcher.postDelay(() -> {
                            if(SipCallManager.getInstance().isInCall()) {
                                // 网络变化后，若有呼叫中的通话，重新发起 reInvite，告诉对方新的SDP地址。
                                SipCallManager.getInstance().reInvite();
                            }
                        }, 500);
                    });
                } else if(hasLoginCache()) {
                    // 复用缓存重新注册
                    SipLogger.getInstance().d(TAG, "onNetworkChanged loginWithCache");
                    // Calls the private cache login directly, so no busy check is made on this
                    // path. State 3 means registered and state 4 means failed.
                    loginWithCache(new LoginCallback() {
                        @Override
                        public void onStateChanged(int state, String account, String domain, String errorMessage) {
                            if(state == 3) {
                                MainThreadDispatcher.post(() -> {
                                    SipSdkManager.getInstance().handleNetworkChange();
                                    // 等待network 稳定
                                    MainThreadDispatcher.postDelay(() -> {
                                        if(SipCallManager.getInstance().isInCall()) {
                                            // 网络变化后，若有呼叫中的通话，重新发起 reInvite，告诉对方新的SDP地址。
                                            SipCallManager.getInstance().reInvite();
                                        }
                                    }, 500);
                                });
                            } else if(state == 4) {
                                SipLogger.getInstance().e(TAG, "onNetworkChanged loginWithCache Fail: " + errorMessage);
                            }
                        }
                    });
                } else if (savedLoginParam != null) {
                    // 网络切换（IP 可能变化）：重新执行 HTTP 登录接口刷新服务端，再组装 SipConfig 注册。
                    savedLoginParam.setNetChange(true);
                    // The net-change flag is copied into SipConfig.setNetChange by loginWithHttp.
                    // It is reset only on success, so after a failed attempt the saved parameters
                    // still carry it.
                    SipLogger.getInstance().i(TAG, "onNetworkChanged login again with savedLoginParam");
                    loginWithHttp(savedLoginParam, new LoginCallback() {
                        @Override
                        public void onStateChanged(int state, String account, String domain, String errorMessage) {
                            if(state == 3) {
                                savedLoginParam.setNetChange(false);
                                MainThreadDispatcher.post(() -> {
                                    SipSdkManager.getInstance().handleNetworkChange();
                                    // 等待network 稳定
                                    MainThreadDispatcher.postDelay(() -> {
                                        if(SipCallManager.getInstance().isInCall()) {
                                            // 网络变化后，若有呼叫中的通话，重新发起 reInvite，告诉对方新的SDP地址。
                                            SipCallManager.getInstance().reInvite();
                                        }
                                    }, 500);
                                });
                            } else if(state == 4) {
                                SipLogger.getInstance().e(TAG, "onNetworkChanged register Fail: " + errorMessage);
                            }
                        }
                    });
                }
            }

            // Only records whether recovery is needed; nothing is torn down here. A session in
            // ANSWERED, RINGING, EARLY or CONNECTING state arms the flag, and any other state
            // leaves it unchanged.
            @Override
            public void onNetworkLost(Network network) {
                // 通话进行中断网时，标记网络恢复后需要重新 reInvite
                CallSession currentSession = SipCallManager.getInstance().getCurrentSession();
                boolean isCalling = currentSession != null;
                SipLogger.getInstance().d(TAG, "onNetworkLost: isCalling: " + isCalling +
                        " state: " + (isCalling ? currentSession.getState() : ""));
                if(isCalling && (currentSession.getState() == CallState.ANSWERED
                        || currentSession.getState() == CallState.RINGING
                    || currentSession.getState() == CallState.EARLY
                        || currentSession.getState() == CallState.CONNECTING)) {
                    needReInvite = true;
                }

            }
        });
        // Starts delivering network callbacks to the listener built above.
        networkMonitor.register();

        // 初始化日志
        SipLogger.getInstance().init(appContext);

        // 初始化原生崩溃捕获
        NativeCrashHandler.getInstance().init(appContext);

        // 初始化日志上传调度
        LogUploadScheduler.getInstance().init(appContext);

        // 集成治理初始化
        IntegrationGate.init(appContext);
        // 续传待上报事件，并记录启动快照
        IntegrationGate.resumePending();
        IntegrationGate.logStartupSnapshot();

        // Set only after every subsystem above is initialised, so API calls made during init are
        // still rejected by checkInitialized.
        isInitialized = true;
        SipLogger.getInstance().d(TAG, "AndroidSipSdk 基础初始化完成（SIP 配置待登录后组装）。");
    }

    /**
     * Installs a fresh push listener; both the HTTP login and the cache login call it before
     * configuring a channel. Only onMessage acts on the content, handing it to handlePushControl.
     * Every other callback just logs.
     */
    private void setupInternalPushListener() {
        PushStreamManager.getInstance().setListener(new PushStreamListener() {
            @Override
            public void onIncomingCall(String fromSession) {
                SipLogger.getInstance().d(TAG, "PushStream onIncomingCall：" + fromSession);
            }

            @Override
            public void onMessage(PushStreamMessage message) {
                // 依据后端推送字段实现日志上传指令处理
                SipLogger.getInstance().d(TAG, "PushStream onMessage：" + message.getRawText());
                handlePushControl(message);
            }

            @Override
            public void onOpen() {
                // WSS 长连接已建立
                SipLogger.getInstance().i(TAG, "PushStream onOpen");
            }

            @Override
            public void onClose() {
                // WSS 连接关闭
                SipLogger.getInstance().i(TAG, "PushStream onClose");
            }

            @Override
            public void onNoticeAgent() {
                // 消息通知，无需处理。
                SipLogger.getInstance().d(TAG, "PushStream onNoticeAgent");
            }

            @Override
            public void onForceLogout() {
                // 强制下线通知，无需处理。
                SipLogger.getInstance().d(TAG, "PushStream onForceLogout");
            }

            @Override
            public void onError(String errorMessage) {
                // WSS 错误
                SipLogger.getInstance().i(TAG, "PushStream onError: " + errorMessage);
            }

            @Override
            public void onSendMessage(String message) {
                SipLogger.getInstance().d(TAG, "PushStream onSendMessage:" + message);
            }

            @Override
            public void onStatusChange(int workStatus, int serverStatus, int signedIn, int sipStatus) {
                SipLogger.getInstance().d(TAG, "PushStream onStatusChange " +
                        "workStatus：" + workStatus + " serverStatus：" + serverStatus + " isSignin：" + signedIn +
                        " sipStatus：" + sipStatus);
            }
        });
    }

    /** 去掉 serverIp 的 http/https 前缀和末尾斜杠，得到推送地址。 */
    private String normalizePushAddress(String raw) {
        if (TextUtils.isEmpty(raw)) return "";
        String s = raw.trim();
        if (s.startsWith("http://")) s = s.substring(7);
        else if (s.startsWith("https://")) s = s.substring(8);
        while (s.endsWith("/")) s = s.substring(0, s.length() - 1);
        return s;
    }

    /** 按配置或接口地址判断推送是否使用 SSL（wss/https 前缀为 true，其他为 false）。 */
    private boolean resolvePushUseSSL(String serverIp) {
        if (pushStreamUseSsl) return true;
        if (config != null && config.isPushStreamUseSsl()) return true;
        if (TextUtils.isEmpty(serverIp)) return false;
        String ip = serverIp.trim();
        if (ip.startsWith("wss://") || ip.startsWith("https://")) return true;
        return false;
    }

    // =========================================================================
    //  权限 / 能力声明（是否申请权限由接入方决定）
    // =========================================================================

    /** 发起/接听通话依赖的权限（录音）。不含电话状态。 */
    public String[] getCallRequiredPermissions() {
        // A new array is returned on every call, so callers may modify it freely.
        return new String[]{
                Manifest.permission.RECORD_AUDIO
        };
    }
    /** 所需权限：录音（用于通话采集）+ 电话状态（用于监听通话状态）。 */
    public String[] getRequiredPermissions() {
        return new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE
        };
    }

    /** 运行时蓝牙路由所需权限：Android 12（API 31）起 BLUETOOTH_CONNECT 为 dangerous，仅在设备声明了 system feature `android.hardware.bluetooth` 时申请。 */
    public String[] getOptionalPermissions() {
        // BLUETOOTH_CONNECT exists only from API 31, so older devices need no optional permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return EMPTY_PERMISSIONS;
        }
        if (!hasBluetoothFeature()) {
            return EMPTY_PERMISSIONS;
        }
        return new String[]{Manifest.permission.BLUETOOTH_CONNECT};
    }

    /** 本机是否声明蓝牙 system feature。 */
    private boolean hasBluetoothFeature() {
        // Before init, the device is assumed to have Bluetooth, so the optional permission is
        // still listed.
        if (appContext == null) {
            return true; // 尚未 init 时保守返回 true
        }
        try {
            return appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
        } catch (Throwable t) {
            // Any failure while querying the package manager is also treated as Bluetooth present.
            return true;
        }
    }
    /**
     * 供接入侧申请的权限列表：必选 + 可选（Android 31+ 且设备有蓝牙时含 BLUETOOTH_CONNECT）。
     */
    public String[] getRequestPermissions() {
        // Concatenates required and optional permissions. On an API 31+ device with Bluetooth this
        // gives three entries: RECORD_AUDIO, READ_PHONE_STATE, BLUETOOTH_CONNECT. On other devices
        // it returns the required array unchanged.
        String[] required = getRequiredPermissions();
        String[] optional = getOptionalPermissions();
        if (optional.length == 0) {
            return required;
        }
        String[] out = new String[required.length + optional.length];
        System.arraycopy(required, 0, out, 0, required.length);
        System.arraycopy(optional, 0, out, required.length, optional.length);
        return out;
    }

    /**
     * Collects the short names of denied permissions, taking the text after the last dot;
     * "android.permission.RECORD_AUDIO" becomes "RECORD_AUDIO". The names are joined with commas
     * and then split. Before init, or for null or empty input, it returns the shared empty array.
     */
    private String[] deniedPermissionNames(String[] perms) {
        if (appContext == null || perms == null || perms.length == 0) {
            return EMPTY_PERMISSIONS;
        }
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (String p : perms) {
            if (ContextCompat.checkSelfPermission(appContext, p) != PackageManager.PERMISSION_GRANTED) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(p.substring(p.lastIndexOf('.') + 1));
                count++;
            }
        }
        // Returns the shared empty array here because splitting an empty string with split(",")
        // yields a one-element array holding "", which callers would count as one denial.
        if (count == 0) {
            return EMPTY_PERMISSIONS;
        }
        return sb.toString().split(",");
    }

    /** 返回未授予的必选权限简短名列表（如 RECORD_AUDIO、READ_PHONE_STATE）；供接入侧申请前判断或埋点。 */
    public String[] deniedRequiredPermissionNames() {
        return deniedPermissionNames(getRequiredPermissions());
    }

    /** 返回未授予的可选权限简短名列表（如 BLUETOOTH_CONNECT）；不影响基础通话。 */
    public String[] deniedOptionalPermissionNames() {
        return deniedPermissionNames(getOptionalPermissions());
    }

    /** 接入侧完整性判定：仅必选集合齐全即为 true；可选权限需检测时用 {@link #hasOptionalPermissions()}。 */
    public boolean hasRequiredPermissions() {
        // Only the required set decides the result; optional denials are only appended to the
        // probe detail. Missing required permissions are also reported as PERMISSION_MISSING.
        if (appContext == null) {
            return IntegrationGate.probeBool("hasRequiredPermissions", false,
                    "sdkNotInitialized");
        }
        String[] deniedRequired = deniedRequiredPermissionNames();
        String[] deniedOpt = deniedOptionalPermissionNames();
        // With Bluetooth denied, the note reads " (optionalDenied=BLUETOOTH_CONNECT,...)" and is
        // appended to both the granted and the denied details.
        String optNote = deniedOpt.length == 0 ? ""
                : " (optionalDenied=" + TextUtils.join(",", deniedOpt) + ",蓝牙路由降级)";
        if (deniedRequired.length > 0) {
            String detail = "denied=" + TextUtils.join(",", deniedRequired) + optNote;
            IntegrationGate.probeBool("hasRequiredPermissions", false, detail);
            IntegrationGate.reportBlocked("PERMISSION_MISSING", detail);
            return false;
        }
        return IntegrationGate.probeBool("hasRequiredPermissions", true, "allGranted" + optNote);
    }

    /** 运行时蓝牙权限（若本机声明蓝牙项）是否已授。 */
    public boolean hasOptionalPermissions() {
        // True when no optional permission is listed as denied, which includes devices below API
        // 31 and devices without Bluetooth.
        return deniedOptionalPermissionNames().length == 0;
    }
    /** 是否具备通话权限（RECORD_AUDIO）。 */
    public boolean hasCallPermission() {
        // Checks only RECORD_AUDIO. A denial is also reported as CALL_BLOCKED_NO_MIC.
        if (appContext == null) {
            return IntegrationGate.probeBool("hasCallPermission", false,
                    "sdkNotInitialized");
        }
        boolean granted = ContextCompat.checkSelfPermission(appContext, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            return IntegrationGate.probeBool("hasCallPermission", true, "granted");
        }
        IntegrationGate.probeBool("hasCallPermission", false, "denied=RECORD_AUDIO");
        IntegrationGate.reportBlocked("CALL_BLOCKED_NO_MIC", "denied=RECORD_AUDIO");
        return false;
    }

    /** 主动注销。isNetChange=true 表示网络切换导致的注销，不清除登录缓存和 AuthToken；false 表示用户主动注销。 */
    public synchronized void logout(boolean isNetChange) {
        // The flow state is reset before anything else, so a following login is not intercepted
        // even when no strategy exists.
        loginFlowState = LOGIN_STATE_IDLE;
        if (currentLoginStrategy != null) {
            currentLoginStrategy.logout(isNetChange);
            // Dropping the strategy makes getAccount and isSipRegistered report no account
            // afterwards.
            currentLoginStrategy = null;
            SipLogger.getInstance().i(TAG, "注销成功。");
        } else {
            SipLogger.getInstance().i(TAG, "注销被忽略：当前无登录态（isNetChange=" + isNetChange + "）");
        }
        // A net-change logout keeps the cache and the auth token so that recovery can log in again
        // from them. A user logout wipes both.
        if (!isNetChange) {
            clearLoginCache();
            HttpManager.getInstance().setAuthToken("");
        }
    }

    /**
     * 销毁 SDK：停止网络监听、注销并清除登录缓存、释放 SIP 引擎，并置 isInitialized=false。
     */
    public synchronized void destroy() {
        // Order: the monitor is stopped first so no network callback can start a re-login during
        // teardown. Then logout(false) clears the cache and token, and only then is the engine
        // deinitialised.
        if (networkMonitor != null) {
            networkMonitor.unregister();
            networkMonitor = null;
        }
        logout(false);
        PjSipEngine.getInstance().deinit();
        isInitialized = false;
        SipLogger.getInstance().i(TAG, "AndroidSipSdk 已销毁。");
    }

    /**
     * config is null before any login, so only the logger is updated then. The SIP log flag is
     * passed only to the logger.
     */
    public void setRemoteLogConfig(boolean enableAuditLog, boolean enableSipLog) {
        if (config != null) {
            config.setEnableAuditLog(enableAuditLog);
        }
        SipLogger.getInstance().setRemoteLogConfig(enableAuditLog, enableSipLog);
    }

    /** 设置 WebSocket 长连接是否使用 SSL。开启后通过 wss 协议发起连接。 */
    public void setPushStreamUseSsl(boolean useSsl) {
        this.pushStreamUseSsl = useSsl;
    }

    /** 手动上传本机日志（sdk/java/native）。 */
    public void upLog() {
        // Needs the server IP from savedLoginParam, which loginWithHttp and loginWithCache set and
        // loginWithTraditionalSip does not. The manual upload includes all three log kinds.
        if (savedLoginParam == null || TextUtils.isEmpty(savedLoginParam.getServerIp())) {
            SipLogger.getInstance().w(TAG, "uploadLogs 指令但无登录信息，跳过。");
            return;
        }

        SipLogger.getInstance().i(TAG, "接入方手动触发日志上传 upLog()，serverIp=" + savedLoginParam.getServerIp());
        NativeCrashHandler.getInstance().uploadCrashReport(savedLoginParam.getServerIp(),
                new NativeCrashHandler.UploadConfig(true, true, true));
    }

    /** 处理推送的控制指令（uploadLogs / enableLog）。 */
    private void handlePushControl(PushStreamMessage msg) {
        // The action is looked up in three places in order: the "text" field parsed as JSON, then
        // a top-level "action", then an "action" inside the message body. The object where the
        // lookup ends becomes the parameter object handed to the handler. For example, text
        // "{\"action\":\"enableLog\",\"enableType\":\"sip\"}" routes to handlePushEnableLog with
        // that parsed text object.
        if (msg == null) return;
        String raw = msg.getRawText();
        try {
            JSONObject root = new JSONObject(raw);
            // CMD 字段位于 text 内（text 是 JSON 字符串），body 为业务数值（可能为 null）
            String action = "";
            JSONObject textJson = null;
            String text = root.optString("text", "");
            if (!TextUtils.isEmpty(text)) {
                try {
                    textJson = new JSONObject(text);
                    action = textJson.optString("action", "");
                } catch (JSONException e) {
                    // A malformed text field is logged and the lookup falls through to the other
                    // sources instead of aborting.
                    SipLogger.getInstance().e(TAG, "解析 text 字段失败: " + e.getMessage());
                }
            }
            if (TextUtils.isEmpty(action)) {
                action = root.optString("action", "");
                // Once this fallback runs, the root object becomes the parameter object even when
                // it has no action either.
                textJson = root;
            }
            // 兼容：服务端直接在顶层给 body（无 text 包装）
            if (TextUtils.isEmpty(action) && msg.getBody() != null && msg.getBody().has("action")) {
                // The body is copied through its string form into a new JSONObject before it is
                // read.
                textJson = new JSONObject(msg.getBody().toString());
                action = textJson.optString("action", "");
            }
            // Any other action, including an empty one, is ignored without a log entry.
            if ("uploadLogs".equals(action)) {
                handlePushUploadLogs(textJson);
            } else if ("enableLog".equals(action)) {
                handlePushEnableLog(textJson);
            }
        } catch (JSONException e) {
            SipLogger.getInstance().e(TAG, "解析推送消息失败: " + e.getMessage());
        }
    }

    /** 动态开关 SIP 信令日志发送（对应 CMD:{"action":"enableLog"}）。 */
    private void handlePushEnableLog(JSONObject text) {
        // Only the SIP log flag changes; the audit log flag is read first and passed back
        // unchanged. "sip" turns the flag on, "off" turns it off, and any other value, including a
        // missing one, only logs a warning.
        String enableType = text.optString("enableType", "");
        boolean enableAuditLogNow = SipLogger.getInstance().isEnableAuditLog();
        if ("sip".equals(enableType)) {
            SipLogger.getInstance().i(TAG, "推送指令 enableLog: 开启 SIP 日志。");
            SipLogger.getInstance().setRemoteLogConfig(enableAuditLogNow, true);
        } else if ("off".equals(enableType)) {
            // 仅关闭 SIP 日志开关，保留当前审计日志开关
            SipLogger.getInstance().i(TAG, "推送指令 enableLog: 关闭 SIP 日志（仅停原始报文，信令审计不停）。");
            SipLogger.getInstance().setRemoteLogConfig(enableAuditLogNow, false);
        } else {
            SipLogger.getInstance().w(TAG, "enableLog 指令未识别的 enableType: " + enableType);
        }
    }

    /**
     * 处理推送的日志上传指令，消息示例：
     *  {"body":{"timeRange":7,"logTypes":["sdk","java","native"],"sipRange":{"start":"...","end":"..."}},"method":"CMD","text":"{\"action\":\"uploadLogs\"}"}。
     *  {"body":{"logTypes":["sip"],"sipStart":"09:01","sipEnd":"09:30","timeRange":7},"method":"CMD","text":"{\"action\":\"uploadLogs\"}"}
     *   logTypes 决定包含：sip(信令)、sdk、java、native；时间窗默认为最近 1 天（timeRange=1）。
     */
    private void handlePushUploadLogs(JSONObject text) {
        // First pass over logTypes: it sets the sdk, java and native flags and ignores unknown
        // strings. "sip" is handled in the second pass below.
        JSONArray logTypes = text.optJSONArray("logTypes");
        boolean includeSdk = false;
        boolean includeJava = false;
        boolean includeNative = false;
        if (logTypes != null) {
            for (int i = 0; i < logTypes.length(); i++) {
                String t = logTypes.optString(i, "");
                if ("sdk".equals(t)) includeSdk = true;
                else if ("java".equals(t)) includeJava = true;
                else if ("native".equals(t)) includeNative = true;
            }
        }
        // timeRange=1（缺省）最近 1 天，timeRange=7 最近 7 天
        int timeRange = text.optInt("timeRange", 1);
        // Only exactly 7 selects the longer window. Any other value, such as 3, behaves like the
        // default of 1, and the choice reaches UploadConfig as 1 or 0.
        boolean last7Days = timeRange == 7;

        // 读取服务端下发的时间范围，兼容 sipRange.start/sipRange.end 与顶层 sipStart/sipEnd 两种格式
        JSONObject body = text.optJSONObject("sipRange");
        String sipStartTime = text.optString("sipStart", "");
        String sipEndTime = text.optString("sipEnd", "");
        if (body != null) {
            sipStartTime = body.optString("start", sipStartTime);
            sipEndTime = body.optString("end", sipEndTime);
        }

        // 标记 logTypes 是否含 sip（兼容无 sipStart/sipEnd 但仅给 logTypes=["sip"]）
        boolean sipStartByTypes = false;
        if (logTypes != null) {
            for (int i = 0; i < logTypes.length(); i++) {
                // logTypes 含 "sip" 即视作信令区间取证指令（即便未带 sipRange）
                if ("sip".equals(logTypes.optString(i, ""))) sipStartByTypes = true;
            }
        }
        // Any start or end time, or "sip" in logTypes, selects the range path. For example,
        // logTypes ["sip"] with no times takes the range path with both bounds 0.
        boolean hasSipRange = !TextUtils.isEmpty(sipStartTime) || !TextUtils.isEmpty(sipEndTime) || sipStartByTypes;

        if (hasSipRange) {
            // Empty or unparsable times become 0 and are passed to the scheduler as they are.
            long startMs = parseSignalTime(sipStartTime);
            long endMs = parseSignalTime(sipEndTime);
            SipLogger.getInstance().i(TAG, "推送指令 uploadLogs(sip): start=" + sipStartTime
                    + " end=" + sipEndTime + " -> " + startMs + "~" + endMs);
            // 有服务端信令区间时本指令只打区间包，不再额外触发常规日志上传
            // （避免两条几乎同秒的上传生成同一个 logId）。
            boolean wantCrashEvidence = includeJava || includeNative;
            LogUploadScheduler.getInstance().onServerRangeRequest(startMs, endMs, wantCrashEvidence);
            SipLogger.getInstance().i(TAG, "推送指令 uploadLogs: 已走区间取证包（含崩溃="
                    + wantCrashEvidence + "），跳过常规日志包上传，避免同秒两条上传撞同一个 logId");
            // The range request replaces the regular upload for this message, so each command
            // leads to at most one upload.
            return;
        }

        // 无信令区间：走 uploadLogs（sdk/java/native）路径
        SipLogger.getInstance().i(TAG, "推送指令 uploadLogs: sdk=" + includeSdk
                + ", java=" + includeJava + ", native=" + includeNative
                + ", timeRange=" + timeRange);
        // For example, logTypes ["foo"] or a missing list leaves all three flags false, so nothing
        // is uploaded.
        if (!includeSdk && !includeJava && !includeNative) {
            SipLogger.getInstance().i(TAG, "uploadLogs 仅索取 SIP 信令，跳过日志包上传");
            return;
        }

        // The regular upload needs the server IP kept from the last HTTP or cache login.
        if (savedLoginParam == null || TextUtils.isEmpty(savedLoginParam.getServerIp())) {
            SipLogger.getInstance().w(TAG, "uploadLogs 指令但无登录信息，跳过。");
            return;
        }
        NativeCrashHandler.getInstance().uploadCrashReport(
                savedLoginParam.getServerIp(),
                new NativeCrashHandler.UploadConfig(includeSdk, includeJava, includeNative, last7Days ? 1 : 0));
    }

    /**
     * 解析服务端下发的信令时间范围参数，转换为毫秒时间戳。
     * <p>
     * 支持的格式（按 <b>当地时区</b> 解释）：
     * <ul>
     *   <li>{@code 13} 位毫秒时间戳（纯数字，直接用）</li>
     *   <li>{@code 10} 位秒时间戳（×1000 转毫秒）</li>
     *   <li>{@code yyyy-MM-dd HH:mm:ss} / {@code yyyy-MM-dd'T'HH:mm:ss}（"T" 视作空格）</li>
     *   <li>{@code yyyy-MM-dd HH:mm} / {@code yyyy-MM-dd'T'HH:mm}</li>
     *   <li>{@code HH:mm:ss} / {@code HH:mm}（按"当天"日期补齐）</li>
     * </ul>
     * 为空、无法识别或解析失败时返回 0。
     */
    private long parseSignalTime(String raw) {
        // The patterns are tried in order and the first match decides. For example, "1234567890"
        // has 10 digits and returns 1234567890000, while a 13-digit value is returned unchanged.
        // Every failure returns 0.
        if (TextUtils.isEmpty(raw)) return 0L;
        String s = raw.trim();
        try {
            // 13 位毫秒时间戳
            if (s.matches("^\\d{13}$")) {
                return Long.parseLong(s);
            }
            // 10 位秒时间戳
            if (s.matches("^\\d{10}$")) {
                return Long.parseLong(s) * 1000L;
            }
            // 日期时间格式（"T" 视作空格，按当地时区解析）
            SimpleDateFormat sdf;
            // The date-time patterns accept either a space or 'T' between date and time. The 'T'
            // is replaced before parsing, so one format string covers both.
            if (s.matches("^\\d{4}-\\d{2}-\\d{2}[ T]\\d{2}:\\d{2}:\\d{2}$")) {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            } else if (s.matches("^\\d{4}-\\d{2}-\\d{2}[ T]\\d{2}:\\d{2}$")) {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            } else if (s.matches("^\\d{2}:\\d{2}:\\d{2}$")) {
                sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
            } else if (s.matches("^\\d{2}:\\d{2}$")) {
                sdf = new SimpleDateFormat("HH:mm", Locale.US);
            } else {
                SipLogger.getInstance().w(TAG, "无法识别的信令时间参数: " + s);
                return 0L;
            }
            // 仅 HH:mm(:ss) 格式需要补当天日期
            if (sdf.toPattern().startsWith("HH")) {
                // 按当地时区取当天日期
                String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                // Time-only input is prefixed with today's local date and parsed with the matching
                // full pattern. For example, "09:30" becomes "<today> 09:30" and is parsed with
                // "yyyy-MM-dd HH:mm".
                Date parsed = new SimpleDateFormat("yyyy-MM-dd " + sdf.toPattern(), Locale.US)
                        .parse(todayDate + " " + s);
                // SimpleDateFormat.parse throws ParseException rather than returning null on bad
                // input, and the catch below turns that into 0.
                return parsed != null ? parsed.getTime() : 0L;
            }
            Date parsed = sdf.parse(s.replace('T', ' '));
            return parsed != null ? parsed.getTime() : 0L;
        } catch (Exception e) {
            // Any exception, including a value that matches the shape but fails to parse, yields 0
            // and a warning.
            SipLogger.getInstance().w(TAG, "解析信令时间参数异常: " + s + ", " + e.getMessage());
            return 0L;
        }
    }

    /**
     * 获取 SIP 日志接口。
     */
    public SipLogger getLogger() {
        return SipLogger.getInstance();
    }

    /** 获取呼叫管理器，用于发起通话。 */
    public SipCallManager getCallManager() {
        return SipCallManager.getInstance();
    }

    /**
     * Passes a null callback on; registerSip still wraps it, so the login-flow state is tracked
     * without a caller callback.
     */
    public synchronized void registerSip(@NonNull SipConfig config) {
        registerSip(config, null);
    }

    // =========================================================================
    //  登录重入拦截
    // =========================================================================

    /**
     * 登录重入拦截：
     * <ul>
     *   <li>登录中(1) / 注册中(2)：已有登录流程进行中，本次请求直接拒绝。</li>
     *   <li>已注册(3)：拦截并引导先注销。</li>
     * </ul>
     * 其他状态不拦截、允许重新登录。
     */
    private boolean interceptIfBusy(LoginCallback loginCallback) {
        // Reads the volatile state once, so all checks use the same value. States 1 and 2 get the
        // current state back with a busy message, 3 gets state 3 with the account, and 0 and 4
        // pass through.
        int state = loginFlowState;
        if (state == 1 || state == 2) {
            SipLogger.getInstance().w(TAG, "重复登录被拦截：登录/注册进行中。");
            if (loginCallback != null) {
                loginCallback.onStateChanged(state, null, null, "登录/注册进行中，请勿重复操作。");
            }
            return true;
        }
        if (state == 3) {
            SipLogger.getInstance().w(TAG, "重复登录被拦截：已注册，请先注销。");
            if (loginCallback != null) {
                PjSipAccount account = getAccount();
                // Removes the first "@" from the account's domain to get the reported account; a
                // missing account or domain gives "".
                String localAccount = account != null && account.getDomain() != null
                        ? account.getDomain().replaceFirst("@", "")
                        : "";
                loginCallback.onStateChanged(3, localAccount, "", "已注册，请先注销后再重新登录。");
            }
            return true;
        }
        return false;
    }

    /** 包装登录回调：记录最新登录状态后转发给业务层。 */
    private LoginCallback trackLoginState(LoginCallback loginCallback) {
        // Every state is written to loginFlowState before the caller sees it. A wrapper is
        // returned even for a null callback, and wrapping an already wrapped callback just writes
        // the same state twice.
        return new LoginCallback() {
            @Override
            public void onStateChanged(int state, String account, String domain, String errorMessage) {
                loginFlowState = state;
                if (loginCallback != null) {
                    loginCallback.onStateChanged(state, account, domain, errorMessage);
                }
            }
        };
    }
    /** 获取当前账号实例。如果未注册，返回 null。 */
    public PjSipAccount getAccount() {
        // Every result passes through IntegrationGate.probeObject. It is null when no strategy
        // exists, for example after logout, or when the strategy has no account yet.
        PjSipAccount account = currentLoginStrategy != null ? currentLoginStrategy.getAccount() : null;
        if (account == null) {
            String detail = currentLoginStrategy == null ? "noLoginStrategy(未登录或已注销)" : "strategyHasNoAccount";
            return IntegrationGate.probeObject("getAccount", null, detail);
        }
        String detail = "domain=" + account.getDomain() + " registered=" + account.isRegister();
        return IntegrationGate.probeObject("getAccount", account, detail);
    }
    /** 服务器登录后下发的 token（HTTP 登录成功或读取登录缓存后才有值）。 */
    public String getLoginToken() {
        // The probe detail records only the token length, not the token.
        return IntegrationGate.probeText("getLoginToken", loginToken,
                TextUtils.isEmpty(loginToken) ? "未登录或登录失败" : "len=" + loginToken.length());
    }

    /** 登录后读取推送通道。 */
    public String getPushChannel() {
        // channel 为空时服务端无法推送指令，日志取不到。
        return IntegrationGate.probeText("getPushChannel", pushChannel,
                TextUtils.isEmpty(pushChannel)
                        ? "未下发通道（服务端无法推送指令，日志取不到）"
                        : "channel=" + pushChannel);
    }

    /** 登录后读取推送通道参数。 */
    public String getPushChannelParam() {
        return IntegrationGate.probeText("getPushChannelParam", pushChannelParam,
                TextUtils.isEmpty(pushChannelParam) ? "未下发" : "len=" + pushChannelParam.length());
    }

    /** 上报接入方发现的集成问题。 */
    public void reportIntegrationIssue(String code, String detail) {
        // An empty or null code is reported as REPORTED_BY_INTEGRATOR.
        IntegrationGate.reportBlocked(
                TextUtils.isEmpty(code) ? "REPORTED_BY_INTEGRATOR" : code, detail);
    }

    /**
     * 通知 SIP 引擎网络已变化。
     */
    public void handleNetworkChange() {
        PjSipEngine.getInstance().handleNetworkChange();
    }

    /**
     * 重新注册：优先使用登录缓存，其次使用已保存的登录参数。
     */
    public void reRegister(LoginCallback loginCallback) {
        // Not synchronized, unlike the other login entry points. It prefers a valid cache and
        // otherwise uses the parameters saved by the last HTTP or cache login.
        checkInitialized();
        if (interceptIfBusy(loginCallback)) {
            return;
        }
        // Wrapped before branching, so the failure reported below also sets loginFlowState to 4.
        loginCallback = trackLoginState(loginCallback);

        if (hasLoginCache()) {
            loginWithCache(loginCallback);
        } else if (savedLoginParam != null) {
            loginWithHttp(savedLoginParam, loginCallback);
        } else {
            // Because the callback was wrapped, this check always passes, so the state becomes 4
            // even when the caller passed null.
            if (loginCallback != null) {
                SipLogger.getInstance().w(TAG, "重新注册失败：无可用登录缓存，且无已保存的登录参数。");
                loginCallback.onStateChanged(4, null, null,
                        "无可用登录缓存，无法重新注册。");
            }
        }
    }

    /**
     * 通过服务器登录 HTTP 接口并注册 SIP 账号。
     * 流程：有有效登录缓存时直接复用 → 否则 loginWithHttp 服务端登录。
     */
    public synchronized void loginWithServerAuth(SipLoginParam loginParam, LoginCallback loginCallback) {
        // Synchronized. After the busy check it either reuses the cache or performs a full HTTP
        // login.
        checkInitialized();
        if (interceptIfBusy(loginCallback)) {
            return;
        }
        loginCallback = trackLoginState(loginCallback);

        // A valid cache of the same server, enterprise, user and password skips the HTTP login
        // entirely. In that case loginParam is neither used nor saved.
        SharedPreferences cache = appContext.getSharedPreferences(PREFS_LOGIN_CACHE, Context.MODE_PRIVATE);
        // All four values must match the cache, and the password is compared with the decrypted
        // cached password. TextUtils.equals treats two nulls as equal but null and "" as
        // different.
        if (hasLoginCache() && loginParam != null
                && TextUtils.equals(loginParam.getServerIp(), cache.getString(KEY_LC_IP, ""))
                && TextUtils.equals(loginParam.getEnterpriseName(), cache.getString(KEY_LC_COMPANY, ""))
                && TextUtils.equals(loginParam.getUsername(), cache.getString(KEY_LC_USERNAME, ""))
                && TextUtils.equals(loginParam.getPassword(), SecurePrefs.decrypt(cache.getString(KEY_LC_PASSWORD, "")))) {
            SipLogger.getInstance().i(TAG, "检测到有效的登录缓存，直接复用缓存注册（跳过 HTTP 登录接口）。");
            loginWithCache(loginCallback);
            return;
        }

        // Falls through to the full HTTP login, which checks busy again against the same, still
        // unchanged state.
        loginWithHttp(loginParam, loginCallback);
    }

    /**
     * 使用传统 SIP 账号直连 PBX 注册。
     */
    public synchronized void loginWithTraditionalSip(TraditionalSipParam traditionalParam, LoginCallback loginCallback) {
        // A null parameter fails with state 4. Otherwise the previous login, cache and auth token
        // are cleared before the new config is built. savedLoginParam is left as it was, so later
        // log uploads still use the last server login.
        checkInitialized();
        if (interceptIfBusy(loginCallback)) {
            return;
        }
        loginCallback = trackLoginState(loginCallback);

        if (traditionalParam == null) {
            if (loginCallback != null) {
                loginCallback.onStateChanged(4, null, null, "传统 SIP 登录参数无效。");
            }
            return;
        }

        // logout resets the state to idle, so it is set to 1 explicitly right after.
        logout(false);
        SipConfig sipConfig = buildTraditionalSipConfig(traditionalParam);
        // The engine is initialised with the new config before the strategy starts registering.
        initBySipConfig(sipConfig);

        // Set directly and then again through the wrapped callback.
        loginFlowState = 1;
        if (loginCallback != null) {
            loginCallback.onStateChanged(1, null, null, null);
        }
        currentLoginStrategy = new TraditionalSipLoginStrategy(traditionalParam);
        currentLoginStrategy.login(appContext, sipConfig, loginCallback);
    }

    /**
     * 通过服务器登录 HTTP 接口并注册 SIP 账号（传入完整登录参数）。
     */
    public synchronized void loginWithHttp(SipLoginParam loginParam, LoginCallback loginCallback) {
        // Synchronized. The request itself is asynchronous, so the method returns while the state
        // is 1 and the HTTP callbacks drive it on to 2 and 3, or to 4.
        checkInitialized();
        if (interceptIfBusy(loginCallback)) {
            return;
        }
        LoginCallback tracked = trackLoginState(loginCallback);

        // Invalid input fails before any state is changed or any parameters are saved.
        if (loginParam == null || !loginParam.isValid()) {
            if (tracked != null) {
                tracked.onStateChanged(4, null, null,
                        "登录参数无效，服务器IP、用户名和密码均为必填项。");
            }
            return;
        }

        // 缓存当前登录参数，用于网络变化后自动重新注册
        savedLoginParam = loginParam;
        // 同步写入 LogUploadScheduler 用于日志上报目标 IP
        LogUploadScheduler.getInstance().setServerIp(loginParam.getServerIp());

        // Start time for the costMs value logged on success and on failure.
        long loginStartTime = System.currentTimeMillis();
        loginFlowState = 1;
        if (tracked != null) {
            tracked.onStateChanged(1, null, null, null);
        }
        SipLogger.getInstance().i(TAG, "loginWithHttp: STATE_LOGGING_IN");
        LoginReq loginReq = new LoginReq();
        loginReq.setLoginIp(loginParam.getServerIp());
        loginReq.setCustomerName(loginParam.getEnterpriseName());
        loginReq.setUsername(loginParam.getUsername());
        // The password is sent hashed by SHAUtil, while the cache keeps it reversibly encrypted
        // for the comparison in loginWithServerAuth.
        loginReq.setPassword(SHAUtil.shaEncode(loginParam.getPassword()));
        // Device and version details go with every login request.
        loginReq.setDeviceId(DeviceInfoUtils.getAndroidId(appContext));
        loginReq.setAppVersion(DeviceInfoUtils.getAppVersionName(appContext));
        loginReq.setSdkVersion(SDK_VERSION); // SDK 内部版本
        loginReq.setOs("Android");
        loginReq.setOsVersion(DeviceInfoUtils.getOsVersion());
        loginReq.setModel(DeviceInfoUtils.getDeviceModel());
        loginReq.setManufacturer(DeviceInfoUtils.getManufacturer());
        // PJSIP 版本
        loginReq.setPjsipVersion("2.17");
        // 请求时间戳（毫秒）
        loginReq.setTimestamp(System.currentTimeMillis());

        // The URL is built from the server IP by ApiConstants, and the response is parsed into
        // LoginResponse.
        HttpManager.getInstance().postJson(
                ApiConstants.buildLoginUrl(loginParam.getServerIp()),
                loginReq,
                LoginResponse.class,
                new HttpCallback<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        // A null response, null data or null sipAccount all lead to the failure
                        // branch below.
                        LoginRespData data = response == null ? null : response.getData();
                        SipAccount sipAccount = data == null ? null : data.getSipAccount();
                        if (data != null && sipAccount != null) {
                            // 登录态字段放入内存
                            loginToken = data.getToken();
                            pushChannel = data.getChannel();
                            pushChannelParam = data.getChannelParam();
                            // Later HttpManager requests carry this token.
                            HttpManager.getInstance().setAuthToken(loginToken);
                            long costMs = System.currentTimeMillis() - loginStartTime;
                            SipLogger.getInstance().i(TAG, "loginWithHttp Success, costMs=" + costMs
                                    + ", extension=" + sipAccount.getExtension()
                                    + ", realm=" + sipAccount.getRealm()
                                    + ", channel=" + pushChannel);
                            if (tracked != null) {
                                // State 2 (registering) is reported with the extension as the
                                // account, before the push stream and SIP registration are set up.
                                tracked.onStateChanged(2, sipAccount.getExtension(), null, null);
                            }

                            // The push stream is set up only when the server returned a channel;
                            // without one, no push commands can arrive.
                            if(!TextUtils.isEmpty(pushChannel)) {
                                setupInternalPushListener();
                                // 按接口地址自动区分 ws/wss：需在 configureEndpoint 前设置
                                PushStreamManager.getInstance().setUseSSL(resolvePushUseSSL(loginParam.getServerIp()));
                                PushStreamManager.getInstance().configureEndpoint(
                                        normalizePushAddress(loginParam.getServerIp()),
                                        pushChannel, pushChannelParam);
                            }

                            // 解析 SipAccount 并构建 SipConfig
                            SipConfig config = new SipConfig();
                            // 设置endPoint ip
                            config.setServerIp(loginParam.getServerIp());
                            // 设置企业名
                            config.setEnterpriseName(loginParam.getEnterpriseName());
                            // 是否是网络变化而导致的自动登录
                            config.setNetChange(loginParam.isNetChange());

                            // auth_cred_info: <sip:extension@realm>
                            if (!TextUtils.isEmpty(sipAccount.getExtension())) {
                                // The extension becomes the SIP username and the HA1 digest the
                                // password. Empty values leave the SipConfig defaults in place.
                                config.setUsername(sipAccount.getExtension());
                            }
                            if (!TextUtils.isEmpty(sipAccount.getHa1Password())) {
                                config.setPassword(sipAccount.getHa1Password());
                            }
                            if (!TextUtils.isEmpty(sipAccount.getRealm())) {
                                config.setRealm(sipAccount.getRealm());
                            }

                            // 取端口列表的第一个
                            if (sipAccount.getRegisterPort() != null && !sipAccount.getRegisterPort().isEmpty()) {
                                // Only the first port in the list is used.
                                config.setPort(sipAccount.getRegisterPort().get(0));
                            }

                            // 缓存端口，默认 2060
                            String loginPort = "2060";
                            if (sipAccount.getRegisterPort() != null && !sipAccount.getRegisterPort().isEmpty()) {
                                loginPort = sipAccount.getRegisterPort().get(0);
                            }
                            config.setChannel(data.getChannel());
                            // The cache is written before registration finishes, so it exists even
                            // if the following SIP registration fails.
                            saveLoginCache(loginParam, sipAccount, loginPort, data);

                            // 1. 先应用基础配置（含 IP、端口等）
                            initBySipConfig(config);
                            // 2. 然后执行注册
                            registerSip(config, tracked);
                        } else {
                            long costMs = System.currentTimeMillis() - loginStartTime;
                            SipLogger.getInstance().e(TAG, "loginWithHttp Success but sipAccount null, costMs=" + costMs);
                            // The login failure is reported to the log scheduler with a reason
                            // tag.
                            LogUploadScheduler.getInstance().onFailure("LOGIN_FAILED", "login:sipAccount:null");
                            if (tracked != null) {
                                tracked.onStateChanged(4, null, null,
                                        "登录响应缺少 SIP 信息");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        // HTTP-level failure: the error code is logged with the server IP,
                        // reported as LOGIN_FAILED and delivered to the caller as state 4.
                        long costMs = System.currentTimeMillis() - loginStartTime;
                        SipLogger.getInstance().e(TAG, "服务器登录接口请求失败(" + errorCode + "): " + message
                                + ", serverIp=" + loginParam.getServerIp() + ", costMs=" + costMs);
                        LogUploadScheduler.getInstance().onFailure("LOGIN_FAILED", "login:http:" + errorCode);
                        if (tracked != null) {
                            tracked.onStateChanged(4, null, null,
                                    "服务器登录接口失败 code=" + errorCode + ", " + message);
                        }
                    }
                }
        );
    }

    /**
     * 使用 SipConfig 注册 SIP 账号；已有账号时直接重新注册。
     */
    public synchronized void registerSip(@NonNull SipConfig sipConfig, LoginCallback loginCallback) {
        // Shared final step of the HTTP and cache logins; it makes no busy check of its own. An
        // existing account is re-registered on the main thread. Otherwise any leftover strategy is
        // logged out and a new ServerAuthLoginStrategy registers with the config.
        checkInitialized();
        loginCallback = trackLoginState(loginCallback);

        // 判断是否已经存在账号
        PjSipAccount pjSipAccount = getAccount();
        if(pjSipAccount != null) {
            SipLogger.getInstance().i(TAG, "registerSip by exist account.");
            // 复用已有账号，在主线程重新触发注册
            reRegisterExistingAccount(pjSipAccount, sipConfig, loginCallback);
            return;
        }

        SipLogger.getInstance().i(TAG, "registerSip start");

        // 停止之前任何残留策略
        if (currentLoginStrategy != null) {
            // Logs out the stale strategy without the cache-clearing that a user logout does.
            currentLoginStrategy.logout(false);
            currentLoginStrategy = null;
        }

        // 使用服务器认证登录策略注册
        currentLoginStrategy = new ServerAuthLoginStrategy();
        currentLoginStrategy.login(appContext, sipConfig, loginCallback);
    }

    /** 对已存在的账号触发一次重新注册。 */
    private void reRegisterExistingAccount(PjSipAccount account, SipConfig sipConfig, LoginCallback loginCallback) {
        // 在主线程执行重注册
        MainThreadDispatcher.post(() -> {
            try {
                // Runs on the main thread and turns registration back on for the existing account.
                // Any exception falls back to deleting and rebuilding the account.
                account.setRegistration(true);
                SipLogger.getInstance().i(TAG, "已对现有账号触发重新注册");
                if (loginCallback != null) {
                    // Reports state 2 (registering) with the domain stripped of its first "@".
                    loginCallback.onStateChanged(2,
                            account.getDomain() != null ? account.getDomain().replaceFirst("@", "") : "",
                            "", "复用现有账号触发重新注册");
                }
            } catch (Exception e) {
                SipLogger.getInstance().e(TAG,
                        "复用现有账号重新注册异常（" + e.getMessage() + "），回退删除并重建账号。");
                // 回退：删除并重建账号，走完整注册流程
                rebuildAccount(account, sipConfig, loginCallback);
            }
        });
    }

    /** 删除旧账号并走完整的注册流程。 */
    private void rebuildAccount(PjSipAccount oldAccount, SipConfig sipConfig, LoginCallback loginCallback) {
        // Posted again to the main thread, outside this object's lock. A failure to delete the old
        // account is ignored, and a failure to build the new strategy is reported as state 4.
        MainThreadDispatcher.post(() -> {
            try {
                if (oldAccount != null) {
                    oldAccount.delete();
                }
            } catch (Exception deleteEx) {
                SipLogger.getInstance().w(TAG, "删除旧账号失败（忽略）。");
            }
            try {
                if (currentLoginStrategy != null) {
                    currentLoginStrategy = null;
                }
                currentLoginStrategy = new ServerAuthLoginStrategy();
                currentLoginStrategy.login(appContext, sipConfig, loginCallback);
            } catch (Exception e) {
                SipLogger.getInstance().e(TAG, "重建账号异常", e);
                if (loginCallback != null) {
                    loginCallback.onStateChanged(4, null, null,
                            "重建账号异常：" + e.getMessage());
                }
            }
        });
    }

    /**
     * 从登录缓存中复用登录凭证，配置推送通道后直接注册 SIP。
     */
    private void loginWithCache(LoginCallback loginCallback) {
        // Not synchronized and makes no busy check; reRegister, loginWithServerAuth and the
        // network-change recovery call it.
        if (appContext == null) {
            if (loginCallback != null) {
                loginCallback.onStateChanged(4, null, null, "SDK 未初始化。");
            }
            return;
        }

        SharedPreferences prefs = appContext.getSharedPreferences(PREFS_LOGIN_CACHE, Context.MODE_PRIVATE);
        String serverIp   = prefs.getString(KEY_LC_IP, "");
        String enterprise = prefs.getString(KEY_LC_COMPANY, "");
        // Falls back to the cached login username when no extension was stored.
        String extension  = prefs.getString(KEY_LC_EXTENSION, prefs.getString(KEY_LC_USERNAME, ""));
        String password   = SecurePrefs.decrypt(prefs.getString(KEY_LC_HA1, null));
        // Prefers the stored HA1 and falls back to the cached login password when the HA1 decrypts
        // to empty.
        if (TextUtils.isEmpty(password)) {
            // HA1 缺失时回退到缓存的登录密码
            password = SecurePrefs.decrypt(prefs.getString(KEY_LC_PASSWORD, ""));
        }
        String realm      = prefs.getString(KEY_LC_REALM, "");
        String port       = prefs.getString(KEY_LC_PORT, "");
        String token      = SecurePrefs.decrypt(prefs.getString(KEY_LC_TOKEN, ""));
        String channel    = prefs.getString(KEY_LC_CHANNEL, "");
        String channelParam = prefs.getString(KEY_LC_CHANNEL_PARAM, "");

        // Server IP, extension and password must all be present; otherwise the result is state 4
        // with nothing changed.
        if (TextUtils.isEmpty(serverIp) || TextUtils.isEmpty(extension) || TextUtils.isEmpty(password)) {
            if (loginCallback != null) {
                loginCallback.onStateChanged(4, null, null, "登录缓存无效。");
            }
            return;
        }

        // Set directly to 2 (registering), as there is no HTTP step on this path.
        loginFlowState = 2;
        if (loginCallback != null) {
            loginCallback.onStateChanged(2, extension, realm, null);
        }

        // 复制登录态字段
        loginToken = token;
        pushChannel = channel;
        pushChannelParam = channelParam;

        // Restores the cached token on HttpManager, exactly as a successful HTTP login would.
        HttpManager.getInstance().setAuthToken(token);

        // 使用缓存的通道配置推送长连接
        if (!TextUtils.isEmpty(channel)) {
            setupInternalPushListener();
            PushStreamManager.getInstance().setUseSSL(resolvePushUseSSL(serverIp));
            PushStreamManager.getInstance().configureEndpoint(normalizePushAddress(serverIp), channel, channelParam);
        }

        // Rebuilt from the cache so that upLog, push-triggered uploads and the network-change
        // fallback have a server IP. Its username and password are the cached login credentials.
        savedLoginParam = new SipLoginParam(serverIp, enterprise, prefs.getString(KEY_LC_USERNAME, ""),
                SecurePrefs.decrypt(prefs.getString(KEY_LC_PASSWORD, "")));

        SipConfig config = new SipConfig();
        config.setServerIp(serverIp);
        config.setEnterpriseName(enterprise);
        config.setUsername(extension);
        config.setPassword(password);

        // 可以覆盖端口和域名
        config.setRealm(!TextUtils.isEmpty(realm) ? realm : serverIp);
        // When no port is cached, the SipConfig default port is kept.
        if (!TextUtils.isEmpty(port)) {
            config.setPort(port);
        }
        config.setChannel(channel);

        // The engine is initialised with the config before registration, in the same order as the
        // HTTP path.
        initBySipConfig(config);
        registerSip(config, loginCallback);
    }

    /** 保存登录缓存到 SharedPreferences，用于下次快速登录。密码与 token 经 SecurePrefs 加密存储。 */
    private void saveLoginCache(SipLoginParam param, SipAccount sipAccount,
                                String port, LoginRespData data) {
        // Writes every field in one editor and commits with apply, so the write finishes in the
        // background. Before init, nothing is written.
        if (appContext == null) return;
        // The expiry is stored as an absolute time: for example, an expire of 7200 seconds becomes
        // now + 7,200,000 ms.
        appContext.getSharedPreferences(PREFS_LOGIN_CACHE, Context.MODE_PRIVATE).edit()
                .putString(KEY_LC_IP, param.getServerIp())
                .putString(KEY_LC_COMPANY, param.getEnterpriseName())
                .putString(KEY_LC_USERNAME, param.getUsername())
                .putString(KEY_LC_PASSWORD, SecurePrefs.encrypt(param.getPassword()))
                .putString(KEY_LC_EXTENSION, sipAccount.getExtension())
                .putString(KEY_LC_REALM, sipAccount.getRealm())
                .putString(KEY_LC_PORT, port)
                .putString(KEY_LC_HA1, SecurePrefs.encrypt(sipAccount.getHa1Password()))
                .putString(KEY_LC_TOKEN, SecurePrefs.encrypt(data.getToken()))
                .putLong(KEY_LC_EXPIRE, System.currentTimeMillis() + data.getExpire() * 1000L)
                .putString(KEY_LC_CHANNEL, data.getChannel())
                .putString(KEY_LC_CHANNEL_PARAM, data.getChannelParam())
                .apply();
    }

    /** 清除登录缓存（主动注销或缓存过期时调用）。 */
    private void clearLoginCache() {
        // Clears the whole cache file, the expiry included.
        if (appContext == null) return;
        appContext.getSharedPreferences(PREFS_LOGIN_CACHE, Context.MODE_PRIVATE)
                .edit().clear().apply();
    }

    /** 检查是否存在有效的登录缓存（未过期），可用于免密自动注册。 */
    public boolean hasLoginCache() {
        // This query can change state: an expired cache is deleted before false is returned. A
        // cache needs both an IP and a username. The detail reports the minutes left, or -1 when
        // the cache never expires.
        if (appContext == null) {
            return IntegrationGate.probeBool("hasLoginCache", false, "sdkNotInitialized");
        }
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS_LOGIN_CACHE, Context.MODE_PRIVATE);
        String ip = prefs.getString(KEY_LC_IP, "");
        String username = prefs.getString(KEY_LC_USERNAME, "");
        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(username)) {
            return IntegrationGate.probeBool("hasLoginCache", false, "noCache(未登录过或已注销)");
        }
        // KEY_LC_EXPIRE 存在才校验；为 0 (未设置) 则不校验
        long expire = prefs.getLong(KEY_LC_EXPIRE, 0);
        // For example, an expiry 1 ms in the past clears the cache, while an expiry of 0 is never
        // treated as expired.
        if (expire > 0 && System.currentTimeMillis() >= expire) {
            SipLogger.getInstance().w(TAG, "登录缓存已过期（expire=" + expire + "），清除缓存，需重新登录。");
            clearLoginCache();
            return IntegrationGate.probeBool("hasLoginCache", false, "expired");
        }
        return IntegrationGate.probeBool("hasLoginCache", true, "ip=" + ip + " user=" + username
                + " expireInMin=" + (expire > 0 ? (expire - System.currentTimeMillis()) / 60000 : -1));
    }

    // =========================================================================
    //  SDK 信息查询接口
    // =========================================================================

    /** 查询 SIP 是否已注册。 */
    public boolean isSipRegistered() {
        // Reads the strategy's account directly instead of calling getAccount, so only this one
        // probe is recorded.
        PjSipAccount account = currentLoginStrategy != null ? currentLoginStrategy.getAccount() : null;
        boolean registered = account != null && account.isRegister();
        return IntegrationGate.probeBool("isSipRegistered", registered,
                account == null ? "noAccount" : "registered=" + registered);
    }

    /** 返回当前网络类型标签（未初始化时为 "Unknown"）。 */
    public String getCurrentNetworkType() {
        if (networkMonitor == null) {
            return IntegrationGate.probeValue("getCurrentNetworkType", "Unknown",
                    "networkMonitorNull(未初始化)", false);
        }
        String type = networkMonitor.getCurNetType();
        // Counts as usable only when the label is non-null and is neither the monitor's
        // disconnected label nor "Unknown".
        boolean ok = type != null && !"已断开".equals(type) && !"Unknown".equals(type);
        return IntegrationGate.probeValue("getCurrentNetworkType", type, "", ok);
    }

    /**
     * 查询当前网络连接状态。可结合 {@link #getCurrentNetworkType()} 使用。
     */
    public boolean isNetworkConnected() {
        // False before init or after destroy, when there is no monitor.
        boolean connected = networkMonitor != null && networkMonitor.isConnected();
        return IntegrationGate.probeBool("isNetworkConnected", connected,
                networkMonitor == null ? "networkMonitorNull(未初始化)" : "netType=" + networkMonitor.getCurNetType());
    }

    /**
     * The realm comes from the parameter, or else from the host of the SIP URI. Server IP and port
     * come from the registrar URI when one is given. For example, "sip:user@host:5070" gives
     * server "host" and port "5070".
     */
    private SipConfig buildTraditionalSipConfig(TraditionalSipParam traditionalParam) {
        SipConfig config = new SipConfig();
        config.setUsername(traditionalParam.getUsername());
        config.setPassword(traditionalParam.getPassword());
        String realm = traditionalParam.getRealm();
        config.setRealm(TextUtils.isEmpty(realm) ? extractUriHost(traditionalParam.getSipUri()) : realm);
        String registrarUri = traditionalParam.getRegistrarUri();
        if (!TextUtils.isEmpty(registrarUri)) {
            config.setServerIp(extractUriHost(registrarUri));
            String port = extractUriPort(registrarUri);
            if (!TextUtils.isEmpty(port)) {
                config.setPort(port);
            }
        }
        config.setEnterpriseName("");
        return config;
    }

    /** 从 "sip:xxx@domain:port" 或 "domain:port" 格式中提取 host */
    private String extractUriHost(String uri) {
        // Removes a sip: or sips: scheme, then anything up to the first "@", then everything from
        // the last ":". For example, "sips:a@host:5061" gives "host", and plain "host" is returned
        // unchanged.
        if (TextUtils.isEmpty(uri)) return "";
        // 去掉 scheme
        String s = uri.replaceFirst("^sips?:", "");
        // 去掉 user@
        int at = s.indexOf('@');
        if (at >= 0) s = s.substring(at + 1);
        // 去掉 :port
        int colon = s.lastIndexOf(':');
        if (colon >= 0) s = s.substring(0, colon);
        return s;
    }

    /** 从 "sip:xxx@domain:port" 或 "domain:port" 格式中提取 port */
    private String extractUriPort(String uri) {
        // Same stripping as extractUriHost, but keeps the text after the last ":". A trailing
        // colon, as in "host:", or no colon gives "".
        if (TextUtils.isEmpty(uri)) return "";
        String s = uri.replaceFirst("^sips?:", "");
        int at = s.indexOf('@');
        if (at >= 0) s = s.substring(at + 1);
        int colon = s.lastIndexOf(':');
        if (colon >= 0 && colon < s.length() - 1) {
            return s.substring(colon + 1);
        }
        return "";
    }

    /**
     * A null config is ignored. Otherwise it becomes the current config, pushes its server IP,
     * console-log and daily-fallback settings to the logging components, and then initialises the
     * PJSIP engine with it.
     */
    private void initBySipConfig(SipConfig config) {
        if (config == null) {
            return;
        }
        this.config = config;
        LogUploadScheduler.getInstance().setServerIp(config.getServerIp());
        SipLogger.getInstance().setConsoleEnabled(config.isLogConsoleEnabled());
        LogUploadScheduler.getInstance().setDailyFallbackEnabled(config.isEnableDailyLogFallback());
        PjSipEngine.getInstance().init(config);
        SipLogger.getInstance().i(TAG, "initBySipConfig done");
    }
}
