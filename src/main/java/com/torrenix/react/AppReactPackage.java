package com.torrenix.react;

import androidx.annotation.NonNull;

import cn.ellazo.torrenix.cstore.modules.PcmRecorderModule;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's native modules and views for React Native: the router ("NativeRouter"), the PCM
 * recorder and the scanner view.
 */
public class AppReactPackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        return Arrays.asList(new RNRouterModule(reactContext), new PcmRecorderModule(reactContext));
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Collections.singletonList(new RNScanManager(reactContext));
    }
}
