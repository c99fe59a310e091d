/*
 * Stand-in for the Tencent Cloud Contact Center (TCCC) call kit's common types, which are not
 * served; only the members the app uses.
 */
package com.tencent.qcloud.tccccallkit.base;

public class TUICommonDefine {

    public interface Callback {
        void onSuccess();

        void onError(int errCode, String errMsg);
    }

    public interface CallStatusListener {
        void onNewSession(SessionInfo info);

        void onAccepted(String sessionId);

        void onEnded(EndedReason reason, String reasonMessage, String sessionId);

        void onNetworkQuality(QualityInfo localQuality, QualityInfo remoteQuality);

        void onAudioVolume(VolumeInfo volumeInfo);
    }

    public enum EndedReason {
        Error, Timeout, Replaced, LocallyHungUp, LocallyCancelled, RemotelyHungUp, RemoteCancel, Rejected
    }

    public static class SessionInfo {
        public String sessionId;
        public String toUserId;
        public String customHeaderJson;
    }

    public static class QualityInfo {
        public String userId;
        public int quality;
    }

    public static class VolumeInfo {
        public String userId;
        public int volume;
    }
}
