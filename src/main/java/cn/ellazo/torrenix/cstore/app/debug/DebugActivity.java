/*
 * Shows DebugSettingFragment in debug_container; the demo list later replaces it in that same
 * container.
 */
package cn.ellazo.torrenix.cstore.app.debug;

import android.os.Bundle;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseActivity;

/**
 * Hosts the debug settings (DebugSettingFragment) and the demo list it opens.
 */
public class DebugActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_debug;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // After a recreation, the fragment manager restores the fragment already in the container.
        // Adding one only when the container is empty avoids stacking a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.debug_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.debug_container, new DebugSettingFragment()).commitNow();
        }
    }
}
