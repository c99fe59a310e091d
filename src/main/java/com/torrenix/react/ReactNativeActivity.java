/*
 * Hosts a React Native page on the /react/index route, a path that RNRouterModule opens directly.
 * On each resume and pause it logs the page start or end under mPageName and emits a
 * NativeSendToRN event whose eventName is viewDidAppear or viewDidDisappear. An instance restored
 * from saved state sends the app back to SplashActivity in a fresh task.
 */
package com.torrenix.react;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.ellazo.torrenix.cstore.manage.uelog.GUELog;
import cn.ellazo.torrenix.cstore.module.app.SplashActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.vellerex.rn.activity.ReactRootActivity;
import com.torrenix.library.utils.log.Logger;

@Route(path = ReactNativeActivity.TAG)
public class ReactNativeActivity extends ReactRootActivity {
    public static final String TAG = "/react/index";
    private String mPageName;

    private DeviceEventManagerModule.RCTDeviceEventEmitter getEventEmitter() {
        // Null until the React instance manager has a current context, so lifecycle events before
        // then are not sent.
        return (this.getReactInstanceManager() != null && this.getReactInstanceManager().getCurrentReactContext() != null) ? this.getReactInstanceManager().getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class) : null;
    }

    protected String initPageName() {
        String pageName = getLocalClassName();
        Logger.v("localClassName=" + pageName);
        return pageName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(0x22);
        // The page name defaults to the local class name and is replaced by gInitView when that is
        // non-empty.
        mPageName = initPageName();
        if (!TextUtils.isEmpty(gInitView)){
            mPageName = gInitView;
        }
        // A non-null saved state means the activity is being restored, so the whole task is
        // cleared and restarted at SplashActivity.
        if (savedInstanceState != null){
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
    @Override
    protected void onPause() {
        // The page end is logged before super.onPause, while the page start is logged after
        // super.onResume.
        trackEndPage();
        super.onPause();
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("eventName", "viewDidDisappear");
        if (getEventEmitter() != null)
            getEventEmitter().emit("NativeSendToRN", writableMap);
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackBeginPage();
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("eventName", "viewDidAppear");
        if (getEventEmitter() != null)
            getEventEmitter().emit("NativeSendToRN", writableMap);
    }

    protected void trackBeginPage() {
        GUELog.trackBeginPage(this, mPageName);
    }

    protected void trackEndPage() {
        GUELog.trackEndPage(this, mPageName);
    }
}
