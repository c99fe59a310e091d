/*
 * Wraps the SIP SDK's SipSdkManager in one process-wide singleton that login, call and audio code
 * can reach from anywhere. init stores the application context and starts the SDK. Every login and
 * call entry point first runs ensureInitialized, which re-runs SipSdk.init from that stored
 * context when the SDK reports it is not initialized. Call-control writes are sent to the main
 * thread through runOnMainThread. Listener registration and state getters run directly on the
 * caller's thread. The async makeCall checks the callee and the registration state before dialing,
 * and reports the result through CallCallback.
 */
package cn.ellazo.torrenix.cstore.module.chronic.sip;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.sip.sdk.SipSdk;
import com.android.sip.sdk.SipSdkManager;
import com.android.sip.sdk.auth.LoginCallback;
import com.android.sip.sdk.call.AudioRoute;
import com.android.sip.sdk.call.CallSession;
import com.android.sip.sdk.call.ExtraOption;
import com.android.sip.sdk.call.SipCallListener;
import com.android.sip.sdk.call.SipCallManager;
import com.android.sip.sdk.config.SipLoginParam;
import com.android.sip.sdk.config.TraditionalSipParam;
import com.android.sip.sdk.log.SipLogger;

/**
 * GjSipManager
 * <p>
 * SDK 的“业务门面层”。
 * <p>
 * 为什么还要一层 facade？
 * 虽然 {@link SipSdkManager} 已经是 SDK 主入口了，但业务层通常还希望再往回收一点：
 * 1. 页面层只想依赖一个单例
 * 2. 登录、注册、发起通话这种“常用流程”需要有更自然的调用方式
 * 3. 需要在正式调用 SDK 之前统一做初始化、参数、注册状态等前置校验
 * <p>
 * 所以这里增加一层单例包装：
 * - 负责保存一个长期可用的 appContext
 * - 把 SDK 常见生命周期收敛到一个入口
 * - 把 callback 统一切回 Android 主线程
 * - 对明显违反调用顺序的情况做快速失败
 * <p>
 * 推荐用法：
 * 1. Application：GjSipManager.getInstance().init(this)
 * 2. 登录页：GjSipManager.getInstance().login(...)
 * 3. 通话页：GjSipManager.getInstance().makeCall(activity, number)
 *
 */

public final class GjSipManager {

    /**
     * Only the async makeCall uses this callback. onCallStarted means a session object was
     * created, not that the call is connected. onCallFailed is always posted to the main handler.
     */
    public interface CallCallback {
        void onCallStarted(@NonNull CallSession callSession);

        void onCallFailed(@NonNull String reason);
    }

    private static final String TAG = "GjSipManager";

    // 业务层通常只关心这一个“全局单例入口”，因此用 double-check 单例就够了。
    private static volatile GjSipManager instance;

    // 这里持有的是 Application Context，而不是某个 Activity。
    // 这样 GjSipManager 生命周期才能覆盖整个 App 进程，避免页面退出后 manager 丢失初始化结果。
    private Context appContext;

    // 底层真正的 SDK 总管理器。
    // GjSipManager 并不替代 SipSdkManager，而是把它包起来，提供更贴近业务语义的方法名。
    private final SipSdkManager sdkManager;
    /**
     * Bound to the main looper. runOnMainThread and notifyCallFailure both post through it, so
     * posted work runs in FIFO order on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private GjSipManager() {
        // 注意：这里没有提前 initialize 底层 SDK。
        // 真正的 SDK init 延迟到 init(context) 调用时，因为 SipSdk.init 需要有效 context。
        sdkManager = SipSdk.getInstance();
    }

    /**
     * 获取 GjSipManager 单例。
     */
    public static GjSipManager getInstance() {
        if (instance == null) {
            // 这里用“双重检查 + 同步块”是为了兼顾首次创建安全和后续访问性能。
            synchronized (GjSipManager.class) {
                if (instance == null) {
                    instance = new GjSipManager();
                }
            }
        }
        return instance;
    }

