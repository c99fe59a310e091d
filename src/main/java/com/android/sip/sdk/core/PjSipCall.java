/*
 * Handles PJSUA2 call callbacks and forwards them to one CallListener. On a media state change it
 * connects each active or remotely held audio stream to the capture and playback devices of the
 * endpoint owned by the PjSipEngine singleton. When the local SDP is created, it rewrites it with
 * the SdpTrimmer result. On a call state change it reads the invite state and reports it. Both the
 * media state and call state handlers first check that the call id is not -1 and then read
 * getInfo.
 */
package com.android.sip.sdk.core;

import com.android.sip.sdk.log.SipLogger;

import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.CallMediaInfoVector;
import org.pjsip.pjsua2.OnCallMediaEventParam;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallSdpCreatedParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.SdpSession;
import org.pjsip.pjsua2.pjmedia_type;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsua_call_media_status;

/**
 * PJSIP 通话实现类。
 * 将通话状态、媒体状态与媒体事件转发给监听器。
 */
public class PjSipCall extends Call {

    private static final String TAG = "PjSipCall";

    public interface CallListener {
        void onCallMediaStateChanged(PjSipCall call);

        /** 通话状态变更 */
        void onCallStateChanged(PjSipCall call, int stateInt);

        void onCallMediaEvent(PjSipCall call, OnCallMediaEventParam prm);
    }


    private CallListener listener;

    public PjSipCall(PjSipAccount account, int callId) {
        super(account, callId);
    }

    @Override
    public void onCallMediaState(OnCallMediaStateParam prm) {
        // Returns before getInfo, so the listener is not notified for this media change.
        if (getId() == -1) {
            SipLogger.getInstance().w(TAG, "onCallMediaState: 通话 ID 为 -1，忽略处理");
            return;
        }

        CallInfo info;
        try {
            // If getInfo fails, the method returns without notifying the listener.
            info = getInfo();
        } catch (Exception e) {
            SipLogger.getInstance().e(TAG, "onCallMediaState getInfo 异常", e);
            return;
        }

        // 仅对处于活动或远端保持状态的音频媒体连接音频端口
        final CallMediaInfoVector mediaInfoVector = info.getMedia();
        // The loop index is also the media index passed to getAudioMedia, so streams are addressed
        // by their position in this vector.
        for (int i = 0; i < mediaInfoVector.size(); i++) {
            final CallMediaInfo mediaInfo = mediaInfoVector.get(i);

            if (mediaInfo.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO &&
                    (mediaInfo.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE ||
                            mediaInfo.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_REMOTE_HOLD)) {

                try {
                    final AudioMedia audioMedia = getAudioMedia(i);
                    // Two links per stream: microphone into the call stream, then the call stream
                    // out to the speaker. A remote-hold stream is linked the same way as an active
                    // one.
                    PjSipEngine.getInstance().getEndpoint().audDevManager().getCaptureDevMedia().startTransmit(audioMedia);
                    audioMedia.startTransmit(PjSipEngine.getInstance().getEndpoint().audDevManager().getPlaybackDevMedia());

                    // 调节接收与发送音量增益
                    audioMedia.adjustRxLevel(3.0f);
                    audioMedia.adjustTxLevel(3.0f);

                    SipLogger.getInstance().i(TAG, "通话ID=" + getId() + " 的音频媒体端口连接成功");
                } catch (Exception e) {
                    // 根据常见音频链路错误进行分级提示，避免所有 Audio 报错均被误判为权限问题
                    String msg = e.getMessage() == null ? "" : e.getMessage();
                    // Case-sensitive substring checks on the message text. A failure on one stream
                    // is logged here and the loop still moves on to the other streams and to the
                    // listener call.
                    boolean isLikelyRecordPlaybackIssue = msg.contains("EAUD_INIT")
                            || msg.contains("Audio subsystem")
                            || msg.contains("audio record")
                            || msg.contains("sound device");
                    if (isLikelyRecordPlaybackIssue) {
                        SipLogger.getInstance().e(TAG, "通话ID=" + getId() + " 音频端口连接失败：录音/放音设备打不开（通常为未授予 RECORD_AUDIO 麦克风权限）", e);
                    } else {
                        SipLogger.getInstance().e(TAG, "连接音频端口异常", e);
                    }
                }
            }
        }

        // 通知监听器媒体状态变化
        if (listener != null) {
            // Runs even when no stream was connected or every connection failed.
            listener.onCallMediaStateChanged(this);
        }
    }

    @Override
    public void onCallSdpCreated(OnCallSdpCreatedParam prm) {
        // Works on the SDP held in prm; every early return leaves it unchanged.
        if (prm == null) {
            return;
        }
        try {
            SdpSession sdp = prm.getSdp();
            if (sdp == null) {
                return;
            }
            String raw = sdp.getWholeSdp();
            if (raw == null || raw.isEmpty()) {
                return;
            }
            String trimmed = SdpTrimmer.trim(raw);
            // A null result or an unchanged text keeps the original SDP and only logs its size.
            if (trimmed == null || trimmed.equals(raw)) {
                SipLogger.getInstance()
                        .i(TAG, "本地 SDP 无需精简：" + raw.length()
                                + " 字节（通话ID=" + getId() + "）");
                return;
            }
            // Writes the result back into prm. For example, a 900-byte SDP trimmed to 600 bytes is
            // logged as a saving of 300.
            sdp.setWholeSdp(trimmed);
            SipLogger.getInstance().i(TAG, "本地 SDP 精简："
                    + raw.length() + " → " + trimmed.length()
                    + " 字节，节省 " + (raw.length() - trimmed.length())
                    + " 字节（通话ID=" + getId() + "）");
        } catch (Throwable e) {
            // Any Throwable is logged here and the callback returns normally.
            SipLogger.getInstance().e(TAG, "onCallSdpCreated 精简异常，回退原始 SDP", e);
        }
    }

    @Override
    public void onCallState(OnCallStateParam prm) {
        // Everything, including the listener call, sits inside this try, so no exception leaves
        // the callback.
        try {
            // 通话 ID 为 -1 时不读取通话信息
            if (getId() == -1) {
                SipLogger.getInstance().w(TAG, "onCallState: 通话 ID 为 -1，忽略处理");
                return;
            }

            CallInfo info = getInfo();

            int stateInt = info.getState();
            SipLogger.getInstance().i(TAG, "onCallState: 通话ID=" + getId() + ", 状态=" + stateInt);

            // 通话断开时输出通话详情
            if (stateInt == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                // dump(true, "") includes media details in the call summary.
                SipLogger.getInstance().d(TAG, "通话断开详情: " + dump(true, ""));
            }

            // 通知外部状态机变更
            if (listener != null) {
                // stateInt is the raw pjsip_inv_state value, passed on for every state and not
                // only for disconnects.
                listener.onCallStateChanged(this, stateInt);
            }
        } catch (Exception e) {
            SipLogger.getInstance().e(TAG, "onCallState 异常", e);
        }
    }

    @Override
    public void onCallMediaEvent(OnCallMediaEventParam prm) {
        // prm is forwarded without a null check.
        if (listener != null) {
            listener.onCallMediaEvent(this, prm);
        }
    }

    /**
     * Only one listener is held; a new one replaces the old.
     */
    public void setCallListener(CallListener listener) {
        this.listener = listener;
    }
}
