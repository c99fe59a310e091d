/*
 * Sends each analytics call to the log instead of a service. Every method builds one text line and
 * writes it at debug level through Logger under the "uelog" tag. The class keeps no state, and its
 * calls can come in any order. The Context parameters of the page methods are not used.
 */
package cn.ellazo.torrenix.cstore.manage.uelog;

import android.content.Context;

import com.torrenix.library.utils.log.Logger;

/**
 * The app's analytics calls. The analytics service is outside the app, so each call is recorded
 * through Logger under the "uelog" tag.
 */
public class GUELog {
    private static final String TAG = "uelog";

    public static void log(EventEnum event) {
        log(event.getEventId(), event.getEventName());
    }

    public static void log(String eventId, String eventName) {
        Logger.t(TAG).d("event " + eventId + " " + eventName);
    }

    /** An event with properties given as key, value, key, value... */
    public static void logEvent(String eventName, Object... keyValues) {
        StringBuilder builder = new StringBuilder("event ").append(eventName);
        // Reads the varargs as key and value pairs. A trailing key with no value is dropped, and a
        // null array logs only the name. For example, logEvent("scan", "count", 3, "x") logs
        // "event scan count=3".
        for (int i = 0; keyValues != null && i + 1 < keyValues.length; i += 2) {
            builder.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
        }
        Logger.t(TAG).d(builder.toString());
    }

    public static void trackBeginPage(Context context, String pageName) {
        // trackBeginPage and trackEndPage each log a single line and do not link to each other, so
        // they do not measure how long a page was open.
        Logger.t(TAG).d("page begin " + pageName);
    }

    public static void trackEndPage(Context context, String pageName) {
        Logger.t(TAG).d("page end " + pageName);
    }

    public static void login(String userId, boolean anonymous) {
        Logger.t(TAG).d("login " + userId + (anonymous ? " anonymous" : ""));
    }

    public static void profileSet(String businessId, String roles, String posts, String phone, String name,
                                  String userId, String storeName, String storeId) {
        Logger.t(TAG).d("profile businessId=" + businessId + " roles=" + roles + " posts=" + posts + " phone=" + phone
                + " name=" + name + " userId=" + userId + " storeName=" + storeName + " storeId=" + storeId);
    }
}
