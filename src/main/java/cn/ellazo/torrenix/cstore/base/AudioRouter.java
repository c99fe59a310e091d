/*
 * Routes voice-communication audio between the earpiece, the speaker, Bluetooth and wired
 * headsets, and holds transient audio focus while it does so. The constructor builds the focus
 * request and registers a device callback that reroutes whenever outputs appear or disappear. The
 * callback prefers Bluetooth, then a wired headset, then the earpiece, unless forced-speaker mode
 * is on. Callers pick a route with switchAudioDevice or forceSpeakerOutput, hear of route changes
 * through AudioSwitchListener, and call release() to drop focus, unregister the callback and
 * restore normal mode. requestPer separately asks for the microphone permission and passes the
 * outcome to onPerResultListener.
 */
package cn.ellazo.torrenix.cstore.base;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import cn.ellazo.torrenix.cstore.plugin.permissions.EsayPermissions;
import cn.ellazo.torrenix.cstore.plugin.permissions.OnPermission;

import java.util.List;

public class AudioRouter {
    private static final String TAG = "AudioRouter";

    private AudioFocusRequest audioFocusRequest;
    private AudioManager.OnAudioFocusChangeListener focusChangeListener;

    private final AudioManager audioManager;
    private final AudioDeviceCallback audioDeviceCallback;

    private AudioSwitchListener switchListener;
    private onPerResultListener onPerResultListener;

    /**
     * Last route code reported to the listener. Starting at -1 lets the first report through, and
     * the value only changes when a listener is set.
     */
    private int curDev = -1;
    /**
     * When true, both device callbacks reapply the speaker route instead of following plugged
     * devices. forceSpeakerOutput sets it; switchAudioDevice and release clear it.
     */
    private boolean forceSpeakerEnabled;

    private static final int AUDIO_STREAM    = AudioManager.STREAM_VOICE_CALL;
    private static final int AUDIO_FOCUS_MODE = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;


    /**
     * Return codes of switchAudioDevice.
     */
    public static int RES_SUCCESS                = 0;
    public static int RES_CANT_EARPIECE_WHEN_HEADSET = 1;
    public static int RES_WITHOUT_AUDIO_FOCUS    = 2;
    public static int RES_NO_HEADSET             = 3;

    private final Context context;


