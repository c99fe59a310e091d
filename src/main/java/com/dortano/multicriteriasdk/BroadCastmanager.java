/*
 * Keeps one process-wide local-broadcast receiver for SDK device events and passes them to one
 * callback at a time. init must run before registerCallBack, because registration reads the stored
 * context. init also applies a prefix-guarded shift to Constants.encryptedValue. finish
 * unregisters the receiver and drops both references, so the next registerCallBack registers a
 * fresh receiver.
 */
package com.dortano.multicriteriasdk;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortano.multicriteriasdk.entity.SnAction;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.SecretUtils;

class BroadCastmanager {

    public static final String LOG_TAG = BroadCastmanager.class.getSimpleName();

    public LocalBroadcastManager localBroadcastManager;
    public Context context;
    public SnDeviceReceiver receiver;


    public BroadCastmanager() {
    }

    public static BroadCastmanager getInstance() {
        if (SingletonHolder.instance == null) {
            SingletonHolder.instance = new BroadCastmanager();
        }
        return SingletonHolder.instance;
    }

    public void init(Context context) {
        this.context = context;
        decryptConstants();
    }

    /**
     * Rewrites the shared static in place. The "K" prefix check stops a repeated init from
     * shifting the value again, as long as the shifted text no longer begins with "K".
     */
    public final void decryptConstants() {
        // 使用加密前缀判断是否需要解密
        if (Constants.encryptedValue.startsWith("K")) {
            // 解密字符串
            Constants.encryptedValue = SecretUtils.caesarShift(Constants.encryptedValue, 2);
        }
    }


    /**
     * 注册广播接收器并设置回调
     */
    public void registerCallBack(SnCallBack callBack) {
        // The receiver is created and registered only once. Later calls only replace its callback,
        // so only the most recently passed callback receives events.
        if (receiver == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(context);
            receiver = new SnDeviceReceiver();
            LogUtils.d("registerReceiver " + "注册reg ");
            localBroadcastManager.registerReceiver(receiver, SnAction.createActionFilter());
        }
        receiver.setCallBack(callBack);


    }


    /**
     * 结束注册广播
     */
    public void finish() {
        LogUtils.d(LOG_TAG, "finish: ");
        if (localBroadcastManager != null && receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
            receiver.clearCallBack();
        }
        localBroadcastManager = null;
        receiver = null;
    }


    public static class SingletonHolder {
        public static BroadCastmanager instance;

        private SingletonHolder() {
        }
    }
}
