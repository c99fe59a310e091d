package cn.ellazo.torrenix.cstore.module.chronic.util;

import cn.ellazo.torrenix.cstore.app.ApiManager;

/**
 * Hosts of the chronic-care services.
 */
public class ChronicApiManager {

    /** The health service (outbound-call sign-in and the like), on the app's API host. */
    public static String getHealthUrl() {
        return ApiManager.getInstance().getBaseURL() + "/health";
    }
}
