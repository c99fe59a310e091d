/*
 * Tests the report web view inside the ad page host. host() starts the signed-in app, routes to
 * the ad web page with an ad bean, builds the started activity and reports its local page
 * finished. The tests send bridge messages to that page and check each answer in the last loaded
 * URL. Some answers come back through the host's onActivityResult or a scanner activity, and one
 * test follows a readings form opened from the page until it saves to the stub backend.
 */
package cn.ellazo.torrenix.cstore.web;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.StartApp;
import cn.ellazo.torrenix.cstore.app.GRouter;
import cn.ellazo.torrenix.cstore.module.achievement.view.CustomWebViewView;
import cn.ellazo.torrenix.cstore.module.app.MainWebAdActivity;
import cn.ellazo.torrenix.cstore.module.app.bean.MainAdBean;
import cn.ellazo.torrenix.cstore.module.chronic.ChronicKit;
import cn.ellazo.torrenix.cstore.module.chronic.activity.ChronicHistoryDataActivity;
import cn.ellazo.torrenix.cstore.module.main.scan.ScannerActivity;
import cn.ellazo.torrenix.cstore.view.widget.jswebview.ProgressBarWebView;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stub.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class CustomWebViewViewTest {

    /**
     * Settles the app that host() started.
     */
    @org.junit.After
    public void settle() {
        cn.ellazo.torrenix.cstore.StartApp.settle();
    }

    /** The ad page's host, started as the program starts it, with its page loaded. */
    private static Activity host() {
        StartApp.start();
        MainAdBean.PopInfoBean ad = new MainAdBean.PopInfoBean();
        // The ad bean travels as a Serializable under its TAG key. Only its id is set.
        ad.id = 3L;
        Bundle bundle = new Bundle();
        bundle.putSerializable(MainAdBean.PopInfoBean.TAG, ad);
        GRouter.getInstance().showActivityWitBundle("/main/adWeb", bundle);
        // Idling lets the routed navigation run, so the started intent is available to read.
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity host = Robolectric.buildActivity(MainWebAdActivity.class, next).setup().get();
        WebView page = page(host);
        // The local asset page is loaded with the common params appended, starting with
        // businessId=1.
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().startsWith("file:///android_asset/index.html?businessId=1"));
        // The finish is reported by hand with the page URL minus its query, before any bridge
        // message is sent.
        Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/index.html");
        return host;
    }

    /**
     * Unwraps the custom view's progress web view down to the android WebView that the answers are
     * loaded into.
     */
    private static WebView page(Activity host) {
        CustomWebViewView view = host.findViewById(R.id.cw_view);
        return (WebView) ((ProgressBarWebView) view.findViewById(R.id.vc_web_view)).getWebView().getView();
    }

    @Test
    public void theReportPageGetsItsAnswersAndTheHostPassesResultsOn() {
        Activity host = host();
        WebView page = page(host);
        // No data is sent, and the answer must still carry both cb_edit and isEditPicture.
        HybridWebTest.pageCalls(page, "[{\"handlerName\":\"H5EditPictureJSBridge\",\"data\":\"\",\"callbackId\":\"cb_edit\"}]");
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().contains("cb_edit"));
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().contains("isEditPicture"));

        HybridWebTest.pageCalls(page, "[{\"handlerName\":\"selectAddressJSBridge\",\"data\":\"\",\"callbackId\":\"cb_address\"}]");
        // The host is handed request code 800 with an OK result and an address extra. The page's
        // pending cb_address callback must then receive that address.
        ReflectionHelpers.callInstanceMethod(host, "onActivityResult", ReflectionHelpers.ClassParameter.from(int.class, 800),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent().putExtra("address", "幸福路 18 号")));
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().contains("cb_address"));
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().contains("幸福路 18 号"));

        // the page's scan: the scanner opened for it hands the code back, and the page gets it
        HybridWebTest.pageCalls(page, "[{\"handlerName\":\"QRCodeJSBridge\",\"data\":\"\",\"callbackId\":\"cb_scan\"}]");
        // The scanner was started for a result from the host. Its intent is reused both to build
        // the scanner and to route its result back.
        Intent scan = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, scan).setup().get();
        // A fake EAN-13 scan is passed to onResult, with the same text as its original and shown
        // value.
        scanner.onResult(new HmsScan[]{new HmsScan("6901234567892", HmsScanBase.EAN13_SCAN_TYPE, "6901234567892", 0, null, null, null)});
        // The scanner's result code and intent are delivered to the host as the answer to that
        // request, and the code must reach cb_scan.
        Shadows.shadowOf(host).receiveResult(scan, Shadows.shadowOf(scanner).getResultCode(), Shadows.shadowOf(scanner).getResultIntent());
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().contains("cb_scan") && Shadows.shadowOf(page).getLastLoadedUrl().contains("6901234567892"));
    }

    @Test
    public void aReadingsRecordOpenedFromThePageSavesForItsPatient() {
        WebView page = page(host());
        // The message carries patientId 504, and the saved record must keep that patient.
        HybridWebTest.pageCalls(page, "[{\"handlerName\":\"toHealthDetectionList\",\"data\":\"{\\\"status\\\":2,\\\"detectId\\\":7,"
                + "\\\"detectItem\\\":1,\\\"type\\\":3,\\\"title\\\":\\\"历史血压\\\",\\\"patientId\\\":\\\"504\\\"}\"}]");
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity history = Robolectric.buildActivity(ChronicHistoryDataActivity.class, next).setup().get();
        // The form cells exist only after the form has loaded, so the test waits before filling
        // them in.
        ChronicKit.until("form loads", () -> ChronicKit.cell(history, "systolicBloodPressure") != null);
        ((EditText) ChronicKit.cell(history, "systolicBloodPressure")).setText("141");
        ((EditText) ChronicKit.cell(history, "diastolicBloodPressure")).setText("87");
        ((EditText) ChronicKit.cell(history, "detectTime")).setText("2026-12-10 08:00");
        ChronicKit.click(history, R.id.tv_save);
        // The save is matched in the stub store's chronicDetections by patientId and by the
        // systolic value nested under values.
        ChronicKit.until("saved for the patient", () -> StartApp.backend().store.first("chronicDetections", row -> Store.text(row, "patientId").equals("504")
                && "141".equals(Store.text(row.getAsJsonObject("values"), "systolicBloodPressure"))) != null);
        // A successful save finishes the record activity.
        ChronicKit.until("the record closes", history::isFinishing);
    }
}
