/*
 * Exposes navigation to React Native JavaScript as the NativeRouter module. open and openWeb each
 * register one activity result listener, kept in mResultListener, then start a screen through
 * GRouter with a request code taken from mRequestCode. When a result comes back, the listener
 * turns it into a string or JSON and passes it to the JavaScript callback. open picks a hybrid web
 * page, a plain web URL, a direct GRouter route or a built Postcard from the shape of the url.
 * back returns to an existing route, and openAppSetting opens the system settings page for this
 * app.
 */
package com.torrenix.react;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.ellazo.torrenix.cstore.app.GRouter;
import cn.ellazo.torrenix.cstore.module.addressbook.model.AddressBookBean;
import cn.ellazo.torrenix.cstore.module.addressbook.util.PersonSelectManager;
import cn.ellazo.torrenix.cstore.module.memberdev.bean.MapAddressInfo;

import com.alibaba.android.arouter.facade.Postcard;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.torrenix.library.http.utils.Convert;
import com.torrenix.library.utils.IntentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@ReactModule(name = RNRouterModule.NAME)
public class RNRouterModule extends ReactContextBaseJavaModule {
    public static final String TAG = RNRouterModule.class.getSimpleName();
    public static final String NAME = "NativeRouter";
    /**
     * Raised by one on each open and openWeb call, so each launch gets its own request code; open
     * sets it to 802 for the address book, and later calls count up from there.
     */
    private int mRequestCode;
    public static final int SCANCODE = 1638;
    /**
     * Holds the map address from the last RESULT_OK whose intent had extras; each such result
     * overwrites it, with null when there is no "mapaddress" extra.
     */
    private MapAddressInfo mMapAddressInfo = null;
    /**
     * The result listener of the last open/openWeb call. A later call removes it, so a screen
     * that never returned a result leaves no listener to take another call's result.
     */
    private ActivityEventListener mResultListener;

