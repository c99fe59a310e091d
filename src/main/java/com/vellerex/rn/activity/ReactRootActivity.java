package com.vellerex.rn.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.torrenix.react.AppReactPackage;

import java.util.Arrays;
import java.util.List;

/**
 * Hosts one React Native page. The page comes from the extras: "module" names the JS component
 * (the app's "cstore" by default), "initProps" carries gInitView and params as GRouter.openRN
 * puts them; a route opened by URL ("/react/index?path=X&k=v") gives its query values, path as
 * gInitView. The React host loads the app's packages the way React Native does; where the JS
 * engine can't load (it is native), the page stays empty and the activity runs on.
 */
public class ReactRootActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler {
    private static final String TAG = "ReactRootActivity";
    protected String gInitView;
    protected String moduleName;
    protected Bundle initProps;
    private ReactRootView reactRootView;
    private ReactInstanceManager reactInstanceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        moduleName = TextUtils.isEmpty(extras.getString("module")) ? "cstore" : extras.getString("module");
        initProps = extras.getBundle("initProps");
        if (initProps == null) {
            initProps = new Bundle();
            initProps.putString("gInitView", extras.getString("path"));
            initProps.putBundle("params", extras);
        }
        gInitView = initProps.getString("gInitView");
        reactRootView = new ReactRootView(this);
        setContentView(reactRootView);
        try {
            reactInstanceManager = ReactInstanceManager.builder()
                    .setApplication(getApplication())
                    .setCurrentActivity(this)
                    .setBundleAssetName("index.android.bundle")
                    .setJSMainModulePath("index")
                    .addPackages(getPackages())
                    .setUseDeveloperSupport(false)
                    .setInitialLifecycleState(LifecycleState.BEFORE_RESUME)
                    .build();
            reactRootView.startReactApplication(reactInstanceManager, moduleName, initProps);
        } catch (Throwable e) {
            // The JS engine is a native library; without it there is no React host to run.
            Log.w(TAG, "React host unavailable: " + e);
            reactInstanceManager = null;
        }
    }

    /** The packages whose modules and views React Native gets. */
    protected List<ReactPackage> getPackages() {
        return Arrays.asList(new MainReactPackage(), new AppReactPackage());
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reactInstanceManager != null) reactInstanceManager.onHostResume(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (reactInstanceManager != null) reactInstanceManager.onHostPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reactInstanceManager != null) reactInstanceManager.onHostDestroy(this);
        if (reactRootView != null) reactRootView.unmountReactApplication();
    }

    @Override
    public void onBackPressed() {
        if (reactInstanceManager != null) reactInstanceManager.onBackPressed();
        else super.onBackPressed();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (reactInstanceManager != null) reactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
    }
}