    /**
     * 使用默认参数初始化 SDK。
     */
    public synchronized void init(@NonNull Context context) {
        init(context, false);
    }

    /**
     * 初始化业务门面，并在内部完成底层 SDK 初始化：
     * 先把 GjSipManager.appContext 绑定到 Application Context，
     * 再把同一个 context 交给 SipSdk.init()。
     */
    public synchronized void init(@NonNull Context context, boolean preCheckNetwork) {
        // Saved before the SDK init so that ensureInitialized has a context to retry with whenever
        // sdkManager later reports uninitialized.
        appContext = context.getApplicationContext();
        SipSdk.init(appContext, preCheckNetwork);
    }

    /**
     * 重新发起 SIP 注册。
     */
    public void reRegister(@Nullable LoginCallback callback) {
        // ensureInitialized throws IllegalStateException if init(context) was never called. The
        // callback is handed straight to the SDK and is not moved to the main thread here.
        ensureInitialized();
        sdkManager.reRegister(callback);
    }

    /**
     * 通过 HTTP 登录方式登录 SIP 账号。
     */
    public void loginWithHttp(@NonNull SipLoginParam param, @Nullable LoginCallback callback) {
        ensureInitialized();
        sdkManager.loginWithHttp(param, callback);
    }

    /**
     * 直接使用传统 SIP 参数登录。
     */
    public void loginWithTraditionalSip(@NonNull TraditionalSipParam param, @Nullable LoginCallback callback) {
        ensureInitialized();
        sdkManager.loginWithTraditionalSip(param, callback);
    }

    /**
     * 使用便捷参数执行 SIP 登录。
     * 内部会统一包装为 {@link SipLoginParam}，避免调用方重复拼对象。
     */
    public void login(@NonNull String serverIp,
                      @Nullable String enterpriseName,
                      @NonNull String userName,
                      @NonNull String password,
                      @Nullable LoginCallback loginCallback) {
        // The convenience overload only builds a SipLoginParam, with enterpriseName allowed to be
        // null, and then takes the same server-auth path as the overload below.
        login(new SipLoginParam.Builder()
                .setServerIp(serverIp)
                .setEnterpriseName(enterpriseName)
                .setUsername(userName)
                .setPassword(password)
                .build(), loginCallback);
    }

    /**
     * 使用完整登录参数执行 SIP 登录（服务端鉴权）。
     */
    public void login(@NonNull SipLoginParam param, @Nullable LoginCallback loginCallback) {
        ensureInitialized();
        // This path uses server authentication, which is separate from loginWithHttp and
        // loginWithTraditionalSip.
        sdkManager.loginWithServerAuth(param, loginCallback);
    }

    /**
     * 注销 SIP 账号。
     * 当前 manager 不负责清理业务层缓存的 error / 页面状态，只负责调用底层 logout。
     */
    public void logout(boolean needClearCache) {
        // Unlike the login and call methods, logout never triggers a lazy re-init.
        if (!isInitialized()) {
            // logout 属于“可忽略的清理动作”。即使 SDK 没初始化，也没必要强行抛异常打断调用方。
            return;
        }
        sdkManager.logout(needClearCache);
    }

