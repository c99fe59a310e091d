package cn.ellazo.torrenix.cstore.module.mine.login;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.torrenix.library.http.GHttp;

import java.util.List;
import java.util.Map;

/**
 * The app's common request parameters (store, business, organization) for H5 pages.
 */
public class UrlParamBean {

    /**
     * Appends every GHttp common parameter that has a value and that url does not carry yet,
     * encoded, with '?' or '&' as url needs. A URL with a "#/" route gets them after the route,
     * where the page reads its query.
     */
    public static String pingUrlParam(Context context, String url) {
        if (TextUtils.isEmpty(url)) return url;
        StringBuilder builder = new StringBuilder(url);
        for (Map.Entry<String, List<String>> entry : GHttp.getInstance().getCommonParams().urlParamsMap.entrySet()) {
            List<String> values = entry.getValue();
            String value = values == null || values.isEmpty() ? null : values.get(0);
            if (TextUtils.isEmpty(value) || hasParam(builder.toString(), entry.getKey())) continue;
            builder.append(queryStart(builder.toString()) ? '&' : '?')
                    .append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(value));
        }
        return builder.toString();
    }

    /** Whether the part after the last '#' (or the whole url) already has a query. */
    private static boolean queryStart(String url) {
        int hash = url.lastIndexOf('#');
        return url.indexOf('?', hash + 1) >= 0;
    }

    private static boolean hasParam(String url, String key) {
        String encoded = Uri.encode(key);
        return url.matches(".*[?&]" + java.util.regex.Pattern.quote(encoded) + "=.*");
    }
}
