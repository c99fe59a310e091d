/*
 * Subclass of ScanHandler whose constructor passes only the activity and camera operation to the
 * superclass and adds nothing else.
 */
package cn.ellazo.torrenix.cstore.module.app.scan;

import android.app.Activity;

import cn.ellazo.torrenix.cstore.module.demo.CameraOperation;

public class CommonHandler extends ScanHandler {

    public CommonHandler(Activity scanActivity, CameraOperation cameraOperation, int decodemode) {
        super(scanActivity, cameraOperation);
    }

}
