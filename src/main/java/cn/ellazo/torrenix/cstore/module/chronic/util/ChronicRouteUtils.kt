/*
 * Handles native route strings. handleSpecialBusinessRoute tries to go back to an already-open
 * screen for three known route patterns. parseUrlForKey pulls one query parameter out of a URL
 * string.
 */
package cn.ellazo.torrenix.cstore.module.chronic.util

import android.net.Uri
import android.text.TextUtils
import cn.ellazo.torrenix.cstore.common.SerializableMap
import cn.ellazo.torrenix.cstore.utils.ActivityManager
import com.torrenix.library.utils.IntentUtils

object ChronicRouteUtils {
    @JvmStatic
    fun handleSpecialBusinessRoute(nativeRoute: String?, serializableMap: SerializableMap?): Boolean {
        // The checks run in order and the first successful back-navigation returns true. If a
        // pattern matches but going back fails, the route falls through to the later checks and
        // finally to false.
        if (nativeRoute == null) return false

        if (nativeRoute.contains("Chronicdisease/healthRecords") &&
            nativeRoute.contains("source=healthReportAI")
        ) {
            if (ActivityManager.getInstance()
                    .backToWebViewActivity("Chronicdisease/healthRecords", true)
            ) {
                return true
            }
        }

        if (nativeRoute.contains("cstore/ncds/testtype") &&
            ActivityManager.getInstance().isExistActivity("ChronicTestTypeActivity")
        ) {
            if (ActivityManager.getInstance().backToActivity("ChronicTestTypeActivity", true)) {
                return true
            }
        }

        if (nativeRoute.contains("torrenix://cstore/membersearch/index") &&
            ActivityManager.getInstance().isExistActivity("ChronicMemberSearchActivity")
        ) {
            if (ActivityManager.getInstance().backToActivity("ChronicMemberSearchActivity", true)) {
                return true
            }
        }

        return false
    }

    @JvmStatic
    fun parseUrlForKey(url: String?, key: String): String? {
        if (TextUtils.isEmpty(url)) return null
        // This substring guard skips parsing when the URL lacks either '?' or '='. For example,
        // "a/b?x" returns null without calling Uri.parse.
        if (!url!!.contains("?") || !url.contains("=")) return null
        return IntentUtils.getQueryParameter(Uri.parse(url), key)
    }
}
