/*
 * Binds one map-sheet row to its entry. It holds the parallel app arrays, the row's index, the
 * activity, the JS-bridge callback and the sheet's dialog, and on click it forwards all of them
 * plus the clicked view to DialogUtils.launchMapApp.
 */
package cn.ellazo.torrenix.cstore.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import cn.ellazo.torrenix.cstore.view.widget.jswebview.jsbridge.CallBackFunction;

/**
 * 地图应用选择项点击监听。
 */
public final class MapAppClickListener implements View.OnClickListener {
    public final String[] uris;
    /**
     * Position in the parallel arrays, not the row's position among the visible rows.
     */
    public final int index;
    public final String[] packages;
    public final Activity activity;
    public final String[] names;
    public final CallBackFunction callback;
    public final Dialog dialog;

    public MapAppClickListener(String[] uris, int index, String[] packages, Activity activity, String[] names, CallBackFunction callback, Dialog dialog) {
        this.uris = uris;
        this.index = index;
        this.packages = packages;
        this.activity = activity;
        this.names = names;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        DialogUtils.launchMapApp(uris, index, packages, activity, names, callback, dialog, v);
    }
}
