/*
 * Shows one popup window for the current call, created on first use and reached through
 * getInstance. showView is the entry point: it stores the session, cancels any pending auto-close,
 * builds the CallView through ensureCreated, then updateState sets the number, status text, button
 * labels and visibility, and the timer. A main-looper Handler runs two tasks: a ticker that
 * repeats each second while the call is ANSWERED, and a close that fires 1.5 s after DISCONNECTED.
 * dismiss removes both tasks, drops every view reference and resets mInitialized, so the next
 * showView builds a fresh window. The cancel and answer buttons pass the shown session to
 * SipCallManager.
 */
package com.android.sip.sdk.call;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sip.sdk.R;
import com.android.sip.sdk.log.SipLogger;
import com.android.sip.sdk.widget.CallView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 通话窗口管理类（单例），负责通话界面的展示与隐藏.
 */
public class CallWindow {
    private static final String TAG = "CallWindow";
    /**
     * This is created lazily on the first getInstance call.
     */
    private static CallWindow INSTANCE;
    private CallView mCallWindow;
    private TextView mTvNumber, mTvStatus, mTvTime;
    private LinearLayout mLyCancel, mLyAnswer;
    private TextView mTvCancelText, mTvAnswerText;
    /**
     * The cancel button, the answer button and the ticker all act on this session. showView
     * replaces it only with a non-null session, and dismiss clears it.
     */
    private CallSession mShowSession;
    /**
     * This flag guards ensureCreated and is reset by dismiss, so views are built once per show
     * cycle.
     */
    private boolean mInitialized = false;

    /**
     * 自动消失延迟时间（毫秒）
     */
    private static final long AUTO_DISMISS_DELAY_MS = 1500;

    /**
     * 自动消失 Runnable
     */
    private final Runnable mAutoDismissRunnable =
            new Runnable() {
                @Override
                public void run() {
                    // The isShow check makes a late run harmless after the window has already been
                    // closed or released.
                    if (mCallWindow != null && mCallWindow.isShow()) {
                        dismiss();
                    }
                }
            };

    /**
     * 取消自动消失任务
     */
    private void cancelAutoDismiss() {
        mHandler.removeCallbacks(mAutoDismissRunnable);
    }

    // 时间刷新间隔：1 秒（单位用 ms）
    private static final long TIME_REFRESH_INTERVAL_MS = 1000L;

    private CallWindow() {
    }