    /**
     * 在内部校验 SIP 注册状态后发起出站呼叫。
     * <p>
     * 这个方法的核心价值并不是“转调底层拨号”，而是把很多“页面层经常忘记做”的前置检查收口：
     * 1. SDK 是否已 init
     * 2. callee 是否为空
     * 3. 当前 SIP 是否已注册
     * 4. callback 是否统一切回主线程
     * 5. 调用失败时是否有统一日志与回调语义
     *
     * 这样业务层只需要传“谁是主叫窗口、拨打谁、需要额外透传什么 userData”就行。
     */
    public void makeCall(@NonNull Context uiContext,
                         @NonNull String callee,
                         @Nullable String userdata,
                         @Nullable String cid,
                         @Nullable CallCallback callback) {
        // An uninitialized manager throws here instead of reporting through callback.onCallFailed.
        ensureInitialized();
        // 呼叫前先在 facade 层做轻量校验，能更早暴露“页面没传对东西”“调用时机不对”这类问题。
        if (TextUtils.isEmpty(callee)) {
            // Even on the main thread, this failure arrives on a later main-loop turn, because
            // notifyCallFailure posts it and does not call it inline.
            notifyCallFailure(callback, "callee is empty");
            return;
        }

        // If makeCall is already on the main thread, this block runs inline, so onCallStarted can
        // fire before makeCall returns. From any other thread, the block is posted and runs later.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 没有 SIP 注册成功时，提前转成明确的失败提示，排查问题会更直观。
                if (!isSipRegistered()) {
                    notifyCallFailure(callback, "SIP is not registered");
                    return;
                }

                // Only an Activity is registered as the call window. A plain Context still dials,
                // but the window registered earlier stays in place.
                if (uiContext instanceof Activity) {
                    setCallWindowActivity((Activity) uiContext);
                }

                // The account comes from the SDK's current login. userdata and cid may both be
                // null inside ExtraOption.
                CallSession callSession = getCallManager().makeCall(
                        uiContext,
                        sdkManager.getAccount(),
                        callee,
                        new ExtraOption(userdata, cid)
                );
                if (callSession == null) {
                    notifyCallFailure(callback, "failed to create call session");
                    return;
                }
                // 呼叫已经发起，但不等于通话已经接通。
                // 这里回调的是“UI 层可以开始展示正在拨号/正在通话页面”的时机。
                if (callback != null) {
                    callback.onCallStarted(callSession);
                }
            }
        });
    }

    /**
     * 同步发起呼叫：仅在主线程、callee 非空且 SIP 已注册时返回通话会话，否则返回 null。
     */
    @Nullable
    public CallSession makeCall(@NonNull Activity activity, @NonNull String callee) {
        ensureInitialized();
        // Off the main thread, or with an empty callee, this overload returns null at once and
        // posts nothing. For example, a call from a worker thread gets null and no call is placed.
        if (Looper.myLooper() == Looper.getMainLooper() && !TextUtils.isEmpty(callee)) {
            if (!isSipRegistered()) {
                return null;
            }
            // Unlike the async overload, this one does not set the call window, and it passes a
            // default ExtraOption.
            return getCallManager().makeCall(activity, sdkManager.getAccount(), callee, new ExtraOption());
        }
        return null;
    }

    /**
     * 接听来电。
     */
    public void answerCall(@Nullable CallSession callSession) {
        // A null session is ignored silently. None of the call-control methods run
        // ensureInitialized.
        if (callSession == null) {
            return;
        }
        // 通话操作统一派发到主线程，避免调用方各自处理切线程。
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                getCallManager().answerCall(callSession);
            }
        });
    }

    /**
     * 在通话中发送 DTMF。
     */
    public void sendDTMF(@Nullable CallSession callSession, char digit) {
        if (callSession == null) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                getCallManager().sendDTMF(callSession, String.valueOf(digit));
            }
        });
    }

    public void hangUpCall(@Nullable CallSession callSession) {
        if (callSession == null) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                getCallManager().hangUpCall(callSession);
            }
        });
    }

    public void reInvite() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Takes no session, so it acts on whatever call the call manager itself treats as
                // current.
                getCallManager().reInvite();
            }
        });
    }

    /**
     * Listener add and remove run on the calling thread and are not dispatched to the main thread.
     */
    public void addCallListener(@NonNull SipCallListener listener) {
        getCallManager().addCallListener(listener);
    }

    public void removeCallListener(@NonNull SipCallListener listener) {
        getCallManager().removeCallListener(listener);
    }

    @Nullable
    public CallSession getCurrentSession() {
        return getCallManager().getCurrentSession();
    }

    public boolean isInCall() {
        return getCallManager().isInCall();
    }

    public void setCallWindowActivity(@Nullable Activity activity) {
        getCallManager().setCallWindowActivity(activity);
    }

    public void setAudioRoute(@NonNull AudioRoute route) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                getCallManager().setAudioRoute(route);
            }
        });
    }

    public AudioRoute getAudioRoute() {
        return getCallManager().getAudioRoute();
    }

    public void setMute(boolean mute) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                getCallManager().setMute(mute);
            }
        });
    }

    /**
     * The getters read state right away. After setMute is called from a background thread, isMuted
     * can still return the old value until the posted runnable runs.
     */
    public boolean isMuted() {
        return getCallManager().isMuted();
    }

    public void setSpeakerphone(@NonNull Context context, boolean on) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                getCallManager().setSpeakerphone(context, on);
            }
        });
    }

    public boolean isSpeakerOn() {
        return getCallManager().isSpeakerOn();
    }

    /**
     * 获取 SDK 主入口，便于调用不通过 facade 暴露的底层能力。
     */
    @NonNull
    public SipSdkManager getSdkManager() {
        return sdkManager;
    }

    /**
     * 获取统一通话管理器。
     */
    @NonNull
    public SipCallManager getCallManager() {
        // The call manager is looked up from the SDK on every call and is never cached here.
        return sdkManager.getCallManager();
    }

    @NonNull
    public SipLogger getLogger() {
        return sdkManager.getLogger();
    }

    /**
     * 返回 SDK 核心工作流所需的权限列表。
     */
    @NonNull
    public String[] getRequiredPermissions() {
        return sdkManager.getRequiredPermissions();
    }

    /**
     * 检查 SDK 所需的运行时权限是否已经全部授予。
     */
    public boolean hasRequiredPermissions() {
        return sdkManager.hasRequiredPermissions();
    }

    /**
     * 判断底层 SDK 是否已经初始化完成。
     */
    public boolean isInitialized() {
        return sdkManager.isInitialized();
    }

    /**
     * 检查 GjSipManager 是否已经完成底层初始化。
     */
    private void ensureInitialized() {
        if (!sdkManager.isInitialized()) {
            // 底层 SDK 未初始化时，用已保存的 appContext 补做一次 init；
            // 如果从未调用过 init(context)，说明宿主流程本身有问题，提前抛错更容易定位。
            if (appContext == null) {
                throw new IllegalStateException("GjSipManager.init(context) must be called first");
            }
            // The retry always passes preCheckNetwork as false. For example, after init(ctx,
            // true), a lazy re-init here runs SipSdk.init(appContext, false).
            SipSdk.init(appContext, false);
        }
    }

    /**
     * 检查是否已缓存 SIP 登录参数。
     */
    public boolean hasLoginCache() {
        return sdkManager.hasLoginCache();
    }

    /**
     * 检查 SIP 当前是否处于 registered 状态。
     */
    public boolean isSipRegistered() {
        return sdkManager.isSipRegistered();
    }

    /**
     * 销毁 SDK 资源和内部状态。
     */
    public void destroy() {
        // Does nothing when the SDK is not initialized. appContext is kept, so if the SDK reports
        // uninitialized afterwards, the next ensureInitialized re-runs SipSdk.init.
        if (isInitialized()) {
            sdkManager.destroy();
        }
    }

    /**
     * 统一将通话相关操作切回主线程执行。
     * <p>
     * 这样 setAudioRoute、setMute 等通话操作就不用每个调用点自己关心 Looper。
     */
    private void runOnMainThread(@NonNull Runnable runnable) {
        // 当前调用已经在主线程时直接执行，可以减少不必要的 post，让时序更稳定。
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        // From a background thread, the runnable is queued behind any earlier posts on the main
        // looper, so it completes after this method returns.
        mainHandler.post(runnable);
    }

    /**
     * 统一呼叫失败出口：
     * 1. 主线程回调业务层
     * 2. 记录一条 SDK 日志，方便问题复盘
     */
    private void notifyCallFailure(@Nullable CallCallback callback, @NonNull String reason) {
        // With a null callback, the failure is still written to the log below.
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCallFailed(reason);
                }
            });
        }
        // The log is written on the calling thread, right away, while the callback runs later on
        // the main thread.
        getLogger().w(TAG, reason);
    }
}
