/*
 * Exercises the chronic entry screens end to end: manual input, Bluetooth readings delivered
 * through FastBle and Robolectric's GATT shadows, a legacy meter's broadcast frames, an SDK-gated
 * meter that times out, and routing to the AI report. setUp starts the program through ChronicKit
 * and keeps the backend whose store the tests query. tearDown settles the app, closes
 * ChronicDialog's statically held dialog and finishes the SDK's activities. Tests navigate with
 * GRouter, take each new screen with ChronicKit.started, find form cells by content description
 * with cell, and poll with until because loads, saves and dialogs arrive through posted work. The
 * GATT helper supplies the device side of a connection after something has called connect.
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

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.StartApp;
import cn.ellazo.torrenix.cstore.app.GRouter;
import cn.ellazo.torrenix.cstore.module.chronic.model.ChronicItemBean;
import cn.ellazo.torrenix.cstore.module.chronic.view.ChronicDialog;

import com.google.gson.JsonObject;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;

import cn.ellazo.torrenix.cstore.manager.CSBTDeviceDataManager;
import cn.ellazo.torrenix.cstore.module.chronic.activity.BluetoothLeService;
import cn.ellazo.torrenix.cstore.module.chronic.common.ObserverManager;
import cn.ellazo.torrenix.cstore.module.chronic.util.ListenerManager;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stub.backend.Backend;
import stub.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ChronicEntryTest {
    private Backend backend;

    @Before
    public void setUp() {
        ChronicKit.start();
        backend = StartApp.backend();
    }

    /**
     * Clicks the first view under root whose text contains label (Android matches this ignoring
     * case), and fails with the label as the message when none matches. ChronicMemberSearchTest
     * reuses this helper.
     */
    static void clickText(View root, String label) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(label, !found.isEmpty());
        found.get(0).performClick();
    }

    /** The open dialog and the Dortano SDK's receiver (process-wide) would outlive the test otherwise. */
    @org.junit.After
    public void tearDown() {
        cn.ellazo.torrenix.cstore.StartApp.settle();
        // ChronicDialog keeps its dialog in a static field, so it is closed here rather than left
        // open for the next test.
        ChronicDialog.closeDailog();
        com.dortano.multicriteriasdk.MulticriteriaSDKManager.finishAll();
    }

    @Test
    public void manualEntryRefusesEmptyRequiredCellPreviewsSavesAndPushes() {
        ChronicItemBean.ItemBean item = new ChronicItemBean.ItemBean();
        item.detectItem = 1;
        item.type = 1;
        item.title = "血压录入";
        // Patient 502 is opened with false and an empty address. The legacy-meter test passes true
        // and an address to this same call.
        GRouter.getInstance().showBPInputActivity("502", false, "", item, true);
        Activity input = started();
        assertEquals("血压录入", text(input, R.id.index_app_name));
        until("form loads", () -> cell(input, "systolicBloodPressure") != null);
        // Saving with the required systolic cell empty is refused with a toast, and nothing is
        // stored.
        click(input, R.id.tv_title_right);
        assertEquals("收缩压不能为空", toast());

        ((EditText) cell(input, "systolicBloodPressure")).setText("150");
        ((EditText) cell(input, "diastolicBloodPressure")).setText("96");
        // tv_result only previews the reading. 150/96 gives the abnormal-result title, and closing
        // the preview leaves the form open.
        click(input, R.id.tv_result);
        until("preview shows", () -> ChronicDialog.dialog != null && ChronicDialog.tvTitle.getText().toString().equals("检测结果异常"));
        ChronicDialog.closeDailog();

        // This save stores exactly one chronicDetections row holding the typed values, then shows
        // the result dialog.
        click(input, R.id.tv_title_right);
        until("result dialog shows", () -> ChronicDialog.dialog != null && ChronicDialog.dialog.isShowing());
        List<JsonObject> saved = backend.store.find("chronicDetections", row -> Store.text(row, "patientId").equals("502"));
        assertEquals(1, saved.size());
        assertEquals("150", Store.text(saved.get(0).getAsJsonObject("values"), "systolicBloodPressure"));
        // Pushing to the member sets pushType to 2 and finishes the screen. saved.get(0) is polled
        // rather than queried again, so the store must update that same row object in place.
        clickText(ChronicDialog.dialog.getWindow().getDecorView(), "推送给会员");
        until("pushed", () -> "2".equals(Store.text(saved.get(0), "pushType")));
        assertTrue(input.isFinishing());
    }

    /** A Botang HbA1c meter as FastBle reaches it over Robolectric's Bluetooth: its notify characteristic. */
    private static BluetoothGattCharacteristic botangMeter(BleDevice device) {
        // Every callback is empty, because only the connect call matters here: it opens the
        // BluetoothGatt that botangGatt then looks up on the device's shadow.
        BleManager.getInstance().connect(device, new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            }

            @Override
            public void onDisConnected(boolean active, BleDevice bleDevice, BluetoothGatt gatt, int status) {
            }
        });
        return botangGatt(device.getDevice());
    }

    /** The meter's side of a connection the app opened: its service, and the link coming up. */
    private static BluetoothGattCharacteristic botangGatt(android.bluetooth.BluetoothDevice device) {
        CSBTDeviceDataManager.DeviceType type = CSBTDeviceDataManager.DeviceType.BOTANGPING_A1C_EZ_2_0;
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(CSBTDeviceDataManager.serviceUuid(type)), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString(CSBTDeviceDataManager.characteristicUuid(type)),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        // get(0) takes the first GATT opened on this device, so a connect must already have
        // happened before this helper runs.
        ShadowBluetoothGatt gatt = Shadows.shadowOf(Shadows.shadowOf(device).getBluetoothGatts().get(0));
        gatt.addDiscoverableService(service);
        gatt.allowCharacteristicNotification(notify);
        // Discovery, notification and the connection event are set up on the shadow. Idling the
        // main looper then lets the work those callbacks post run before the characteristic is
        // returned.
        gatt.notifyConnection(device.getAddress());
        ShadowLooper.idleMainLooper();
        return notify;
    }

    @Test
    public void botangReadingFedThroughFastBleFillsTheFormAndSaves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        // Bluetooth is enabled and FastBle is initialised before botangMeter connects, which it
        // does immediately.
        Shadows.shadowOf(adapter).setEnabled(true);
        BleManager.getInstance().init(app);
        BleDevice device = new BleDevice(adapter.getRemoteDevice("AA:BB:CC:00:11:22"));
        // The meter is connected before the input screen opens, so the screen starts against an
        // existing link and reports it as ready.
        BluetoothGattCharacteristic meter = botangMeter(device);

        GRouter.getInstance().build("/ncds/bluetoothinput").withParcelable("key_data", device)
                .withString("patientId", "503").withInt("testType", 7).navigation();
        Activity input = started();
        assertEquals("实时糖化血红蛋白数据录入", text(input, R.id.index_app_name));
        until("form loads", () -> cell(input, "glycosylatedHemoglobin") != null);
        until("device ready", () -> ChronicDialog.dialog != null && "设备已准备".contentEquals(ChronicDialog.tvTitle.getText()));

        // The meter notifies its result frame: HbA1c 6.5 % (65 tenths), as Android's stack hands it over.
        BluetoothGatt gatt = Shadows.shadowOf(device.getDevice()).getBluetoothGatts().get(0);
        // The frame goes straight into the GATT callback the app registered, as a notification
        // would. Its last byte is the sum of the others cut to a byte: 0xAA+6+0x21+65 = 274, which
        // becomes 18.
        Shadows.shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, meter,
                new byte[]{(byte) 0xAA, 6, 0x21, 0, 65, (byte) (0xAA + 6 + 0x21 + 65)});
        until("reading fills the form", () -> "6.5".equals(((EditText) cell(input, "glycosylatedHemoglobin")).getText().toString()));
        assertEquals("数据已同步", toast());

        click(input, R.id.tv_title_right);
        until("saved", () -> backend.store.first("chronicDetections", row -> Store.text(row, "patientId").equals("503")) != null);
        JsonObject saved = backend.store.first("chronicDetections", row -> Store.text(row, "patientId").equals("503"));
        assertEquals("6.5", Store.text(saved.getAsJsonObject("values"), "glycosylatedHemoglobin"));
        // This Bluetooth entry stores its row with detectChannel 2.
        assertEquals("2", Store.text(saved, "detectChannel"));

        // Notifying observers with this device finishes the screen. After destroy, the screen must
        // no longer be in ListenerManager's listeners.
        ObserverManager.getInstance().notifyObserver(device);
        assertTrue(input.isFinishing());
        ChronicKit.controller.pause().stop().destroy();
        assertFalse("a closed entry takes no more cell changes", formListeners().contains(input));
    }

    /** The form screens that ListenerManager hands a cell change to. */
    private static List<?> formListeners() throws ReflectiveOperationException {
        // listeners is private, so it is read by reflection. Renaming that field makes this test
        // fail with NoSuchFieldException.
        java.lang.reflect.Field field = ListenerManager.class.getDeclaredField("listeners");
        field.setAccessible(true);
        return (List<?>) field.get(ListenerManager.getInstance());
    }

    @Test
    public void pageRouteIntroDeviceListAndBluetoothEntrySaveTheMembersReading() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        // The member page posts the member whose test types it opens.
        GRouter.getInstance().open("/membersearch/index");
        Activity search = started();
        ((EditText) search.findViewById(R.id.et_input)).setText("13900000014");
        click(search, R.id.tv_search);
        until("member shows", () -> text(search, R.id.tv_name).equals("赵磊"));
        click(search, R.id.ll_blue_tooth);
        // This screen is only taken off the queue, so the next started() sees the intro screen
        // instead.
        started();

        // A chronic page opens the HbA1c meter's intro by its link; deviceType arrives as a number.
        GRouter.getInstance().build("torrenix://cstore/ncds/bluetoothdeviceintroduce?deviceName=HbA1c&deviceType=7").navigation();
        Activity intro = started();
        assertEquals(6, ((androidx.recyclerview.widget.RecyclerView) intro.findViewById(R.id.rv_intro_list)).getAdapter().getItemCount());
        android.bluetooth.BluetoothDevice meter = adapter.getRemoteDevice("AA:BB:CC:00:11:55");
        Shadows.shadowOf(meter).setName("HbA1c-EZ");
        // A named device is added as an LE scan result at RSSI -60 before the scan starts, so the
        // device list has an entry shown by its address.
        Shadows.shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new android.bluetooth.le.ScanResult(meter, null, -60, 0));
        click(intro, R.id.bt_devices_scan);
        Activity devices = started();
        ShadowLooper.idleMainLooper();
        // Choosing the address row makes the app connect, after which botangGatt finds that GATT
        // and brings the link up.
        clickText(devices.getWindow().getDecorView(), "AA:BB:CC:00:11:55");
        BluetoothGattCharacteristic notify = botangGatt(meter);

        Activity input = started();
        until("form loads", () -> cell(input, "glycosylatedHemoglobin") != null);
        until("device ready", () -> ChronicDialog.dialog != null && "设备已准备".contentEquals(ChronicDialog.tvTitle.getText()));
        BluetoothGatt gatt = Shadows.shadowOf(meter).getBluetoothGatts().get(0);
        // Same frame layout with 71, so the form shows 7.1. The checksum is 0xAA+6+0x21+71 = 280,
        // which becomes 24.
        Shadows.shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify,
                new byte[]{(byte) 0xAA, 6, 0x21, 0, 71, (byte) (0xAA + 6 + 0x21 + 71)});
        until("reading fills the form", () -> "7.1".equals(((EditText) cell(input, "glycosylatedHemoglobin")).getText().toString()));
        click(input, R.id.tv_title_right);
        // The row is saved under 504, the member found on the search page, even though this test
        // never passes a patientId itself.
        until("saved for the member", () -> backend.store.first("chronicDetections", row -> Store.text(row, "patientId").equals("504")
                && "7.1".equals(Store.text(row.getAsJsonObject("values"), "glycosylatedHemoglobin"))) != null);

        // The meter drops the link: the entry closes.
        Shadows.shadowOf(gatt).notifyDisconnection(meter.getAddress());
        ShadowLooper.idleMainLooper();
        assertTrue(input.isFinishing());
    }

    @Test
    public void dortanoEntryWaitsOnTheUnlicensedSdkThenFallsBack() throws Exception {
        // The intro's scan starts the SDK and asks for the licence, which the stand-in refuses.
        Application app = RuntimeEnvironment.getApplication();
        // The package is given a signature so the SDK's licence request has one to read.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[]{new android.content.pm.Signature("3082010a0282010100c0ffee")};
        com.dortano.multicriteriasdk.MulticriteriaSDKManager.initAndAuthentication(app, status -> {
        });
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        BleDevice device = new BleDevice(adapter.getRemoteDevice("AA:BB:CC:00:11:33"));
        GRouter.getInstance().build("/ncds/sinocarebluetoothinput").withParcelable("key_data", device)
                .withString("patientId", "503").withInt("testType", 7).navigation();
        Activity input = started();
        // On this route the form is the blood-pressure one, even though testType is 7 as on the
        // HbA1c route.
        assertEquals("血压数据录入", text(input, R.id.index_app_name));
        until("form loads", () -> cell(input, "systolicBloodPressure") != null);
        // 600 ms of delayed work is run so the screen starts connecting and its dialog shows the
        // connecting title.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        until("connecting", () -> ChronicDialog.dialog != null && "正在连接设备".contentEquals(ChronicDialog.tvTitle.getText()));
        // Nothing connects without a passed licence check: after 30 s the screen gives up.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        assertTrue(input.isFinishing());
        // Same check as the HbA1c test: once destroyed, the timed-out screen must have left
        // ListenerManager's listeners.
        ChronicKit.controller.pause().stop().destroy();
        assertFalse("a closed entry takes no more cell changes", formListeners().contains(input));
    }

    @Test
    public void legacyMeterFramesFillTheForm() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        BluetoothLeService service = org.robolectric.Robolectric.buildService(BluetoothLeService.class).create().get();
        // The service is created for real and its binder is registered with the shadow
        // application, so the screen's bindService receives this instance.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, BluetoothLeService.class), service.onBind(null));
        ChronicItemBean.ItemBean item = new ChronicItemBean.ItemBean();
        item.detectItem = 1;
        item.type = 1;
        item.title = "血压录入";
        GRouter.getInstance().showBPInputActivity("503", true, "AA:BB:CC:00:11:44", item, true);
        Activity input = started();
        until("form loads", () -> cell(input, "systolicBloodPressure") != null);
        // The meter's frames: its information packet (a blood-pressure meter), then the result 150/96, pulse 72.
        byte[] info = {0x55, 14, 0x00, 0, 0, 0x01, 0, 0, 0, 1, 2, 3, 4, 5};
        byte[] result = {0x55, 13, 0x03, 0, 0, 0, 0, 0, 0, (byte) 150, 0, 96, 72};
        // Frames arrive as ACTION_DATA_AVAILABLE broadcasts carrying the bytes in
        // EXTRA_NOTIFY_DATA, with the info frame before the result frame. until idles the main
        // looper, which is what delivers them.
        for (byte[] frame : new byte[][]{info, result}) {
            app.sendBroadcast(new android.content.Intent(BluetoothLeService.ACTION_DATA_AVAILABLE).putExtra(BluetoothLeService.EXTRA_NOTIFY_DATA, frame));
        }
        until("the reading fills the form", () -> "150".equals(((EditText) cell(input, "systolicBloodPressure")).getText().toString()));
        assertEquals("96", ((EditText) cell(input, "diastolicBloodPressure")).getText().toString());
        assertEquals("72", ((EditText) cell(input, "heartRate")).getText().toString());
    }

    @Test
    public void savedReadingOfAnAiPlanPatientOpensTheAiReport() {
        ChronicItemBean.ItemBean item = new ChronicItemBean.ItemBean();
        item.detectItem = 2;
        item.type = 2;
        item.title = "血糖录入";
        // detectItem 2 with patient 501 leads, after saving, to a report screen rather than the
        // dialog the blood-pressure test sees.
        GRouter.getInstance().showBPInputActivity("501", false, "", item, true);
        Activity input = started();
        until("form loads", () -> cell(input, "bloodGlucose") != null);
        ((EditText) cell(input, "bloodGlucose")).setText("5.6");
        click(input, R.id.tv_title_right);
        Activity report = started();
        // The report is a web screen whose url extra carries the AI report path, patientId and
        // detectItem.
        String url = report.getIntent().getStringExtra("url");
        assertTrue(url, url.contains("/app/staging/healthReportAI?") && url.contains("patientId=501") && url.contains("detectItem=2"));
    }
}