    /**
     * 确保布局与控件已创建并绑定监听器.
     */
    private void ensureCreated(Activity mContext) {
        // Repeated showView calls during one call reuse the existing views.
        if (mInitialized) {
            return;
        }
        mInitialized = true;
        mCallWindow = new CallView(mContext);
        mCallWindow.setContentView(R.layout.call_interface_layout);

        mTvNumber = mCallWindow.findViewById(R.id.tv_ci_number);
        mTvStatus = mCallWindow.findViewById(R.id.tv_ci_status);
        mTvTime = mCallWindow.findViewById(R.id.tv_ci_time);
        mLyCancel = mCallWindow.findViewById(R.id.ly_ci_cancel);
        mTvCancelText = mCallWindow.findViewById(R.id.tv_ci_cancel_text);
        mLyAnswer = mCallWindow.findViewById(R.id.ly_ci_answer);
        mTvAnswerText = mCallWindow.findViewById(R.id.tv_ci_answer_text);

        mLyCancel.setOnClickListener(
                v -> {
                    SipLogger.getInstance().i(TAG, "Click cancel call");
                    // The session is read into a local first, because dismiss below sets
                    // mShowSession to null.
                    CallSession session = mShowSession;
                    stopTimeRefresh();
                    cancelAutoDismiss();
                    if (session != null) {
                        SipCallManager.getInstance().hangUpCall(session);
                    }
                    // Cancel closes the window at once instead of waiting for the DISCONNECTED
                    // auto-close.
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });

        mLyAnswer.setOnClickListener(
                v -> {
                    SipLogger.getInstance().i(TAG, "Click Answer call");
                    // Answering keeps the window open; later showView calls then switch it to the
                    // ANSWERED layout.
                    CallSession activeSession = mShowSession;
                    if (activeSession != null) {
                        SipCallManager.getInstance().answerCall(activeSession);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });

        // The time view starts hidden and only ANSWERED makes it visible.
        mTvNumber.setText("");
        mTvStatus.setText("");
        mTvTime.setVisibility(View.GONE);
    }

    /**
     * 获取单例实例.
     */
    public static CallWindow getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CallWindow();
        }
        return INSTANCE;
    }

    // ==================== 时间刷新相关 ====================

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The ticker reposts itself every second. It stops by simply not reposting once the shown
     * session is gone or has left ANSWERED.
     */
    private final Runnable mTimeRefreshRunnable =
            new Runnable() {
                @Override
                public void run() {
                    CallSession session = mShowSession;
                    if (session == null) {
                        return;
                    }
                    // ANSWERED 分支才会启动计时，这里保险判断一次
                    if (session.getState() != CallState.ANSWERED) {
                        return;
                    }

                    refreshTimeText(session);

                    // 继续下一轮刷新
                    mHandler.postDelayed(this, TIME_REFRESH_INTERVAL_MS);
                }
            };

    /**
     * 将通话时长（秒）格式化成 H:mm:ss 或 mm:ss.
     */
    private String formatDuration(long totalSeconds) {
        // For example, 3725 s is shown as 1:02:05 and 125 s as 02:05, because the hours part
        // appears only when it is above zero.
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    /**
     * 从 SIP URI 中提取 "sip:" 与 '@' 之间的号码.
     */
    private String formatNumber(String sipNumStr) {
        // For example, "sip:1001@host" becomes "1001". The scheme is matched case-insensitively. A
        // missing scheme, or no '@' after it, yields an empty string.
        if (TextUtils.isEmpty(sipNumStr)) {
            return "";
        }
        SipLogger.getInstance().d(TAG, "formatNumber:" + sipNumStr);
        int sipStartIndex = sipNumStr.toLowerCase().indexOf("sip:");
        if (sipStartIndex == -1) {
            return "";
        }
        sipStartIndex += 4;
        int atSignIndex = sipNumStr.indexOf('@', sipStartIndex);
        if (atSignIndex == -1) {
            return "";
        }
        return sipNumStr.substring(sipStartIndex, atSignIndex);
    }

    /**
     * 按当前通话时长刷新时间文本.
     */
    private void refreshTimeText(CallSession session) {
        // mTvTime is null after dismiss, so a stray refresh does nothing.
        if (mTvTime == null || session == null) {
            return;
        }
        mTvTime.setText(formatDuration(session.getDurationSeconds()));
    }

    /**
     * 启动一次“时间 Ticker”.
     */
    private void startTimeRefresh(CallSession session) {
        if (session == null) {
            return;
        }
        // The old ticker is removed first, so at most one ticker is ever queued.
        stopTimeRefresh();
        // 立即刷新一次
        refreshTimeText(session);
        // 之后每 1 秒刷新一次
        mHandler.postDelayed(mTimeRefreshRunnable, TIME_REFRESH_INTERVAL_MS);
    }

    /**
     * 停止时间刷新（统一管理）.
     */
    private void stopTimeRefresh() {
        mHandler.removeCallbacks(mTimeRefreshRunnable);
    }

    // ==================== UI 状态刷新 ====================

    private void updateState(Activity context, CallSession session, CallState state) {
        // 显示号码（优先用最新 session 的 remoteUri）
        if (session != null) {
            // With a null session the number shown before is kept.
            mTvNumber.setText(formatNumber(session.getRemoteUri()));
        }

        // A null session is treated as outgoing, so no answer button appears.
        boolean isIncoming = session != null && session.getDirection() == CallDirection.INCOMING;

        String statusStr = "";
        boolean showAnswer = false;

        // The answer button shows only for an incoming call in RINGING or EARLY. Any other state
        // hides it.
        switch (state) {
            case RINGING:
            case EARLY:
                if (isIncoming) {
                    statusStr = context.getString(R.string.incoming_call);
                    showAnswer = true;
                } else {
                    statusStr = context.getString(R.string.ring);
                }
                break;

            case CONNECTING:
                statusStr = context.getString(R.string.ring);
                break;

            case ANSWERED:
                statusStr = context.getString(R.string.dialing);
                break;

            case DISCONNECTED:
                statusStr = context.getString(R.string.call_end);
                break;

            default:
                break;
        }

        mTvStatus.setText(statusStr);
        mLyAnswer.setVisibility(showAnswer ? View.VISIBLE : View.GONE);

        if (mTvAnswerText != null) {
            mTvAnswerText.setText(context.getString(R.string.call_answer));
        }

        if (mTvCancelText != null) {
            String cancelBtnStr;
            // Once the call is answered or over, the cancel button reads as hang-up instead of
            // cancel.
            if (state == CallState.ANSWERED || state == CallState.DISCONNECTED) {
                cancelBtnStr = context.getString(R.string.call_hangup);
            } else {
                cancelBtnStr = context.getString(R.string.call_cancel);
            }
            mTvCancelText.setText(cancelBtnStr);
        }

        // 通话时长：
        // - ANSWERED：启动时间刷新 Ticker（按接听时间递增）
        // - 其他状态：停止刷新并隐藏
        if (state == CallState.ANSWERED) {
            // Any state other than ANSWERED hides the timer and stops the ticker.
            mTvTime.setVisibility(View.VISIBLE);
            // 立即刷新一次 + 开启周期刷新
            refreshTimeText(session);
            startTimeRefresh(session);
        } else {
            stopTimeRefresh();
            mTvTime.setVisibility(View.GONE);
        }

        // 通话结束后延迟自动关闭窗口
        if (state == CallState.DISCONNECTED) {
            // The auto-close is removed before it is posted, so repeated DISCONNECTED events leave
            // a single close, 1.5 s after the latest one.
            stopTimeRefresh();
            cancelAutoDismiss();
            mHandler.postDelayed(mAutoDismissRunnable, AUTO_DISMISS_DELAY_MS);
        }
    }

    // ==================== 显示 / 隐藏控制 ====================

    /**
     * 关闭并隐藏窗口，同时销毁弹窗资源
     */
    public synchronized void dismiss() {
        // 停止时间刷新
        stopTimeRefresh();
        // Both tasks are removed before the views are released, so neither runs against a window
        // that is being torn down.
        cancelAutoDismiss();

        mShowSession = null;
        // Resetting the flag makes the next showView build a new CallView.
        mInitialized = false;
        if (mCallWindow != null) {
            if (mCallWindow.isShow()) {
                mCallWindow.dismiss();
            }
            mCallWindow = null;
        }
        mTvNumber = null;
        mTvStatus = null;
        mTvTime = null;
        mLyCancel = null;
        mLyAnswer = null;
        mTvCancelText = null;
        mTvAnswerText = null;
    }

    /**
     * 外部统一调用入口：根据最新通话会话状态分发.
     */
    public synchronized void showView(Activity mContext, CallSession mCallSession, CallState callState) {
        // A null activity, a null state and IDLE are ignored and leave the window unchanged.
        if (mContext == null || callState == null || callState == CallState.IDLE) {
            return;
        }
        // A null session keeps the previous session for the buttons and ticker. updateState still
        // receives the null, so the number is not updated and the call counts as outgoing.
        if (mCallSession != null) {
            this.mShowSession = mCallSession;
        }
        // 任何状态进来，都先取消上一次的自动消失
        cancelAutoDismiss();
        // 先停一下旧的时间刷新，避免多条 Ticker 叠加（防御性处理）
        if (callState != CallState.ANSWERED) {
            // For ANSWERED the ticker is not stopped here, because startTimeRefresh in updateState
            // stops it itself.
            stopTimeRefresh();
        }
        ensureCreated(mContext);
        // The window is shown only once; later states just update it in place.
        if (!mCallWindow.isShow()) {
            mCallWindow.show();
        }
        SipLogger.getInstance().d(TAG, "showView updateState: " + callState);
        updateState(mContext, mCallSession, callState);
    }
}
