/*
 * Maps the environment model stored by GlobalEnv to a matching pair of hosts. Both getters read
 * GlobalEnv on every call, so a switch made in the debug menu applies to the next lookup.
 */
package cn.ellazo.torrenix.cstore.app;

import cn.ellazo.torrenix.cstore.constant.ApiConstant;

/**
 * The API and H5 hosts of the current environment (GlobalEnv).
 */
public class ApiManager {
    private static final ApiManager INSTANCE = new ApiManager();

    public static ApiManager getInstance() {
        return INSTANCE;
    }

    public String getBaseURL() {
        // Models 0, 2 and 3 pick the test, stage and local hosts; any other value, including
        // GlobalEnv's default of 1, falls to production.
        switch (GlobalEnv.getEnvModel()) {
            case 0: return ApiConstant.BASETESTURL;
            case 2: return ApiConstant.BASESTAGEURL;
            case 3: return ApiConstant.BASELOCALURL;
            default: return ApiConstant.BASEURL;
        }
    }

    public String getWebURL() {
        switch (GlobalEnv.getEnvModel()) {
            case 0: return ApiConstant.WEBTESTURL;
            case 2: return ApiConstant.WEBSTAGEURL;
            case 3: return ApiConstant.WEBLOCALURL;
            default: return ApiConstant.WEBURL;
        }
    }
}
