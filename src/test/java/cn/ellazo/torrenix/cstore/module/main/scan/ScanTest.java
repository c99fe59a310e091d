/*
 * Exercises the scan screens with QR codes drawn in memory instead of camera frames. qr renders a
 * ZXing matrix into a bitmap, and HybridScanDecoder turns that bitmap into HmsScan results. Those
 * results are then handed to the scanner activities as if the camera had read them. The first test
 * checks the main scan's lookup for an unknown and a known code; the second opens the multi-scan
 * route for a result and checks the codes it returns.
 */
package cn.ellazo.torrenix.cstore.module.main.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.HomeWait;
import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.StartApp;
import cn.ellazo.torrenix.cstore.app.GRouter;
import cn.ellazo.torrenix.cstore.module.app.scan.MultiProcessorScanActivity;
import cn.ellazo.torrenix.cstore.module.app.scan.HybridScanDecoder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @org.junit.After
    public void settle() {
        cn.ellazo.torrenix.cstore.StartApp.settle();
    }

    /**
     * Encodes the text as a 200 by 200 QR matrix and copies it pixel by pixel, with set modules
     * black and the rest white. matrix.get takes x then y, the same order as setPixel.
     */
    private static Bitmap qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        return bitmap;
    }

    @Test
    public void codeInAPictureDecodesAndTheMainScanLooksItUp() throws Exception {
        // Camera permission is granted before the scanner screens are started.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity main = StartApp.start();
        HomeWait.tap(main.findViewById(R.id.title_scan));
        Intent scanIntent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ScannerActivity.class.getName(), scanIntent.getComponent().getClassName());

        // The drawn code must decode to exactly one QR result carrying the encoded text, which
        // checks the decoder before it feeds the activities.
        HmsScan[] scans = new HybridScanDecoder(main).decodeBitmap(qr("NO-SUCH-CODE"));
        assertEquals(1, scans.length);
        assertEquals("NO-SUCH-CODE", scans[0].getOriginalValue());
        assertEquals(HmsScanBase.QRCODE_SCAN_TYPE, scans[0].getScanType());

        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, scanIntent).setup().get();
        // onResult is called directly with the decoded scans. A code with no match must bring up a
        // dialog whose message contains 未搜索到该信息 (no information found).
        scanner.onResult(scans);
        HomeWait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sweet_message) != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) notice.findViewById(R.id.tv_sweet_message)).getText().toString().contains("未搜索到该信息"));

        ScannerActivity again = Robolectric.buildActivity(ScannerActivity.class, scanIntent).setup().get();
        // A second scanner from the same Intent gets a 13-digit product code, and for that code
        // the test expects the screen to finish.
        again.onResult(new HybridScanDecoder(main).decodeBitmap(qr("6901234567892")));
        HomeWait.until(again::isFinishing);
    }

    @Test
    public void theMultiScanRouteHandsBackTheCodesItRead() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity main = StartApp.start();
        // Request code 7 makes the route start for a result, which the shadow records as
        // IntentForResult.
        GRouter.getInstance().build(MultiProcessorScanActivity.TAG).navigation(main, 7);
        Intent asked = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        // The class is taken from the routed Intent, so the test builds whatever activity the
        // route resolves to.
        MultiProcessorScanActivity<?> scanner = (MultiProcessorScanActivity<?>) Robolectric.buildActivity(
                Class.forName(asked.getComponent().getClassName()).asSubclass(Activity.class), asked).setup().get();
        // the preview's surface appears, the camera opens and the decoder posts what it read from a frame
        ShadowSurfaceView.FakeSurfaceHolder surface = Shadows.shadowOf(scanner.cameraPreview).getFakeSurfaceHolder();
        // Calls surfaceCreated by hand on every callback registered on the fake holder.
        for (android.view.SurfaceHolder.Callback callback : surface.getCallbacks()) callback.surfaceCreated(surface);
        // Reads the private handler field so a decoded frame can be posted to it: what 0,
        // arguments 1080 and 1920, and the scans as obj.
        android.os.Handler frames = ReflectionHelpers.getField(scanner, "handler");
        frames.obtainMessage(0, 1080, 1920, new HybridScanDecoder(main).decodeBitmap(qr("6901234567892"))).sendToTarget();
        // The scanner must finish with RESULT_OK and the codes as a Parcelable array under
        // SCAN_RESULT.
        HomeWait.until(scanner::isFinishing);
        ShadowActivity shown = Shadows.shadowOf(scanner);
        assertEquals(Activity.RESULT_OK, shown.getResultCode());
        HmsScan[] codes = (HmsScan[]) shown.getResultIntent().getParcelableArrayExtra(MultiProcessorScanActivity.SCAN_RESULT);
        assertEquals("6901234567892", codes[0].getOriginalValue());
    }
}
