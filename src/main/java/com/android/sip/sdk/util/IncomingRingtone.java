/*
 * Plays a looping incoming-call ringtone through one static MediaPlayer on the ring audio stream.
 * The setRingtone methods record a single custom source by setting customType and clearing the
 * other source fields, and resetToDefault clears them all so the bundled asset ring.mp3 is used.
 * start builds a fresh player, lets setPlayerDataSource pick the source from customType, then
 * prepares it, starts it and sets started. stop stops and releases the player and clears started.
 * Playback errors are logged, not thrown, and leave no player behind.
 */
package com.android.sip.sdk.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.android.sip.sdk.log.SipLogger;

/**
 * 来电振铃播放器。
 *
 * <p>
 * <b>默认铃声来源</b>：{@code assets/ring.mp3}，交付方应放入该文件。
 * 若播放失败会记录错误日志，不抛异常。</p>
 *
 * <p><b>自定义铃声来源</b>：调用 {@link #setRingtoneAsset(android.content.Context, String)}、
 * {@link #setRingtoneRawResource(android.content.Context, int)}、
 * {@link #setRingtoneFile(android.content.Context, String)} 或
 * {@link #setRingtoneUri(android.content.Context, android.net.Uri)} 进行配置，
 * 配置后优先使用；{@link #resetToDefault()} 恢复默认 {@code ring.mp3}。</p>
 *
 * <p>播放时铃声音频流采用 {@link android.media.AudioManager#STREAM_RING}，音量随系统铃声调节。</p>
 */
public final class IncomingRingtone {

    private static final String TAG = IncomingRingtone.class.getSimpleName();

    /** 默认铃声 assets 文件名 */
    private static final String DEFAULT_ASSET_NAME = "ring.mp3";

    /** 自定义铃声来源类型 */
    public enum SourceType {
        /** assets 目录下的文件（需 {@link #setRingtoneAsset} 时指定路径） */
        ASSETS,
        /** res/raw 资源（需 {@link #setRingtoneRawResource} 时指定 resId） */
        RAW_RESOURCE,
        /** 外部存储/内部存储中的文件路径 */
        FILE_PATH,
        /** 内容 Uri */
        URI
    }

    /**
     * The only playback instance. It is null whenever nothing is ringing and is replaced or
     * released only inside the synchronized start and stop.
     */
    private static MediaPlayer player;
    /**
     * Becomes true only after player.start() succeeds. start checks it so that a second call does
     * not restart the tone.
     */
    private static boolean started;

    /** 自定义铃声：assets 路径 */
    private static volatile String customAssetPath;
    /** 自定义铃声：raw 资源 ID，-1 表示未设置 */
    private static volatile int customRawResId = -1;
    /** 自定义铃声：文件路径 */
    private static volatile String customFilePath;
    /** 自定义铃声：Uri */
    private static volatile Uri customUri;
    /** 当前自定义来源类型，null 表示使用默认 assets ring.mp3 */
    private static volatile SourceType customType;
    /** 用于解析 Uri 的 Context，在 setRingtoneXxx 时传入 */
    private static volatile Context appContext;

    private IncomingRingtone() {
    }

    /** 当前是否已进入响铃播放状态（已调用 {@link #start} 且未 {@link #stop}）。 */
    public static synchronized boolean isPlaying() {
        return started;
    }

    /**
     * Callers already hold the class lock. player is set to null even when release throws, so the
     * next start always builds a new instance.
     */
    private static void release() {
        if (player != null) {
            try {
                player.release();
            } catch (Exception e) {
                SipLogger.getInstance().e(TAG, "release play incoming ringtone exc ", e);
            }
            player = null;
        }
    }

    /** 清除自定义配置，后续 {@link #start} 使用默认 assets/ring.mp3。 */
    public static void resetToDefault() {
        // With customType null, setPlayerDataSource takes the default ring.mp3 branch. The other
        // fields are cleared as well, so no stale source is left.
        customType = null;
        customAssetPath = null;
        customRawResId = -1;
        customFilePath = null;
        customUri = null;
        SipLogger.getInstance().i(TAG, "resetToDefault " + DEFAULT_ASSET_NAME);
    }

