/*
 * Detects screenshots by watching the media store. startListen registers one ContentObserver on
 * the external images table, including descendant URIs, with callbacks delivered on the main
 * thread. Each change queries the given URI for the newest image path, and handleMediaRowData
 * reports it when the lowercased path contains a keyword and differs from the last reported path.
 * stopListen unregisters the observer and forgets that path. setListener must be called before
 * shots occur; with no listener, matches are neither reported nor remembered.
 */
package cn.ellazo.torrenix.cstore.module.achievement.manager;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches the media store for new images and reports those whose path names a screenshot.
 */
public class ScreenShotListenManager {
    /**
     * Matched as substrings of the lowercased full path. For example,
     * ".../Pictures/Screenshots/a.png" matches "screenshot".
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture",
            "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap", "截屏"};
    private final Context context;
    private OnScreenShotListener listener;
    private ContentObserver observer;
    /**
     * Path of the last report; a repeated change for the same image is ignored. stopListen clears
     * it so the same image can be reported after a restart.
     */
    private String lastPath;

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private ScreenShotListenManager(Context context) {
        // Holds the application context, so keeping this manager alive does not keep an Activity
        // alive.
        this.context = context.getApplicationContext();
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        // Calling startListen twice registers only one observer.
        if (observer != null) return;
        // The main-looper Handler makes onChange, and with it the listener, run on the main
        // thread.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // When onChange gives no URI, the whole external images table is queried instead.
                handleMediaContentChange(uri == null ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : uri);
            }
        };
        // notifyForDescendants is true, so changes to individual image URIs under this table also
        // arrive.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stopListen() {
        if (observer != null) context.getContentResolver().unregisterContentObserver(observer);
        observer = null;
        lastPath = null;
    }

    /** Reads the newest image under uri and reports it if it is a screenshot. */
    private void handleMediaContentChange(Uri uri) {
        // Sorting by DATE_ADDED descending makes the first row the newest image. Any exception,
        // such as a missing read permission, is swallowed, and nothing is reported.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA},
                null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc")) {
            if (cursor != null && cursor.moveToFirst()) handleMediaRowData(cursor.getString(0));
        } catch (Exception ignored) {
        }
    }

    /** Reports a new image path once if it names a screenshot. */
    public void handleMediaRowData(String path) {
        // A null listener returns before lastPath is set, so the path can still be reported after
        // a listener is attached.
        if (path == null || path.equals(lastPath) || listener == null) return;
        String lower = path.toLowerCase();
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                // Only matching paths are remembered, so non-screenshot images never block a later
                // report.
                lastPath = path;
                listener.onShot(path);
                return;
            }
        }
    }
}
