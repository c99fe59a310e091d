package cn.ellazo.torrenix.cstore.module.chronic.activity;

import android.app.Activity;

import cn.ellazo.torrenix.cstore.app.GRouter;

/**
 * The service-pack scan: it opens the app's scanner, whose result comes back to the caller under
 * the request code.
 */
public class ScannerServicePackActivity {
    public static void openForResult(Activity activity, int requestCode) {
        GRouter.getInstance().build("/QR/index").withInt("from", 2).navigation(activity, requestCode);
    }
}
