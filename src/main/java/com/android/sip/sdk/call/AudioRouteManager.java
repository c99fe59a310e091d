/*
 * A process-wide singleton that turns the selected AudioRoute into AudioManager settings. init
 * must run first: it stores the application context and AudioManager, registers for device changes
 * and builds the focus request, and apply ignores every call made before it. apply sets the audio
 * mode by call direction, always tears down Bluetooth SCO, then enables speaker or SCO according
 * to the route. setRoute stores a route and applies it, and device add or remove events re-apply
 * only while the route is AUTO.
 */
package com.android.sip.sdk.call;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import cn.ellazo.torrenix.cstore.base.AudioFocusHelper;

import com.android.sip.sdk.log.SipLogger;
import com.android.sip.sdk.util.MainThreadDispatcher;

/**
 * 音频链路管理器。
 * <p>
 * 默认 AUTO 模式（有线耳机优先，其次蓝牙 SCO，否则听筒）；
 * 对外暴露 setRoute 方法，手动选择的路由在设备变化时保持不变。
 * </p>
 */
public class AudioRouteManager {

    private static final String TAG = "AudioRouteManager";
    private static volatile AudioRouteManager instance;

    /**
     * Written only under the monitor, in setRoute; getRoute, isSpeakerOn and onDeviceChanged read
     * it without the lock.
     */
    private volatile AudioRoute route = AudioRoute.AUTO;
    /**
     * True only while this manager has started SCO, so start is not repeated and stop runs only
     * after a start of its own.
     */
    private volatile boolean scoStarted = false;

    private AudioFocusRequest audioFocusRequest;
    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener focusChangeListener;

    private Context context;
    private AudioDeviceCallback deviceCallback;

    private AudioRouteManager() {
    }

