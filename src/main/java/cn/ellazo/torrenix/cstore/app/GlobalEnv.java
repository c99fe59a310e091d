package cn.ellazo.torrenix.cstore.app;

import com.torrenix.library.utils.SharedUtil;

/**
 * The server environment the app talks to: 0 test, 1 production, 2 stage, 3 local. Kept in the
 * settings so the debug menu's choice survives a restart.
 */
public class GlobalEnv {
    private static final String KEY_ENV = "envModel";

    public static int getEnvModel() {
        return SharedUtil.instance(BaseApp.getContext()).getInt(KEY_ENV, 1);
    }

    public static void setEnvModel(int envModel) {
        SharedUtil.instance(BaseApp.getContext()).saveInt(KEY_ENV, envModel);
    }
}