    /** 按当前来源向 player 设置数据源。 */
    private static void setPlayerDataSource(Context ctx) throws Exception {
        // Reads the volatile type once, so the null check and the switch see the same value even
        // if a setter runs at the same time.
        SourceType type = customType;
        if (type == null) {
            AssetFileDescriptor afd = ctx.getAssets().openFd(DEFAULT_ASSET_NAME);
            // The asset is read by file descriptor plus start offset and length. After
            // setDataSource returns, the caller may close the descriptor, which is done on the
            // next line.
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            return;
        }
        switch (type) {
            case ASSETS:
                AssetFileDescriptor afdAsset = ctx.getAssets().openFd(customAssetPath);
                player.setDataSource(afdAsset.getFileDescriptor(), afdAsset.getStartOffset(), afdAsset.getLength());
                afdAsset.close();
                break;
            case RAW_RESOURCE:
                AssetFileDescriptor afdRaw = ctx.getResources().openRawResourceFd(customRawResId);
                // A null descriptor becomes an exception, so start's catch block logs it and
                // releases the player.
                if (afdRaw == null) {
                    throw new IllegalStateException("raw resource not found: " + customRawResId);
                }
                player.setDataSource(afdRaw.getFileDescriptor(), afdRaw.getStartOffset(), afdRaw.getLength());
                afdRaw.close();
                break;
            case FILE_PATH:
                // The path is opened directly. The app needs read access to it, or
                // prepare/setDataSource throws into start's catch.
                player.setDataSource(customFilePath);
                break;
            case URI:
                // Prefers the application context saved by setRingtoneUri and falls back to the
                // caller's application context.
                Context u = (appContext != null) ? appContext : ctx.getApplicationContext();
                player.setDataSource(u, customUri);
                break;
            default:
                throw new IllegalStateException("unknown ringtone source type: " + type);
        }
    }

    /**
     * 使用 assets 中的自定义路径作为响铃。
     *
     * @param context   用于访问 assets，不可为 null
     * @param assetPath assets 下相对路径，如 {@code rings/incoming.mp3}
     */
    public static synchronized void setRingtoneAsset(Context context, String assetPath) {
        // Invalid input is ignored and the previous configuration stays in effect.
        if (context == null || TextUtils.isEmpty(assetPath)) {
            return;
        }
        // Only the application context is kept, so the passed context, for example an Activity, is
        // not retained.
        appContext = context.getApplicationContext();
        customType = SourceType.ASSETS;
        customAssetPath = assetPath;
        // Clearing the other fields keeps exactly one custom source set at a time.
        customRawResId = -1;
        customFilePath = null;
        customUri = null;
        SipLogger.getInstance().i(TAG, "setRingtoneAsset path: " + assetPath);
    }

    /**
     * 使用 res/raw 中的资源作为响铃。
     *
     * @param context 用于访问资源，不可为 null
     * @param rawResId R.raw 中的资源 id，例如 {@code R.raw.my_ring}，须大于 0
     */
    public static void setRingtoneRawResource(Context context, int rawResId) {
        // Ids of 0 or below are rejected, which keeps -1 usable as the unset marker.
        if (context == null || rawResId <= 0) {
            return;
        }
        appContext = context.getApplicationContext();
        customType = SourceType.RAW_RESOURCE;
        customRawResId = rawResId;
        customAssetPath = null;
        customFilePath = null;
        customUri = null;
        SipLogger.getInstance().i(TAG, "setRingtoneRawResource id: " + rawResId);
    }

    /**
     * 使用本地文件作为响铃。
     *
     * @param context  可为 null
     * @param filePath 文件绝对路径，如 {@code /sdcard/Music/ring.mp3}
     */
    public static void setRingtoneFile(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // A file path needs no context to open, so appContext is replaced only when one is given.
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        customType = SourceType.FILE_PATH;
        customFilePath = filePath;
        customAssetPath = null;
        customRawResId = -1;
        customUri = null;
        SipLogger.getInstance().i(TAG, "setRingtoneFile path: " + filePath);
    }

    /**
     * 使用内容 Uri 作为响铃（如 {@code content://media/external/audio/...}）。
     *
     * @param context 用于解析 Uri，不可为 null
     * @param uri     音频内容 Uri
     */
    public static void setRingtoneUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }
        appContext = context.getApplicationContext();
        customType = SourceType.URI;
        customUri = uri;
        customAssetPath = null;
        customRawResId = -1;
        customFilePath = null;
        SipLogger.getInstance().i(TAG, "setRingtoneUri: " + uri);
    }

    /**
     * 开始循环播放来电振铃；已在播放或 context 为 null 时直接返回。
     *
     * @param context 用于加载铃声资源
     */
    public static synchronized void start(Context context) {
        if (started) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            // Drops any leftover player before a new one is created.
            if (player != null) {
                release();
            }
            player = new MediaPlayer();
            setPlayerDataSource(context);
            // The stream type has to be set before prepare for MediaPlayer to apply it.
            player.setAudioStreamType(AudioManager.STREAM_RING);
            player.setLooping(true);
            player.setVolume(1f, 1f);
            // Synchronous prepare blocks the calling thread, while holding the class lock, until
            // the source is loaded.
            player.prepare();
            player.start();
            started = true;
        } catch (Exception e) {
            // Any failure, including a missing asset, leaves started false and the player
            // released, so a later start can retry.
            started = false;
            release();
            SipLogger.getInstance().e(TAG, "start play incoming ringtone exc ", e);
        }
    }

    /** 停止并释放播放器 */
    public static synchronized void stop() {
        if (player != null) {
            try {
                // stop can throw if the player never reached a started state. The error is logged
                // and release still runs.
                player.stop();
            } catch (Exception e) {
                SipLogger.getInstance().e(TAG, "stop play incoming ringtone exc ", e);
            }
        }
        release();
        started = false;
    }
}
