/*
 * Routes a separate path to the parent's native full-screen web page and changes nothing but the
 * requested orientation.
 */
package cn.ellazo.torrenix.cstore.module.app;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * The full-screen native web page turned to landscape.
 */
@Route(path = "/hybrid/landscapeFullScreenWeb")
public class LandFullScreenWebViewActivity extends NativeFullScreenWebViewActivity {

    @Override
    protected void onInitialization(Bundle savedInstanceState) {
        // Asked for before the parent's initialization runs, so all of the inherited setup comes
        // after the landscape request.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onInitialization(savedInstanceState);
    }
}