    public RNRouterModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void open(String url, @Nullable ReadableMap readableMap, final Callback callback) {
        mRequestCode++;
        // Params from JavaScript are serialised into one JSON string under the key TAG, so the
        // target screen reads them as a single string, not as separate extras; the bundle stays
        // null when no map is given.
        Bundle bundle = null;
        if (readableMap != null && readableMap.toHashMap() != null) {
            bundle = new Bundle();
            JSONObject jsonObject = new JSONObject(readableMap.toHashMap());
            bundle.putString(TAG, jsonObject.toString());
        }
        // An empty url opens nothing, so no listener is registered for it.
        if(TextUtils.isEmpty(url)){return;}
        getReactApplicationContext().removeActivityEventListener(mResultListener);
        getReactApplicationContext().addActivityEventListener(mResultListener = new ActivityEventListener() {
            // This listener does not filter by requestCode, so it answers any result. It
            // unregisters on the first result it receives, whatever the result code, or when a
            // later open/openWeb call registers its own.
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
                getReactApplicationContext().removeActivityEventListener(this);
                if(resultCode == Activity.RESULT_OK){
                    Map<String,String> map = new HashMap<>();
                    if (intent != null && intent.getExtras() != null) {
                        String address = intent.getStringExtra("address");
                        mMapAddressInfo = intent.getParcelableExtra("mapaddress");
                        map.put("address",address);
                        if(mMapAddressInfo != null){
                            map.put("name",mMapAddressInfo.name);
                            map.put("city", mMapAddressInfo.city);
                            map.put("province", mMapAddressInfo.province);
                            map.put("area", mMapAddressInfo.area);
                            if (mMapAddressInfo.latLng != null){
                                final double latitude = mMapAddressInfo.latLng.getLatitude();
                                final double longitude = mMapAddressInfo.latLng.getLongitude();
                                map.put("latitude",String.valueOf(latitude));
                                map.put("longitude",String.valueOf(longitude));
                            }
                        }
                        // The JSON object has string values: address and, when a map address came
                        // back, also name, city, province and area, plus latitude and longitude as
                        // decimal strings if it has coordinates.
                        callback.invoke((Object) Convert.toJson(map));
                    }
                    // 802 is the request code used when opening the address book
                    if (requestCode == 802) {
                        ArrayList<AddressBookBean> addressBookBeans = PersonSelectManager.getInstance().getSelectPerson();
                        if (addressBookBeans != null) {
                            callback.invoke(Convert.toJson(addressBookBeans));
                            PersonSelectManager.getInstance().setSelectPerson(null);
                        }
                    }
                    return;
                }else if(resultCode == SCANCODE){
                    String code = null;
                    if (intent != null && intent.getExtras() != null) {
                        Bundle bunde = intent.getExtras();
                        code = bunde.getString("code");
                    }
                    callback.invoke(code);
                }
            }

            @Override
            public void onNewIntent(Intent intent) {

            }
        });
        String path = url;
        if(path.contains("/hybrid/index")) {
            // A hybrid url carries the real page in its url query parameter; weburl is null when
            // the url lacks '?' or '=' or has no such parameter.
            String weburl = parseUrlForKey(url, "url");
            // Only a url with the exact hybrid prefix and "ai-training" anywhere in it is
            // rewritten to the aiTraining route, with its query left as it was.
            if (!TextUtils.isEmpty(path) && path.contains("ai-training")
                    && path.startsWith("torrenix://cstore/hybrid/index?url=")) {
                path = path.replace("torrenix://cstore/hybrid/index?url=","torrenix://cstore/hybrid/aiTraining?url=");
                GRouter.getInstance().open(path);
                return;
            }
            if(containsQuestionMarks(path,2)){
                GRouter.getInstance().open(path);
            }else{
                if (bundle == null) {
                    GRouter.getInstance().openWeb(weburl);
                } else {
                    GRouter.getInstance().openWeb(weburl, bundle);
                }
            }
        }else if(path.startsWith("http")){
            if (bundle == null) {
                GRouter.getInstance().openWeb(url);
            } else {
                GRouter.getInstance().openWeb(url, bundle);
            }
        }else if(url.startsWith("torrenix://cstore/WXMiniProgram")
                ||url.contains("/hybrid/FullScreenWeb")
                ||url.contains("/uniapp/index")
                ||url.contains("/react/index")){
            // These routes are opened by url through GRouter.open, which is given neither the
            // bundle built above nor a request code.
            GRouter.getInstance().open(url);
        }else{
            if (bundle != null) {
                IntentUtils.parseUrlWithBundle(bundle, url);
            }
            // Forcing 802 here lets the result listener recognise the address book's result by its
            // request code.
            if(url.contains("torrenix://cstore/addressbook/home")){
                mRequestCode = 802;
            }
            Postcard postcard = GRouter.getInstance().build(url);

            if (bundle != null) {
                // putAll copies the route's own extras into the JSON bundle, so on a clash the
                // Postcard's value wins, and with() then gives the Postcard this merged bundle.
                bundle.putAll(postcard.getExtras());
                postcard = postcard.with(bundle);
            }
            if (postcard != null) {
                int oritage = postcard.getFlags();
                // A flag value of -1 is treated as none set; any other value is applied again
                // before navigating for a result with mRequestCode.
                if (-1 != oritage) {
                    postcard.withFlags(oritage).navigation(getCurrentActivity(), mRequestCode);
                } else {
                    // Starting an activity without an activity context needs
                    // FLAG_ACTIVITY_NEW_TASK, so it is added only when there is no current
                    // activity.
                    if (getCurrentActivity() == null) {
                        postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation(getCurrentActivity(), mRequestCode);
                    } else {
                        postcard.navigation(getCurrentActivity(), mRequestCode);
                    }
                }
            }
        }



    }
    /**
     * Goes to route key with SINGLE_TOP and CLEAR_TOP, so an existing instance comes to the front
     * and the screens above it close; value rides along as extras when it converts to a bundle.
     * The callback gets {ret: true} every time, without waiting on the navigation.
     */
    @ReactMethod
    public void back(String key, ReadableMap value, Callback callback) {
        Bundle bundle = Arguments.toBundle(value);
        Postcard postcard = GRouter.getInstance().build(key).withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (postcard != null) {
            if (bundle == null){
                postcard.navigation(getCurrentActivity());
            } else {
                postcard.with(bundle).navigation(getCurrentActivity());
            }
        }
        WritableMap writableMap = Arguments.createMap();
        writableMap.putBoolean("ret",true);
        callback.invoke(writableMap);
    }
    /**
     * Opens the /hybrid/index route with the raw url as its url extra, plus the JSON bundle when
     * params are given. Its listener answers only a SCANCODE result, with the "code" extra; any
     * other result removes the listener without calling back.
     */
    @ReactMethod
    public void openWeb(String url, @Nullable ReadableMap readableMap, final Callback callback) {
        mRequestCode++;
        Bundle bundle = null;
        if (readableMap != null && readableMap.toHashMap() != null) {
            bundle = new Bundle();
            JSONObject jsonObject = new JSONObject(readableMap.toHashMap());
            bundle.putString(TAG, jsonObject.toString());
        }
        getReactApplicationContext().removeActivityEventListener(mResultListener);
        getReactApplicationContext().addActivityEventListener(mResultListener = new ActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
                getReactApplicationContext().removeActivityEventListener(this);
                if(resultCode == SCANCODE){
                    String code = null;
                    if (intent != null && intent.getExtras() != null) {
                        Bundle bunde = intent.getExtras();
                        code = bunde.getString("code");
                    }

                    callback.invoke(code);
                }
            }

            @Override
            public void onNewIntent(Intent intent) {

            }
        });

        if (bundle == null) {
            GRouter.getInstance().build("/hybrid/index").withString("url", url).navigation(getCurrentActivity(), mRequestCode);
        } else {
            GRouter.getInstance().build("/hybrid/index").with(bundle).withString("url", url).navigation(getCurrentActivity(), mRequestCode);
        }
    }

    /**
     * Opens the system app-details page for this package; FLAG_ACTIVITY_NEW_TASK is needed because
     * it starts from the application context, not an activity.
     */
    @ReactMethod
    public void openAppSetting() {
        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setData(Uri.fromParts("package", getReactApplicationContext().getPackageName(), null));
        getReactApplicationContext().startActivity(localIntent);
    }
    /**
     * Returning true lets this module replace another native module already registered under
     * NativeRouter.
     */
    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }

    /**
     * Returns the text between the first and second "url=", e.g. a?url=b&c=url=d gives b&c=; a url
     * with no "url=", or with it only at the end, comes back whole.
     */
    public String getWebUrl(String url) {
        String[] arr = url.split("url=");
        if (arr.length > 1) {
            return arr[1];
        }
        return url;
    }

    /**
     * Returns the key's query value only for a non-empty url holding both '?' and '=', and null
     * otherwise, so callers must handle null.
     */
    public String parseUrlForKey(String url, String key) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.contains("?") && url.contains("=")) {
            Uri uri = Uri.parse(url);
            return IntentUtils.getQueryParameter(uri, key);
        }
        return null;
    }

    /**
     * Counts '?' characters and returns as soon as count is reached, e.g. count 2 on "a?b?c"
     * returns true at the second '?', while "a?b" returns false after the loop.
     */
    public static boolean containsQuestionMarks(String input,int count) {
        int i = 0;
        for (int j = 0; j < input.length(); j++) {
            if (input.charAt(j) == '?') {
                i++;
                if(i >= count){
                    return true;
                }
            }
        }
        return false;
    }

}