    public AudioRouter(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        audioDeviceCallback = new AudioDeviceCallback() {
            @Override
            public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
                if(forceSpeakerEnabled){
                    applySpeakerRoute();
                    return;
                }

                // n counts iterations that found neither Bluetooth nor wired output. The checks
                // look at all current outputs rather than at the element itself, so either the
                // first iteration breaks or every iteration fails the same way. If none breaks, n
                // equals the array length and the earpiece is chosen; an empty array also gives 0
                // == 0 and selects the earpiece.
                int n = 0;
                for (AudioDeviceInfo addedDevice : addedDevices) {
                     if (isBluetoothConnected()) {
                        switchToBluetooth();
                        break;
                    } else if (isWiredHeadsetConnected()) {
                        switchToWiredHeadset();
                        break;
                    }
                    n++;
                }

                if (n == addedDevices.length) {
                    switchToEarpiece();
                }
            }

            @Override
            public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                if(forceSpeakerEnabled){
                    applySpeakerRoute();
                    return;
                }

                // Losing a wired headset falls back to Bluetooth if present, and losing a
                // Bluetooth output falls back to a wired headset.
                for (AudioDeviceInfo removedDevice : removedDevices) {
                    if (isWiredHeadsetDevice(removedDevice)) {
                        if (isBluetoothConnected()) {
                            switchToBluetooth();
                        }
                    } else if (isBluetoothOutputDevice(removedDevice)) { // Bluetooth audio device
                        //旧设备断开时检查其他设备
                        if (isWiredHeadsetConnected()) {
                            switchToWiredHeadset();
                        }
                    }
                }
                // After the loop, if no headset of either kind remains, the earpiece takes over,
                // whatever was removed.
                if (!isBluetoothConnected() && !isWiredHeadsetConnected()) {
                    switchToEarpiece();
                }
            }
        };
        // Registering the device callback makes Android report outputs that are already connected
        // through onAudioDevicesAdded, so an initial route is applied during construction.
        initAudioFocus();
        setupAudioRouting();
    }

    /**
     * Returns true only if the speaker route took effect. On Android 12 and later it selects the
     * built-in speaker from the available communication devices. If that speaker is absent or
     * rejected, or on older versions, it falls back to setSpeakerphoneOn and reads back
     * isSpeakerphoneOn. Any exception yields false with no listener notification.
     */
    private boolean applySpeakerRoute() {
        boolean success = false;
        try {
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                List<AudioDeviceInfo> devices = audioManager.getAvailableCommunicationDevices();
                AudioDeviceInfo speaker = null;
                for (AudioDeviceInfo d : devices) {
                    if (d.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                        speaker = d;
                        break;
                    }
                }
                // The previous communication device is cleared even when no speaker is found, and
                // the fallback below decides the route.
                audioManager.clearCommunicationDevice();
                if (speaker != null) {
                    success = audioManager.setCommunicationDevice(speaker);
                }
            }

            if (!success) {
                audioManager.setSpeakerphoneOn(true);
                success = audioManager.isSpeakerphoneOn();
            }

            if (success) {
                syncVolume();
                notifyDeviceChanged(1);
            }

            return success;
        } catch (Exception e) {
            Log.e(TAG, "Force speaker output failed", e);
            return false;
        }
    }

    private void initAudioFocus() {
        // Only a permanent loss abandons focus; a transient loss and a regain are only logged.
        focusChangeListener = focusChange -> {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.w(TAG, "Audio focus permanently lost");
                    releaseAudioFocus();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Log.d(TAG, "Audio focus temporarily lost");
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.d(TAG, "Audio focus regained");
                    break;
            }
        };

        // On Android O and later, focus goes through this request object. Earlier versions use the
        // listener alone, so audioFocusRequest stays null there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioFocusRequest = new AudioFocusRequest.Builder(AUDIO_FOCUS_MODE)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build())
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(focusChangeListener)
                    .build();
        }
    }

    private boolean isBluetoothConnected() {
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for (AudioDeviceInfo device : devices) {
            if (isBluetoothOutputDevice(device)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A2DP counts as Bluetooth here as well as SCO, so a media-only Bluetooth output also makes
     * isBluetoothConnected true.
     */
    private boolean isBluetoothOutputDevice(AudioDeviceInfo device) {
        return device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO ||
                device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP;
    }

    private boolean isWiredHeadsetConnected() {
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for (AudioDeviceInfo device : devices) {
            if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                    device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                return true;
            }
        }
        return false;
    }

    private boolean isWiredHeadsetDevice(AudioDeviceInfo device) {
        return device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET;
    }

    /**
     * Codes used are 0 for the earpiece, 1 for the speaker and 3 for Bluetooth; the wired route
     * passes AudioDeviceInfo.TYPE_WIRED_HEADPHONES. Reporting the current code again is
     * suppressed.
     */
    private void notifyDeviceChanged(int deviceType) {
        if (switchListener != null && curDev != deviceType) {
            curDev = deviceType;
            switchListener.onAudioDeviceChanged(deviceType);
        }
    }

    private void releaseAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
        } else {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
        Log.d(TAG, "Audio focus released");
    }

    /**
     * Success means AUDIOFOCUS_REQUEST_GRANTED only. Delayed gain is accepted by the request, so a
     * delayed result is possible and counts as failure here.
     */
    private boolean requestAudioFocus() {
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            result = audioManager.requestAudioFocus(audioFocusRequest);
        } else {
            result = audioManager.requestAudioFocus(focusChangeListener,
                    AudioManager.STREAM_VOICE_CALL,
                    AUDIO_FOCUS_MODE);
        }

        boolean success = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        Log.d(TAG, "Audio focus request: " + (success ? "Granted" : "Denied"));
        return success;
    }

    private void setupAudioRouting() {
        // With a null handler, callbacks are delivered on the main looper.
        audioManager.registerAudioDeviceCallback(audioDeviceCallback, null);
    }

    private void switchToBluetooth() {
        try {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
            audioManager.setSpeakerphoneOn(false);

            notifyDeviceChanged(3);
        } catch (Exception e) {
            Log.e(TAG, "Error switching to Bluetooth", e);
        }
    }

    private void switchToEarpiece() {
        try {

            // 先设置为扬声器模式
            audioManager.setSpeakerphoneOn(true);
            // 再设置为听筒模式，以激活手机听筒
            audioManager.setSpeakerphoneOn(false);

            // 关闭蓝牙SCO连接
            if (audioManager.isBluetoothScoOn()) {
                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();
            }

            // 设置音频模式为通话模式
             audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

            // 设置通话音量为最大值的一半
            int maxVoiceCallVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            // Integer division: a maximum of 7 gives a volume of 3. Flags 0 means no volume UI is
            // shown.
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxVoiceCallVolume/2, 0);

            syncVolume(); // 音量同步
            notifyDeviceChanged(0);
        } catch (Exception e) {
            Log.e(TAG, "Earpiece switch error", e);
        }

    }

    private void switchToSpeaker(){
        // 打开扬声器
        audioManager.setSpeakerphoneOn(true);

        // 设置音频模式为通话模式
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

        // 关闭蓝牙音频
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);

        // 设置通话音量为最大值
        int maxVoiceCallVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        // Full voice-call volume, again with flags 0 so no volume UI appears.
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxVoiceCallVolume, 0);

        syncVolume();
        notifyDeviceChanged(1);
    }

    /**
     * Leaves the audio mode as it is and only turns off SCO and the speakerphone, so the system's
     * wired routing applies.
     */
    private void switchToWiredHeadset() {
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
        audioManager.setSpeakerphoneOn(false);
        notifyDeviceChanged(AudioDeviceInfo.TYPE_WIRED_HEADPHONES);
    }

    /**
     * Only logs the current and maximum volume of the voice-call stream; it changes nothing.
     */
    private void syncVolume() {
        int currentVolume = audioManager.getStreamVolume(AUDIO_STREAM);
        int maxVolume = audioManager.getStreamMaxVolume(AUDIO_STREAM);
        Log.d(TAG, "Current volume: " + currentVolume + "/" + maxVolume);
    }

    /**
     * The flag is set before rerouting so that later device events keep the speaker. The focus
     * result is ignored here, unlike in switchAudioDevice.
     */
    public boolean forceSpeakerOutput() {
        forceSpeakerEnabled = true;
        requestAudioFocus();
        return applySpeakerRoute();
    }

    /**
     * Returns 2 when any Bluetooth or wired output is present and 1 otherwise, matching the
     * headset and speaker codes of switchAudioDevice.
     */
    public int getEnableDevice(){
        if(isBluetoothConnected() || isWiredHeadsetConnected()){
            return 2;
        }
        return 1;
    }

    /**
     * Abandons focus and stops device callbacks first, then undoes the forced-speaker settings.
     * MODE_NORMAL is restored and SCO stopped in every case.
     */
    public void release() {
        releaseAudioFocus();
        audioManager.unregisterAudioDeviceCallback(audioDeviceCallback);
        if (forceSpeakerEnabled) {
            forceSpeakerEnabled = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                audioManager.clearCommunicationDevice();
            }
            audioManager.setSpeakerphoneOn(false);
            audioManager.setBluetoothScoOn(false);
        }
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.stopBluetoothSco();
    }

    /**
     * The callbacks reach onPerResultListener only if one is set when the permission result
     * arrives.
     */
    public void requestPer(Activity activity){
        String [] permission = {
                "android.permission.RECORD_AUDIO"
        };

        EsayPermissions.with(activity)
                .permission(permission)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        if (onPerResultListener != null) {
                            onPerResultListener.onGranted(granted, all);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (onPerResultListener != null) {
                            onPerResultListener.onDenied(denied, quick);
                        }
                    }
                });
    }

    public void setOnPerResultListener(onPerResultListener listener) {
        onPerResultListener = listener;
    }

    public void setSwitchListener(AudioSwitchListener listener) {
        switchListener = listener;
    }

    public interface AudioSwitchListener {
        void onAudioDeviceChanged(int deviceType);
    }

    /**
     * When focus is not granted, this returns RES_WITHOUT_AUDIO_FOCUS before touching any route;
     * otherwise it clears forced-speaker mode. For example, deviceType 0 with a wired headset
     * plugged in returns RES_CANT_EARPIECE_WHEN_HEADSET and leaves the route unchanged. An unknown
     * type is logged and still returns RES_SUCCESS.
     */
    public int switchAudioDevice(int deviceType) {
        if (!requestAudioFocus()) {
            Log.e(TAG, "Cannot switch device without audio focus");
            return RES_WITHOUT_AUDIO_FOCUS;
        }

        forceSpeakerEnabled = false;
        Log.d(TAG, "switchAudioDevice: " + deviceType);
        switch (deviceType) { // 0听筒、1扬声器、2耳机（蓝牙或有线）
            case 0:
                if (isBluetoothConnected() || isWiredHeadsetConnected()) {
                    return RES_CANT_EARPIECE_WHEN_HEADSET;
                }else{
                    switchToEarpiece();
                }
                break;
            case 1:
                switchToSpeaker();
                break;
            case 2:
                // Bluetooth wins when both kinds of headset are connected.
                if (isBluetoothConnected()) {
                    switchToBluetooth();
                } else if (isWiredHeadsetConnected()) {
                    switchToWiredHeadset();
                } else {
                    return RES_NO_HEADSET;
                }
                break;
            default:
                Log.e(TAG, "Invalid device type: " + deviceType);
        }

        return RES_SUCCESS;
    }

    public interface onPerResultListener {
        void onGranted(List<String> granted, boolean allGranted);
        void onDenied(List<String> denied, boolean quick);
    }


}
