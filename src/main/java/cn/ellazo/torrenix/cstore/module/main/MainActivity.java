package cn.ellazo.torrenix.cstore.module.main;

import android.os.Bundle;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseActivity;

/**
 * The main screen: the tab bar and the container its tabs show and hide their fragments in.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Only the home tab exists: its fragment is shown in the container.
        if (getSupportFragmentManager().findFragmentById(R.id.main_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, new HomePageFragment()).commitNow();
        }
    }
}
