/*
 * Drives the chronic-disease screens under Robolectric. Each test opens a screen through GRouter
 * and waits with ChronicKit.until for its asynchronously loaded form. It then edits cells found by
 * their field key, presses save and checks either the toast or the rows held by the backend's
 * store. setUp must run first, so the app is started and the backend field is set before any
 * assertion reads the store. Several tests reopen the same screen after saving, which proves the
 * value went through the backend and back.
 */
package cn.ellazo.torrenix.cstore.module.chronic;

import static cn.ellazo.torrenix.cstore.module.chronic.ChronicKit.cell;
import static cn.ellazo.torrenix.cstore.module.chronic.ChronicKit.click;
import static cn.ellazo.torrenix.cstore.module.chronic.ChronicKit.started;
import static cn.ellazo.torrenix.cstore.module.chronic.ChronicKit.text;
import static cn.ellazo.torrenix.cstore.module.chronic.ChronicKit.toast;
import static cn.ellazo.torrenix.cstore.module.chronic.ChronicKit.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.StartApp;
import cn.ellazo.torrenix.cstore.app.GRouter;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.data.ScatterData;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;

import stub.backend.Backend;
import stub.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ChronicScreensTest {
    /**
     * Read directly by the tests to check what the screens sent, through store.first and
     * store.rows.
     */
    private Backend backend;

    @Before
    public void setUp() {
        ChronicKit.start();
        backend = StartApp.backend();
    }

    /** The Dortano SDK's receiver stays registered in the process-wide LocalBroadcastManager otherwise. */
    @org.junit.After
    public void tearDown() {
        // Lets pending app work run out before the SDK is finished and the next test begins.
        cn.ellazo.torrenix.cstore.StartApp.settle();
        com.dortano.multicriteriasdk.MulticriteriaSDKManager.finishAll();
    }

    @Test
    public void diseaseRecordRefusesEmptyRequiredCellThenSavesAndReadsBack() {
        // Opens the edit screen for 高血压 (hypertension) and patient 501. The form is built from a
        // template that arrives asynchronously, so the test waits for the htnYear cell before it
        // can click save.
        GRouter.getInstance().showChronicDiseaseEditActivity("高血压", "501", 1);
        Activity edit = started();
        until("template loads", () -> cell(edit, "htnYear") != null);
        // Saving with the required diagnosis-year cell empty must be refused, and the toast says
        // the year cannot be empty.
        click(edit, R.id.tv_title_right);
        assertEquals("确诊年份不能为空", toast());

        ((EditText) cell(edit, "htnYear")).setText("2015");
        click(edit, R.id.tv_title_right);
        // A successful save finishes the activity, so isFinishing is used as the signal that the
        // save completed.
        until("saved", edit::isFinishing);
        assertEquals("保存成功", toast());

        // A fresh activity for the same patient must show 2015, so the value came from the backend
        // and not from the old screen.
        GRouter.getInstance().showChronicDiseaseEditActivity("高血压", "501", 1);
        Activity again = started();
        until("template loads", () -> cell(again, "htnYear") != null);
        assertEquals("2015", ((EditText) cell(again, "htnYear")).getText().toString());
    }

    @Test
    public void pictureUploadedInTheDiseaseRecordIsSavedAndShownAgain() throws java.io.IOException {
        GRouter.getInstance().showChronicDiseaseEditActivity("高血压", "504", 1);
        Activity edit = started();
        until("template loads", () -> cell(edit, "htnPictures") != null);
        // Tapping add-picture starts the picker activity, and its Intent is taken from the shadow
        // below and answered with a fake result.
        ChronicEntryTest.clickText(cell(edit, "htnPictures"), "+添加图片");
        java.io.File picture = java.io.File.createTempFile("record", ".jpg");
        java.nio.file.Files.write(picture.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        // Path and compress path point at the same temp file, so whichever one the screen reads,
        // it finds the three bytes written above.
        media.setPath(picture.getPath());
        media.setCompressPath(picture.getPath());
        Intent picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Delivers RESULT_OK with one chosen picture to the edit activity, packed by
        // PictureSelector.putIntentResult in the form the screen reads back.
        Shadows.shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // Saving only starts after the picture cell shows the label 图片1.
        until("uploaded", () -> shows(cell(edit, "htnPictures"), "图片1"));
        click(edit, R.id.tv_title_right);
        until("saved", edit::isFinishing);
        // The stored htnPictures value must be a URL under the backend's /files/ path, which shows
        // the file was uploaded and not saved as a local path.
        JsonObject patient = backend.store.first("chronicPatients", row -> Store.text(row, "id").equals("504"));
        String url = Store.text(patient.getAsJsonObject("records"), "htnPictures");
        assertTrue(url, url.startsWith(backend.url() + "/files/"));

        GRouter.getInstance().showChronicDiseaseEditActivity("高血压", "504", 1);
        Activity again = started();
        // The null check covers the time before the template arrives on the reopened screen; the
        // label then comes from the stored URL.
        until("saved picture shows", () -> cell(again, "htnPictures") != null && shows(cell(again, "htnPictures"), "图片1"));
    }

    /**
     * Returns true when root or any view under it has text containing the given string.
     * findViewsWithText matches substrings and ignores case, so "图片1" also matches a longer label.
     */
    private static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void healthFileStepsTurnPagesAndSave() {
        // Opens the multi-page health file editor by route path, with businessId and patientId
        // passed as query parameters.
        GRouter.getInstance().open("/chronicdisease/healthfileeditor?businessId=1&patientId=501");
        Activity steps = started();
        until("pages load", () -> cell(steps, "height") != null);
        ((EditText) cell(steps, "height")).setText("170");
        // Next step moves the ViewPager from page 0 to page 1.
        click(steps, R.id.tv_next_step);
        assertEquals(1, ((ViewPager) steps.findViewById(R.id.vp_stepinfo)).getCurrentItem());
        // Saving from page 1 must still send the height typed on page 0, and the store check below
        // confirms 170 arrived.
        click(steps, R.id.tv_title_right);
        until("saved", steps::isFinishing);
        JsonObject patient = backend.store.first("chronicPatients", row -> Store.text(row, "id").equals("501"));
        assertEquals("170", Store.text(patient.getAsJsonObject("records"), "height"));
    }

    @Test
    public void historyEntrySavesAndContinues() {
        // Row count before the entry; the save is detected below as exactly one new row.
        int before = backend.store.rows("chronicDetections").size();
        // type 3 opens the blood-pressure history form, as the title assertion confirms.
        GRouter.getInstance().build("/ncds/history").withInt("type", 3).withString("patientId", "501").navigation();
        Activity history = started();
        assertEquals("历史血压数据录入", text(history, R.id.index_app_name));
        until("form loads", () -> cell(history, "systolicBloodPressure") != null);
        ((EditText) cell(history, "systolicBloodPressure")).setText("150");
        ((EditText) cell(history, "diastolicBloodPressure")).setText("95");
        // Without a detect time, the save is refused with a toast that says the time cannot be
        // empty.
        click(history, R.id.tv_save_continue);
        assertEquals("检测时间不能为空", toast());
        ((EditText) cell(history, "detectTime")).setText("2026-11-30 08:00");
        // Save-and-continue stores one row, then reloads an empty form instead of finishing. The
        // test checks all three: the count rose by one, the systolic cell is empty and the screen
        // is still open.
        click(history, R.id.tv_save_continue);
        until("saved", () -> backend.store.rows("chronicDetections").size() == before + 1);
        until("form reloads empty", () -> cell(history, "systolicBloodPressure") != null
                && ((EditText) cell(history, "systolicBloodPressure")).getText().length() == 0);
        assertFalse(history.isFinishing());
    }

    @Test
    public void healthTrendListsPressuresAndPlotsHbA1cByStatus() {
        GRouter.getInstance().open("/ncds/healthTread?patientId=501");
        Activity trend = started();
        // The first tab lists each reading as systolic/diastolic followed by mmHg.
        until("the blood-pressure tab lists the readings", () -> shows(trend.getWindow().getDecorView(), "132/84mmHg"));
        ((ViewPager) trend.findViewById(R.id.class_viewpager)).setCurrentItem(2);
        // Page 2 holds the HbA1c scatter chart. Its data is set asynchronously, so the wait checks
        // both the view and its data before reading them.
        until("chart fills", () -> trend.findViewById(R.id.bg_chart) != null
                && ((ScatterChart) trend.findViewById(R.id.bg_chart)).getData() != null);
        ScatterData data = ((ScatterChart) trend.findViewById(R.id.bg_chart)).getData();
        // There is one data set per status, two here. The first is 正常 (normal) and holds the 6.2
        // reading; the second is 不理想 (not ideal).
        assertEquals(2, data.getDataSetCount());
        assertEquals("正常", data.getDataSetByIndex(0).getLabel());
        assertEquals(6.2f, data.getDataSetByIndex(0).getValues().get(0).getY(), 0.001f);
        assertEquals("不理想", data.getDataSetByIndex(1).getLabel());
    }

    @Test
    public void deviceIntroListsTheDevicePictures() {
        GRouter.getInstance().build("/ncds/bluetoothdeviceintroduce").withString("deviceName", "糖化仪").withInt("deviceType", 8).navigation();
        Activity intro = started();
        assertEquals("糖化仪", text(intro, R.id.index_app_name));
        // For deviceType 8, the intro list must hold eight picture items.
        assertEquals(8, ((RecyclerView) intro.findViewById(R.id.rv_intro_list)).getAdapter().getItemCount());
    }

    @Test
    public void dortanoIntroScanStopsAtTheRefusedAuthorisation() {
        // An installed app has a signing certificate of its own; the scan needs location and Bluetooth.
        Application app = RuntimeEnvironment.getApplication();
        // Writing into the mutable package info changes what the package manager returns for the
        // app's own package to the code under test.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082010a0282010100c0ffee")};
        // Grants location and the runtime Bluetooth permissions, so the scan button reaches the
        // SDK call instead of a permission request.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE);
        GRouter.getInstance().build("/ncds/sinobluetoothdevicesintroduce").withString("deviceName", "BA-803").withInt("deviceType", 7).navigation();
        Activity intro = started();
        assertEquals("血压数据录入", text(intro, R.id.index_app_name));
        // deviceType 7 shows the blood-pressure entry title and two intro items.
        assertEquals(2, ((RecyclerView) intro.findViewById(R.id.rv_intro_list)).getAdapter().getItemCount());
        click(intro, R.id.bt_devices_scan);
        // The toast comes asynchronously and begins with the refusal text and an opening bracket.
        // The assertion after it requires the message to end with 包名不匹配 (package name mismatch).
        until("the refusal shows", () -> toast() != null && toast().startsWith("三诺鉴权失败["));
        assertTrue(toast(), toast().endsWith("包名不匹配"));
    }
}
