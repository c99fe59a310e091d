/*
 * Coordinates SIP calls on top of pjsua2: it places outgoing calls, takes incoming ones, answers,
 * hangs up and sends DTMF, and tracks each call as a CallSession. Both call paths build a session,
 * attach one listener through bindCallCallbacks, make it the current session and store it in
 * activeSessions under its pjsua call id. Native state changes then update the session and post
 * listener and CallWindow notifications through MainThreadDispatcher. On disconnect the session is
 * taken out of both places, its final status is judged for a diagnostic upload, it is kept as the
 * last ended session, and the native call is deleted in a later posted task.
 */
package com.android.sip.sdk.call;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.sip.sdk.SipSdkManager;
import com.android.sip.sdk.core.PjSipAccount;
import com.android.sip.sdk.core.PjSipCall;
import com.android.sip.sdk.core.PjSipEngine;
import com.android.sip.sdk.log.IntegrationGate;
import com.android.sip.sdk.log.LogUploadScheduler;
import com.android.sip.sdk.log.SipLogger;
import com.android.sip.sdk.log.SipSignalAuditor;
import com.android.sip.sdk.util.MainThreadDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CallSendDtmfParam;
import org.pjsip.pjsua2.CallSetting;
import org.pjsip.pjsua2.OnCallMediaEventParam;
import org.pjsip.pjsua2.SipHeader;
import org.pjsip.pjsua2.SipHeaderVector;
import org.pjsip.pjsua2.SipTxOption;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsua_dtmf_method;

/**
 * SipCallManager - 呼叫逻辑控制中心
 */
public class SipCallManager {
    /**
     * Lazily created by getInstance, which holds the class lock, so only one manager is ever
     * built.
     */
    private static SipCallManager instance;
    private static final String TAG = "SipCallManager";
    /**
     * 用于存储当前活跃呼叫的表（Key: SIP 呼叫 ID）
     */
    private final ConcurrentHashMap<Integer, CallSession> activeSessions = new ConcurrentHashMap<Integer, CallSession>();
    /**
     * Guarded by synchronizing on the list itself; every notify method walks a copy while holding
     * that lock.
     */
    private final List<SipCallListener> listeners = new ArrayList<>();
    /**
     * Set by makeCall and handleIncomingCall, and cleared only when the disconnecting session is
     * this same object; isInCall reads it together with activeSessions.
     */
    private CallSession currentSession;
    /** 最近一次结束的通话 */
    private volatile CallSession lastEndedSession;
    /**
     * Wall-clock milliseconds written right after lastEndedSession; it stays 0 until the first
     * call disconnects.
     */
    private volatile long lastEndedAt;

    /**
     * Holds the last value passed to setMute, even when that call returned early because the
     * engine was missing.
     */
    private boolean isMuted = false;
    
    /**
     * 视为正常结束的 SIP 状态码，不触发诊断包上传。
     */
    private static final Set<Integer> NORMAL_END_CODES = new HashSet<Integer>(Arrays.asList(
            200,  // OK
            202,  // Accepted
            480,  // Temporarily Unavailable
            486,  // Busy Here
            487,  // Request Terminated
            600,  // Busy Everywhere
            603   // Decline
    ));

    /**
     * Held weakly so the manager does not keep an Activity alive; getCallWindowActivity drops the
     * reference once the Activity is destroyed.
     */
    private WeakReference<Activity> callWindowActivityRef; // for show callWindow

    /**
     * Private so that instances come only from getInstance.
     */
    private SipCallManager() {}