    public static AudioRouteManager getInstance() {
        if (instance == null) {
            synchronized (AudioRouteManager.class) {
                if (instance == null) {
                    instance = new AudioRouteManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检查蓝牙权限，未持权跳过 SCO 操作。
     */
    private boolean hasBluetoothPermission() {
        // On API levels below 31 (S), BLUETOOTH_CONNECT does not exist, so the check passes; on
        // newer levels a missing context or a failed check counts as not granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true; // API < 31 不需要 BLUETOOTH_CONNECT
        }
        if (context == null) {
            return false;
        }
        try {
            return ContextCompat.checkSelfPermission(context,
                    Manifest.permission.BLUETOOTH_CONNECT)
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 初始化音频焦点监听。
     */
    private void initAudioFocus() {
        // 焦点状态变化监听
        focusChangeListener = focusChange -> {
            // Only a permanent loss releases focus; a transient loss and a regain leave the route
            // as it is.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    SipLogger.getInstance().w(TAG, "Focus Listener regained");
                    // 重新获得焦点时，保持现有的语音链路，不进行操作
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    SipLogger.getInstance().w(TAG, "Focus Listener permanently lost");
                    // 永久失去焦点时释放焦点
                    releaseAudioFocus();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // 短暂失去焦点，仅记录
                    SipLogger.getInstance().w(TAG, "Focus Listener temporarily lost");
                    break;
                default:
                    break;
            }
        };

        // 构建 AudioFocusRequest 对象
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioFocusRequest = AudioFocusHelper.newFocusRequestBuilder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build())
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(focusChangeListener)
                    .build();
        }
    }

    private boolean isBluetoothScoAvailable() {
        // Every condition must hold: the device supports SCO, permission is held and an output of
        // type BLUETOOTH_SCO is currently listed.
        if (mAudioManager == null || !mAudioManager.isBluetoothScoAvailableOffCall()
                || !hasBluetoothPermission()) {
            return false;
        }
        for (AudioDeviceInfo device : mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                return true;
            }
        }
        return false;
    }

    private boolean isWiredHeadsetConnected() {
        return mAudioManager != null && mAudioManager.isWiredHeadsetOn();
    }

    private void onDeviceChanged() {
        SipLogger.getInstance().i(TAG, "音频设备变化，当前路由=" + route);
        // Manual routes survive device changes. In AUTO, the route is re-applied as OUTGOING
        // whatever the call direction, so no focus is requested and the mode becomes
        // MODE_IN_COMMUNICATION.
        if (route == AudioRoute.AUTO) {
            apply(CallDirection.OUTGOING);
        }
    }

    private void registerDeviceCallback() {
        if (mAudioManager == null) {
            return;
        }
        deviceCallback = new AudioDeviceCallback() {
            @Override
            public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
                // Both add and remove events are handed to the main thread through the dispatcher
                // before the route is re-evaluated.
                MainThreadDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        onDeviceChanged();
                    }
                });
            }

            @Override
            public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                MainThreadDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        onDeviceChanged();
                    }
                });
            }
        };
        mAudioManager.registerAudioDeviceCallback(deviceCallback, null);
    }

    /**
     * 释放音频焦点。
     */
    private void releaseAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mAudioManager != null) {
                mAudioManager.abandonAudioFocusRequest(audioFocusRequest);
            }
        } else {
            if (mAudioManager != null) {
                mAudioManager.abandonAudioFocus(focusChangeListener);
            }
        }
        SipLogger.getInstance().d(TAG, "Audio focus released");
    }

    private boolean requestAudioFocus() {
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // -1 stands in when there is no AudioManager; like every result other than GRANTED, it
            // counts as denied.
            result = mAudioManager != null ? mAudioManager.requestAudioFocus(audioFocusRequest) : -1;
        } else {
            result = mAudioManager != null ? mAudioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN) : -1;
        }
        // setAcceptsDelayedFocusGain allows a delayed result, but only GRANTED returns true, so
        // apply treats a delayed grant as denied.
        boolean granted = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        SipLogger.getInstance().w(TAG, "Req Audio focus: " + (granted ? "Granted" : "Denied"));
        return granted;
    }

    private void setSpeakerphone(boolean enabled) {
        if (mAudioManager != null) {
            mAudioManager.setSpeakerphoneOn(enabled);
        }
    }

    private void startBluetoothSco() {
        if (mAudioManager == null || scoStarted) {
            return;
        }
        if (!hasBluetoothPermission()) {
            SipLogger.getInstance().i(TAG, "startBluetoothSco 跳过：缺少 BLUETOOTH_CONNECT。");
            return;
        }
        try {
            // scoStarted is set only if both calls complete without throwing.
            mAudioManager.startBluetoothSco();
            mAudioManager.setBluetoothScoOn(true);
            scoStarted = true;
            SipLogger.getInstance().i(TAG, "startBluetoothSco suc");
        } catch (Exception e) {
            SipLogger.getInstance().e(TAG, "startBluetoothSco fail", e);
        }
    }

    private void stopBluetoothScoIfNeeded() {
        if (mAudioManager == null || !scoStarted) {
            return;
        }
        try {
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.stopBluetoothSco();
            SipLogger.getInstance().i(TAG, "stopBluetoothSco suc");
        } catch (Exception e) {
            SipLogger.getInstance().e(TAG, "停止蓝牙 SCO 异常", e);
        }
        // The flag is cleared even when stopping threw, so a later start attempts SCO again rather
        // than being skipped.
        scoStarted = false;
    }

    /**
     * 应用当前路由。
     *
     * @param direction 通话方向。
     */
    public synchronized void apply(CallDirection direction) {
        if (mAudioManager == null || context == null) {
            SipLogger.getInstance().w(TAG, "AudioRouteManager 未初始化，忽略路由设置。");
            return;
        }
        // Only incoming calls request focus; if it is denied, apply returns before touching the
        // mode or the route.
        if (CallDirection.INCOMING == direction && !requestAudioFocus()) {
            SipLogger.getInstance().w(TAG, "AudioRouteManager no AudioFocus");
            return;
        }
        try {
            // 设置音频模式
            if (CallDirection.INCOMING == direction) {
                // Incoming calls use MODE_NORMAL; every other direction, including null, uses
                // MODE_IN_COMMUNICATION.
                mAudioManager.setMode(AudioManager.MODE_NORMAL);

            } else {
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
            // 先停 SCO，再按需启动
            stopBluetoothScoIfNeeded();

            switch (route) {
                case SPEAKER:
                    setSpeakerphone(true);
                    break;
                case EARPIECE:
                // A wired headset and the earpiece differ here only in name: both just turn the
                // speakerphone off.
                case WIRED_HEADSET:
                    setSpeakerphone(false);
                    break;
                case BLUETOOTH_SCO:
                    setSpeakerphone(false);
                    // Permission is checked here as well as inside startBluetoothSco so that the
                    // fallback to the earpiece is logged.
                    if (!hasBluetoothPermission()) {
                        SipLogger.getInstance().i(TAG,
                                "蓝牙路由请求被忽略：缺少 BLUETOOTH_CONNECT，回落听筒。");
                    } else {
                        startBluetoothSco();
                    }
                    break;
                case AUTO:
                default:
                    // AUTO priority: a wired headset first, then an available SCO device,
                    // otherwise the earpiece; the speakerphone is off in every case.
                    if (isWiredHeadsetConnected()) {
                        setSpeakerphone(false);
                    } else if (isBluetoothScoAvailable()) {
                        setSpeakerphone(false);
                        startBluetoothSco();
                    } else {
                        setSpeakerphone(false);
                    }
                    break;
            }
        } catch (Exception e) {
            SipLogger.getInstance().e(TAG, "应用音频路由异常", e);
        }
    }

    public AudioRoute getRoute() {
        return route;
    }

    public void init(Context context) {
        // The application context is kept, not the one passed in, because the manager outlives any
        // single caller.
        this.context = context.getApplicationContext();
        mAudioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        registerDeviceCallback();
        initAudioFocus();
        SipLogger.getInstance().i(TAG, "音频路由管理器已初始化。");
    }

    /**
     * Reflects the selected route, not the hardware state, so it is false in AUTO even if the
     * speakerphone is on.
     */
    public boolean isSpeakerOn() {
        return route == AudioRoute.SPEAKER;
    }

    /**
     * 切换路由；传 null 时按 AUTO 处理。
     *
     * @param newRoute 目标路由
     */
    public synchronized void setRoute(AudioRoute newRoute) {
        // null becomes AUTO. apply runs even when the route is unchanged, so calling setRoute
        // again re-asserts the current route.
        AudioRoute target = newRoute == null ? AudioRoute.AUTO : newRoute;
        if (target != route) {
            SipLogger.getInstance().i(TAG,
                    "音频路由切换: " + route + " -> " + target
                            + (newRoute == null ? "（传 null，按 AUTO 处理）" : ""));
        }
        route = target;
        apply(CallDirection.OUTGOING);
    }
}
