/*
 * Stand-in for the TCCC call kit's entry point (a call-center service, not served). Plain: login
 * takes any non-empty user and token, a call needs a login, every call is answered at once and
 * ends on hangup or logout; sessions carry an X-TCCC-SESSIONID header as the service's do.
 */
package com.tencent.qcloud.tccccallkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloud.tccccallkit.base.TUICommonDefine;

import java.util.UUID;

/**
 * The context given to createInstance is unused; login, call and logout answer their callbacks at
 * once on the caller's thread, and only listener events go through the main thread's queue.
 */
public class TCCCCallKit {
    private static TCCCCallKit instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TUICommonDefine.CallStatusListener listener;
    private String userId;
    private String sessionId;

    public static synchronized TCCCCallKit createInstance(Context context) {
        if (instance == null) instance = new TCCCCallKit();
        return instance;
    }

    public void login(String userId, String token, int sdkAppId, TUICommonDefine.Callback callback) {
        if (userId == null || userId.isEmpty() || token == null || token.isEmpty() || sdkAppId <= 0) {
            callback.onError(-1001, "invalid login parameters");
            return;
        }
        this.userId = userId;
        callback.onSuccess();
    }

    public boolean isUserLogin() {
        return userId != null;
    }

    public void logout(TUICommonDefine.Callback callback) {
        hangup();
        userId = null;
        if (callback != null) callback.onSuccess();
    }

    public void setCallStatusListener(TUICommonDefine.CallStatusListener listener) {
        this.listener = listener;
    }

    /**
     * displayNumber and uui are ignored, and no call leaves the phone.
     */
    public void call(String to, String displayNumber, String uui, TUICommonDefine.Callback callback) {
        if (userId == null) {
            callback.onError(-1002, "not logged in");
            return;
        }
        if (to == null || to.isEmpty()) {
            callback.onError(-1003, "empty number");
            return;
        }
        sessionId = UUID.randomUUID().toString();
        TUICommonDefine.SessionInfo info = new TUICommonDefine.SessionInfo();
        info.sessionId = sessionId;
        info.toUserId = to;
        info.customHeaderJson = "{\"X-TCCC-SESSIONID\":\"" + UUID.randomUUID() + "\"}";
        callback.onSuccess();
        String id = sessionId;
        main.post(() -> {
            if (listener == null) return;
            listener.onNewSession(info);
            listener.onAccepted(id);
        });
    }

    public void hangup() {
        String id = sessionId;
        sessionId = null;
        if (id != null && listener != null) {
            main.post(() -> listener.onEnded(TUICommonDefine.EndedReason.LocallyHungUp, "", id));
        }
    }
}