    /**
     * 核心逻辑：绑定回调并分发状态
     */
    private void bindCallCallbacks(PjSipCall call, final CallSession session) {
        // Attaches one listener per native call. The listener closes over the session, so every
        // state callback updates that same object and posts notifications for it. The DISCONNECTED
        // branch does all teardown of the session.
        SipLogger.getInstance().i(TAG, "bindCallCallbacks: " + session.getConnectTime());
        call.setCallListener(new PjSipCall.CallListener() {

            // Media events are received but ignored.
            @Override
            public void onCallMediaEvent(PjSipCall call, OnCallMediaEventParam prm) {

            }

            @Override
            public void onCallMediaStateChanged(PjSipCall call) {
                // Each media state change applies the direction's audio route again before the UI
                // is told to refresh its buttons.
                SipLogger.getInstance().i(TAG, "onCallMediaStateChanged:" + session.getDirection());

                // 应用当前的音频路由设置
                applyAudioRoute(session.getDirection());

                // 通知 UI 音频状态变更，刷新按钮外观
                notifyCallMediaStateChanged(session);
            }

            @Override
            public void onCallStateChanged(PjSipCall call, int state) {
                SipLogger.getInstance().d(TAG, "onCallStateChanged state:" + state);


                // Native invite states map to session states as follows: EARLY to EARLY, INCOMING
                // to RINGING, CONNECTING to CONNECTING, CONFIRMED to ANSWERED, DISCONNECTED to
                // DISCONNECTED. Any other state value leaves the session untouched and posts
                // nothing.
                if (state == pjsip_inv_state.PJSIP_INV_STATE_EARLY) {
                    // --- 响铃状态 ---
                    session.setState(CallState.EARLY);
                    notifyCallStateChanged(session, CallState.EARLY);

                } else if (state == pjsip_inv_state.PJSIP_INV_STATE_INCOMING) {
                    // --- 接收到来电 ---
                    session.setState(CallState.RINGING);
                    notifyCallStateChanged(session, CallState.RINGING);

                }else if (state == pjsip_inv_state.PJSIP_INV_STATE_CONNECTING) {
                    // --- 正在连接网络 ---
                    session.setState(CallState.CONNECTING);
                    notifyCallStateChanged(session, CallState.CONNECTING);

                } else if (state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                    // --- 通话已接通 ---
                    session.setState(CallState.ANSWERED);
                    notifyCallStateChanged(session, CallState.ANSWERED);
                    // The route is applied again once the call is confirmed, in addition to the
                    // media-state path above.
                    applyAudioRoute(session.getDirection());

                } else if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                    // --- 通话已断开 ---
                    session.setState(CallState.DISCONNECTED);
                    // This notification is queued before the final status, durations and result
                    // are filled in below, on this callback's thread.
                    notifyCallStateChanged(session, CallState.DISCONNECTED);
                    // A call id of -1 means pjsua never assigned one, so getInfo and the keyed
                    // removal are skipped.
                    int callId = call.getId();
                    if (callId != -1) {
                        try {
                            // If getInfo throws, the error is logged and the status, reason and
                            // durations keep whatever values the session already had.
                            CallInfo ci = call.getInfo();
                            session.setSipStatusCode(ci.getLastStatusCode());
                            session.setSipReason(ci.getLastReason());
                            session.setSipConDuration(ci.getConnectDuration().getSec());
                            session.setSipTotalDuration(ci.getTotalDuration().getSec());
                        } catch (Exception e) {
                            SipLogger.getInstance().e(TAG, "DISCONNECTED getInfo exc:" + e.getMessage());
                        }
                        activeSessions.remove(callId);
                    }
                    // 兜底：按 session 本身移除
                    activeSessions.entrySet().removeIf(e -> e.getValue() == session);

                    // The result is computed before the session is published as lastEndedSession,
                    // so readers of that field see a finished session.
                    session.calculateCallResult();  // 计算结果信息
                    lastEndedSession = session;
                    lastEndedAt = System.currentTimeMillis();
                    SipLogger.getInstance().e(TAG, "DISCONNECTED Session:" + session);
                    // 通话结束审计：status / duration / answered
                    SipSignalAuditor.getInstance().onCallEnd(callId, null,
                            session.getSipStatusCode(),
                            session.getSipReason(),
                            session.isAnswered(),
                            session.getSipTotalDuration());

                    // 异常通话时触发诊断包上传，正常结束只记录日志
                    if (isAbnormalCallEnd(session)) {
                        // Only calls that isAbnormalCallEnd flags reach the upload scheduler,
                        // together with the session start time and the current time as the end.
                        LogUploadScheduler.getInstance().onCallFailed(
                                callId,
                                session.getSipStatusCode(),
                                session.getSipReason(),
                                session.getStartTime(),
                                System.currentTimeMillis()
                        );
                    } else {
                        SipLogger.getInstance().i(TAG,
                                "通话正常结束，不触发诊断包上传 callId=" + callId
                                + ", status=" + session.getSipStatusCode()
                                + ", reason=" + session.getSipReason()
                                + ", userHangup=" + session.isUserHangup()
                                + ", answered=" + session.isAnswered());
                    }
                    // onCallEnded is posted after the DISCONNECTED state notification queued
                    // above.
                    notifyCallEnded(session);

                    // The field is cleared only if it still points at this session, so a newer
                    // call that already replaced it stays current.
                    if (currentSession == session){
                        currentSession = null;
                    }

                    // 异步释放原生对象
                    MainThreadDispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            // Deletion runs in a separately posted task rather than inside this
                            // native callback. callId was read earlier, so the log does not touch
                            // the deleted object.
                            try {
                                call.delete();
                                SipLogger.getInstance().i(TAG, "已释放通话原生对象 CallId=" + callId );
                            }catch (Exception ex){
                                SipLogger.getInstance().e(TAG, "释放通话原生对象异常",ex);
                            }
                        }
                    });

                }
            }

        });
    }

    /**
     * 判定本次通话是否属异常结束，决定是否触发诊断包上传。
     * <p>
     * 判定规则：
     *   1. status 为 0 → 异常；
     *   2. status 属正常结束码（200/202/480/486/487/600/603）→ 正常；
     *   3. 用户主动挂断且 status &lt; 500 → 正常；
     *   4. status ≥ 400 → 异常；
     *   5. 其余情况按是否接通判定：未接通 = 异常。
     */
    private boolean isAbnormalCallEnd(CallSession s) {
        // Worked cases: status 0 gives true; 486 is in NORMAL_END_CODES, so false; 408 after the
        // user hung up gives false; 503 after the user hung up passes the hangup rule (503 is not
        // below 500), then 503 >= 400 gives true; 183 on a call never answered falls through to
        // !isAnswered, which is true.
        if (s == null) return false;
        int status = s.getSipStatusCode();

        // status=0 无法判定结束原因 → 按异常处理
        if (status == 0) return true;

        // status 属正常结束码 → 视为正常，不上传
        if (NORMAL_END_CODES.contains(status)) return false;

        // The hangup rule only excuses codes below 500, so user hangups still count 5xx codes
        // outside the normal set, such as 503, as failures.
        int code = status;

        // 用户主动挂断且非 5xx → 视为正常操作，不上传
        if (s.isUserHangup() && code < 500) {
            return false;
        }

        // status ≥ 400 且非上述正常 status → 失败
        if (code >= 400) return true;

        // 未接通 = 异常
        return !s.isAnswered();
    }

    /**
     * Delegates to AudioRouteManager. The makeCall and handleIncomingCall paths call it up front,
     * and the callbacks call it again on media change and on confirm.
     */
    public void applyAudioRoute(CallDirection direction) {
        AudioRouteManager.getInstance().apply(direction);
    }


    /**
     * The listener list is copied before iterating, so a listener that adds or removes itself
     * during the callback does not break the loop. The lock is reentrant on the main thread.
     */
    private void notifyIncomingCall(final CallSession session) {
        MainThreadDispatcher.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (SipCallListener l : new ArrayList<>(listeners)) {
                        l.onIncomingCall(session);
                    }
                }
            }
        });
    }

    private void notifyCallEnded(final CallSession session) {
        MainThreadDispatcher.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (SipCallListener l : new ArrayList<>(listeners)) {
                        l.onCallEnded(session);
                    }
                }
            }
        });
    }

    /** 通知 UI 媒体状态变更，用于刷新按钮外观 */
    private void notifyCallMediaStateChanged(final CallSession session) {
        MainThreadDispatcher.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (SipCallListener l : new ArrayList<>(listeners)) {
                        l.onCallMediaStateChanged(session);
                    }
                }
            }
        });
    }

    /**
     * After the listeners run, this same main-thread task also refreshes the CallWindow, so window
     * updates follow listener updates.
     */
    private void notifyCallStateChanged(final CallSession session, final CallState state) {
        MainThreadDispatcher.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (SipCallListener l : new ArrayList<>(listeners)) {
                        l.onCallStateChanged(session, state);
                    }
                }
                refreshCallWindow(session, state);
            }
        });
    }


    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized SipCallManager getInstance() {
        if (instance == null) {
            instance = new SipCallManager();
        }
        return instance;
    }

    /**
     * Does nothing for sessions not marked to show, when no live Activity is registered, or for a
     * null or IDLE state. A disconnect the user started closes the window; a remote disconnect is
     * still shown with the DISCONNECTED state.
     */
    private void refreshCallWindow(CallSession session, CallState state) {
        Activity callWindowActivity = getCallWindowActivity();
        if (session == null || !session.isShow() || callWindowActivity == null || state == null || state == CallState.IDLE) return;

        if (state == CallState.DISCONNECTED && session.isUserHangup()){
            CallWindow.getInstance().dismiss();
            return;
        }
        CallWindow.getInstance().showView(callWindowActivity, session, state);
    }

    /**
     * Listeners are deduplicated with List.contains, which relies on equals, so registering the
     * same listener twice has no effect.
     */
    public void addCallListener(SipCallListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeCallListener(SipCallListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * 接听来电
     */
    public void answerCall(CallSession callSession) {
        // Needs a session that wraps a native call and is in RINGING or EARLY state. Any other
        // state is logged and ignored.
        if (callSession == null || callSession.getRawCall() == null) {
            SipLogger.getInstance().e(TAG, "answerCall fail: CallSession is null");
            return;
        }
        // 状态机守卫：仅 RINGING / EARLY 状态允许接听
        CallState stateBefore = callSession.getState();
        if (stateBefore != CallState.RINGING && stateBefore != CallState.EARLY) {
            SipLogger.getInstance().w(TAG,
                    "answerCall refused: invalid state=" + stateBefore);
            return;
        }
        SipLogger.getInstance().i(TAG, callSession.getState() + " answerCall start " + callSession.getCallId());

        // 无 RECORD_AUDIO（麦克风）权限时音频子系统无法初始化，主动挂断，让对端及时收到挂断
        if (!SipSdkManager.getInstance().hasCallPermission()) {
            // Without the permission, the call is rejected through hangUpCall, which marks it as a
            // user hangup and sends 603. That ends it as a normal result with no upload.
            SipLogger.getInstance().e(TAG, "answerCall refused: 缺少 RECORD_AUDIO（麦克风）"
                    + " → 接听后音频子系统无法初始化，主动挂断避免双方吊死 CallId=" + callSession.getCallId());
            hangUpCall(callSession);
            return;
        }
        // Sends 200 OK. The session becomes ANSWERED only later, when the CONFIRMED callback
        // arrives.
        CallOpParam prm = new CallOpParam();
        prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
        try {
            callSession.getRawCall().answer(prm);
            SipLogger.getInstance().i(TAG, "answerCall,CallId=" + callSession.getCallId() );
        } catch (Exception e) {
            SipLogger.getInstance().e(TAG, "answerCall Exc:",e);
        }
    }

    /**
     * 发起 SIP 呼叫（不显示呼叫窗口）
     */
    public CallSession makeCall(PjSipAccount account, String callee, ExtraOption extraOption) {
        // Passing a null context makes the session hidden, so no CallWindow is shown for it.
        return makeCall(null, account, callee, extraOption);
    }

    /**
     * 发起 SIP 呼叫
     *
     * @param context   Context(如果为null，最终呼叫窗口无法显示)
     * @param account   呼叫者 Account
     * @param callee    被叫号码或 uri
     * @param extraOption   呼叫配置（如需使用，可传，反之传null即可）
     */
    @Nullable
    public CallSession makeCall(Context  context , PjSipAccount account, String callee, ExtraOption extraOption) {
        // A null account is reported to IntegrationGate, and null is returned before any native
        // object is created.
        if (account == null) {
            SipLogger.getInstance().e(TAG, "makeCall fail account is null callee=" + callee
                    + "（未登录 / 登录失败 / 已注销）");
            IntegrationGate.reportBlocked("MAKE_CALL_NO_ACCOUNT",
                    "makeCall account=null callee=" + callee);
            return null;

        }
        boolean inCall = isInCall();
        SipLogger.getInstance().i(TAG, "makeCall isInCall: " + inCall );
        // 已有通话时拦截，返回当前通话
        if (inCall) {
            // While a call is active the existing session is returned, so the caller gets the
            // ongoing call rather than a new one.
            SipLogger.getInstance().w(TAG, "makeCall refused: is Calling");
            return getCurrentSession();
        }
        // 无 RECORD_AUDIO 时 pjsua 音频子系统无法初始化，本次发起必然失败，前置拦截
        if (!SipSdkManager.getInstance().hasCallPermission()) {
            SipLogger.getInstance().e(TAG,
                    "makeCall refused: 缺少 RECORD_AUDIO（麦克风）"
                    + " → pjsua 无法初始化音频子系统（PJMEDIA_EAUD_INIT），呼叫必然失败，本次不发起 callee=" + callee);
            return null;
        }
        SipLogger.getInstance().i(TAG, "makeCall start: " + callee);

        // 发起时应用音频路由设置
        applyAudioRoute(CallDirection.OUTGOING);

        // 1. 创建 Call 对象
        PjSipCall call = new PjSipCall(account, -1);

        // 2. 定义呼叫参数
        CallOpParam prm = new CallOpParam(true);

        // The SDK marker header is always sent. The userdata and cid headers are added only when
        // their strings are non-empty.
        SipHeaderVector headers = new SipHeaderVector();
        SipHeader sp = new SipHeader();
        sp.setHName("X-CC-SDK");
        sp.setHValue("OKCC-ANDROID-SDK");
        headers.add(sp);
        if (extraOption !=  null){
            if (!TextUtils.isEmpty(extraOption.getUserdata())){
                SipHeader sp2 = new SipHeader();
                sp2.setHName("X-CC-USERDATA");
                sp2.setHValue(extraOption.getUserdata());
                headers.add(sp2);
            }

            if (!TextUtils.isEmpty(extraOption.getCid())){
                SipHeader s2 = new SipHeader();
                s2.setHName("X-CC-CID");
                s2.setHValue(extraOption.getCid());
                headers.add(s2);
            }


        }

        SipTxOption txOption = new SipTxOption();
        txOption.setHeaders(headers);
        prm.setTxOption(txOption);
        // Restricts the call to one audio stream, with no real-time text and no video.
        CallSetting opt = prm.getOpt();
        opt.setTextCount(0);   // RTT关闭
        opt.setVideoCount(0);  // 视频关闭
        opt.setAudioCount(1);
        // 创建session
        final CallSession callSession = new CallSession(call,CallDirection.OUTGOING);
        callSession.setShow(context != null);
        Activity activity = null;
        // Only an Activity context can become the window host. A non-null context that yields no
        // Activity still marks the session as shown and leaves any earlier registered Activity in
        // place.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }else if (context != null){
            Context appContext = context.getApplicationContext();
            if (appContext instanceof Activity){
                activity = (Activity) appContext;
            }
        }
        if (activity != null) {
            setCallWindowActivity(activity);
        }
        // 绑定 Callback（内部已 post 到主线程）
        bindCallCallbacks(call, callSession);

        // Set before the INVITE goes out, so isInCall is already true and callbacks that fire
        // during makeCall see this session as current.
        currentSession = callSession;
        try {
            // 处理被叫 URI 格式
            if (!callee.startsWith("sip:")) {
                // A bare callee becomes "sip:" + callee + account.getDomain() with nothing
                // inserted between, so the domain value must carry any separator it needs.
                callee = "sip:" + callee + account.getDomain();
            }

            // 记录发起意图
            SipSignalAuditor.getInstance().onTxIntent(-1, callee, null, true, null);

            // 执行发起呼叫
            call.makeCall(callee, prm);
            // If pjsua returns -1 here, the session stays current but is not added to
            // activeSessions, and MAKE_CALL is not marked as a success.
            int id = call.getId();


            if (id != -1) {
                callSession.setCallId(id);
                this.currentSession = callSession;   // 后续呼叫UI中将用到此CallSession
                activeSessions.put(id, callSession);
                SipLogger.getInstance().i(TAG, "makeCall send target: " + callee + ", ID=" + id );
                // 标记呼叫已成功发起
                IntegrationGate.markSuccess("MAKE_CALL");
            }

            try {
                // A failure to read the remote URI is only logged; the call still counts as
                // placed.
                callSession.setRemoteUri(call.getInfo().getRemoteUri());
            } catch (Exception e) {
                SipLogger.getInstance().e(TAG, "makeCall setRemoteUri exc:" + e.getMessage());
            }
            // Posts a CONNECTING notification directly without changing session.getState(); the
            // native CONNECTING callback sets the state itself.
            notifyCallStateChanged(callSession, CallState.CONNECTING);
            return callSession;
        } catch (Exception e) {
            // The failure path undoes setup: it clears currentSession if it is still this session,
            // drops any map entry, deletes the native call and returns null.
            SipLogger.getInstance().e(TAG, "makeCall Exc:",e);
            // 记录发起失败
            SipSignalAuditor.getInstance().onTxIntent(call.getId(), callee, null, false,
                    e.getClass().getSimpleName() + ":" + e.getMessage());
            if (currentSession == callSession){
                currentSession = null;
            }
            int id = call.getId();
            if (id != -1){
                activeSessions.remove(id);
            }
            call.delete();
            return null;
        }
    }

    /**
     * 对活跃通话重新发起 re-INVITE
     */
    public void reInvite() {
        // Iterating the keys of a ConcurrentHashMap tolerates concurrent removal by the disconnect
        // callback. A key removed mid-loop yields null and is skipped.
        for (Integer i: activeSessions.keySet()){
            CallSession s = activeSessions.get(i);
            if (s == null || s.getRawCall() == null || s.getCallId() == -1){
                continue;
            }
            CallState callState = s.getState();
            // Sessions without an id, without a native call, or whose state is null, DISCONNECTED
            // or IDLE are not re-invited.
            if (callState == null || callState == CallState.DISCONNECTED || callState == CallState.IDLE){
                continue;
            }
            try {
                SipLogger.getInstance().e(TAG, "start reInvite :" + s.getCallId() );
                s.getRawCall().reinvite( new CallOpParam(true));
            } catch (Exception e) {
                SipLogger.getInstance().e(TAG, "send reInvite Exc:", e);
            }
        }
    }




    /**
     * 挂断电话
     */
    public void hangUpCall(CallSession callSession) {
        // Works in any state and always sends status 603.
        if (callSession == null || callSession.getRawCall() == null) {
            SipLogger.getInstance().e(TAG, "hangUpCall fail: CallSession is null");
            return;
        }
        // 标记用户主动挂断：诊断包上传判定据此跳过。在 hangup 之前打标。
        callSession.setUserHangup(true);
        SipLogger.getInstance().i(TAG, callSession.getState() + " hangUpCall start " + callSession.getCallId() );
        // 603 Decline
        CallOpParam param = new CallOpParam();
        // The user-hangup flag is set before this request, so it stays set even if hangup throws
        // and is already present when the DISCONNECTED callback reads it.
        param.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
        try {
            callSession.getRawCall().hangup(param);
            SipLogger.getInstance().i(TAG, "hangUpCall end, CallId=" + callSession.getCallId());
        } catch (Exception e) {
            SipLogger.getInstance().e(TAG, "hangUpCall Exc:", e);
        }
    }



    /**
     * 判断当前是否正在通话
     */
    public boolean isInCall() {
        // True while either a current session exists or any session remains in the map, so an
        // outgoing call that never got an id still counts.
        return currentSession != null || !activeSessions.isEmpty();
    }

    /**
     * 静音控制：直接修改采集端电平
     */
    public void setMute(boolean mute) {
        this.isMuted = mute;
        // 修改麦克风发送音量
        if (PjSipEngine.getInstance().getEndpoint() == null) {
            SipLogger.getInstance().w(TAG, "静音设置未生效: PJSIP 引擎未初始化, mute=" + mute);
            return;
        }
        // Muting sets the capture transmit level to 0. Unmuting always sets 3.0 and does not
        // restore an earlier level.
        float gain = mute ? 0.0f : 3.0f;
        try {
            PjSipEngine.getInstance().getEndpoint().audDevManager()
                    .getCaptureDevMedia()
                    .adjustTxLevel(gain);
            SipLogger.getInstance().i(TAG, "静音设置: " + mute);
        } catch (Exception e) {
            SipLogger.getInstance().e(TAG, "静音设置异常", e);
        }
    }

    public boolean isMuted() {
        return isMuted;
    }

    /**
     * 扬声器控制
     */
    public void setSpeakerphone(Context ctx, boolean on) {
        // The context is only null-checked and is not used for routing.
        if (ctx == null) {
            SipLogger.getInstance().w(TAG, "setSpeakerphone 被忽略: context=null, on=" + on);
            return;
        }
        // Turning the speaker off selects AUTO, which lets AudioRouteManager pick the route.
        AudioRouteManager.getInstance().setRoute(on ? AudioRoute.SPEAKER : AudioRoute.AUTO);
    }


    /**
     * 扬声器是否开启
     */
    public boolean isSpeakerOn() {
        // Reads the state from AudioRouteManager; this class stores none of its own.
        return AudioRouteManager.getInstance().isSpeakerOn();
    }

    /** 当前音频路由 */
    public AudioRoute getAudioRoute() {
        return AudioRouteManager.getInstance().getRoute();
    }

    /**
     * 切换音频路由
     *
     * <p>route 语义见 {@link AudioRoute}。
     */
    public void setAudioRoute(AudioRoute route) {
        AudioRouteManager.getInstance().setRoute(route);
    }

    /**
     * 发送 DTMF 按键
     */
    public void sendDTMF(CallSession callSession, String dtmf) {
        // Needs an assigned call id as well as a native call, unlike hangUpCall and answerCall.
        if (callSession == null || callSession.getRawCall() == null || callSession.getCallId() == -1) {
            SipLogger.getInstance().e(TAG, "sendDTMF fail: CallSession is null");
            return;
        }
        SipLogger.getInstance().i(TAG, "sendDTMF digits: " + dtmf + " CallId:" + callSession.getCallId());
        // RFC 2833 DTMF
        CallSendDtmfParam prm = new CallSendDtmfParam();
        prm.setDigits(dtmf);
        // Each digit lasts 200 ms and is sent as an RFC 2833 telephone event.
        prm.setDuration(200);
        prm.setMethod(pjsua_dtmf_method.PJSUA_DTMF_METHOD_RFC2833);
        try {
            callSession.getRawCall().sendDtmf(prm);
            SipLogger.getInstance().i(TAG, "sendDTMF end CallId: " + callSession.getCallId());
        } catch (Exception e) {
            SipLogger.getInstance().e(TAG, "sendDTMF Exc:",e);
        }
    }


    /**
     * 获取当前呼叫 Session (用于 UI 调用)
     */
    public CallSession getCurrentSession() {
        // May be null, and may also be a session that has no call id yet.
        return currentSession;
    }

    /** 活跃呼叫表 */
    public ConcurrentHashMap<Integer, CallSession> getActiveSessions() {
        // Returns the live map itself, so changes made by callers affect isInCall and reInvite.
        return activeSessions;
    }

    /** 最近一次通话结束的会话快照（无则可能为 null） */
    public CallSession getLastEndedSession() {
        return lastEndedSession;
    }

    /** 最近一次通话结束时间（ms），无则 0 */
    public long getLastEndedAt() {
        return lastEndedAt;
    }

    public void setCallWindowActivity(Activity activity) {
        // A null Activity clears the reference instead of wrapping null.
        this.callWindowActivityRef = activity == null ? null : new WeakReference<>(activity);
    }

    public Activity getCallWindowActivity() {
        Activity activity =
                callWindowActivityRef == null ? null : callWindowActivityRef.get();

        if (activity == null) {
            return null;
        }
        // A destroyed Activity is dropped here, so later lookups return null without checking it
        // again.
        if (activity.isDestroyed()) {
            callWindowActivityRef = null;
            return null;
        }
        return activity;
    }
 /**
  * 处理接收到的呼入事件
  */
    public void handleIncomingCall(PjSipCall call) {

        // 1. 记录呼入
        int callId = call.getId();
        // Runs for a new native incoming call. It registers the session, replies 180, sets RINGING
        // and notifies. It does not check isInCall, so it replaces any current session.
        SipLogger.getInstance().i(TAG, "handleIncomingCall start answer ID:" + callId );

        // 2. 接入 AudioRouteManager
        applyAudioRoute(CallDirection.INCOMING);

        // 3. 构建事件并绑定回调
        CallSession session = new CallSession(call, CallDirection.INCOMING);
        // The incoming call is shown only when a live window Activity was registered earlier.
        session.setShow(this.getCallWindowActivity() != null);

        bindCallCallbacks(call, session);
        currentSession = session;

        // 4. 维护活跃会话表
        if (callId != -1) {
            // A call with id -1 is not stored in the map but still becomes the current session.
            activeSessions.put(callId, session);
        }

        // 5. 自动回执 180 Ringing
        CallOpParam prm = new CallOpParam(true);
        // Sends the provisional 180 Ringing. A failure is only logged, and the session is still
        // set to RINGING and announced.
        prm.setStatusCode(pjsip_status_code.PJSIP_SC_RINGING);
        try {
            call.answer(prm);
        } catch (Exception e) {
            SipLogger.getInstance().e(TAG, "handleIncomingCall answer Exc:", e);
        }

        session.setState(CallState.RINGING);

        // The listener notification and the window refresh are posted as two separate main-thread
        // tasks.
        notifyIncomingCall(session);

        // 6. 主线程刷新 CallWindow
        MainThreadDispatcher.post(() -> refreshCallWindow(session, CallState.RINGING));
    }
}
