package com.dortano.multicriteriasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortano.multicriteriasdk.auth.AuthUtils;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.bean.ErrorCodeBean;
import com.dortano.multicriteriasdk.bean.TLVBean;
import com.dortano.multicriteriasdk.blebooth.DefaultDeviceAdapter;
import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.bluebooth.BlueboothConnectTask;
import com.dortano.multicriteriasdk.bluebooth.BlueboothManager;
import com.dortano.multicriteriasdk.db.entity.DeviceErrorCodeEntity;
import com.dortano.multicriteriasdk.db.entity.NewMeasureDataEntity;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.enumtype.DataStatus;
import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.msg.BleDeviceFactory;
import com.dortano.multicriteriasdk.msg.encryption.EncryptionDeviceAdapter;
import com.dortano.multicriteriasdk.network.BaseCallBack;
import com.dortano.multicriteriasdk.network.BaseDeviceCallBack;
import com.dortano.multicriteriasdk.network.HttpUtils;
import com.dortano.multicriteriasdk.utils.AuthStatus;
import com.dortano.multicriteriasdk.utils.ByteUtil;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.Md5;
import com.dortano.multicriteriasdk.utils.TimerHelper;

import io.reactivex.disposables.Disposable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stub.backend.Backend;
import stub.backend.DortanoCloudApi;

@RunWith(RobolectricTestRunner.class)
public class DortanoSdkTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // An installed app has a signing certificate of its own (not one the SDK whitelists).
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Set before init, so that the SDK reads this certificate when it starts.
        info.signatures = new Signature[]{new Signature("3082010a0282010100c0ffee")};
        Backend.start();
        MulticriteriaSDKManager.init(app);
    }

    /** The SDK's receiver stays registered in the process-wide LocalBroadcastManager otherwise. */
    @org.junit.After
    public void tearDown() {
        BroadCastmanager.getInstance().finish();
    }

    private static SNDevice device(String protocol, String machineCode) {
        // Every test device has the same name and MAC. The protocol code decides which adapter
        // BleDeviceFactory builds, and the machine code goes into the frames; "2000" is also the
        // code passed to buildFrame in the GATT test.
        SNDevice d = new SNDevice();
        d.setName("dev");
        d.setMac("C0:11:22:33:44:55");
        d.setDataProtocolCode(protocol);
        d.setMachineCode(machineCode);
        return d;
    }

    @Test
    public void authorisationIsRefusedByTheServerStandIn() throws Exception {
        // The result may arrive on another thread, so a latch with a 10 s limit waits for it and
        // an AtomicReference carries it back.
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<AuthStatus> status = new AtomicReference<>();
        MulticriteriaSDKManager.authentication(s -> {
            status.set(s);
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(DortanoCloudApi.REFUSED, status.get().getCode());
        assertEquals("应用未授权", status.get().getMsg());
        // After the refusal, no valid licence is held locally.
        assertFalse(AuthUtils.isAuthValid());
        // The error-code lookup needs the token the refused check never handed out.
        AtomicReference<String> lookup = new AtomicReference<>();
        // Only onError is overridden. The assertion below runs with no wait and no looper idle, so
        // the error is expected inline.
        MulticriteriaSDKManager.getErrorCodeDetails("C0:11:22:33:44:55", "E-3", "GLU", new BaseCallBack() {
            @Override
            public void onError(int code, String message) {
                lookup.set(code + " " + message);
            }
        });
        assertEquals("400 请先授权", lookup.get());
        // So does the device-list lookup, which hands back the scan results it was given.
        HashMap<String, ScanResult> scanned = new HashMap<>();
        MulticriteriaSDKManager.getDeviceList(scanned, new BaseDeviceCallBack() {
            @Override
            public void onError(HashMap<String, ScanResult> map, int code, String message) {
                // Compares by identity: "true" is appended only if the very map that was passed in
                // comes back.
                lookup.set(code + " " + message + (map == scanned));
            }
        });
        assertEquals("400 请先授权true", lookup.get());
    }

    /** The readings the SDK broadcasts from now on. */
    private List<BaseDetectionData> readings() {
        // The list fills as the main looper delivers broadcasts, so callers idle the looper before
        // reading it.
        List<BaseDetectionData> seen = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast carries a BaseDetectionData parcelable under "device_data".
                seen.add(intent.getParcelableExtra("device_data"));
            }
        }, new IntentFilter("sn_action_device_data"));
        return seen;
    }

    /** One family per adapter kind: frame bytes in through the adapter the factory makes, result out. */
    @Test
    public void deviceFramesDecodeIntoTheValuesReported() {
        List<BaseDetectionData> seen = readings();
        // protocol, frame (hex), data status, then the values read back from the result
        Object[][] cases = {
                {"gold_aq_ble", "534E0620000201012A", DataStatus.REALTIMESTATUS, "H"},
                {"gold_aq_ble", "534E0620000200032B", DataStatus.ERRORSTAYUS, "E-3"},
                {"AET_exergen_ble", "44543431333635", DataStatus.REALTIMESTATUS, "36.5"},
                {"CMS50D_oximeter_ble", "EB01021062", DataStatus.REALTIMESTATUS, "98/144"},
                {"S21_test_BPG_ble", "0F00B80078504800180506070809FF", DataStatus.REALTIMESTATUS, "120/80/72"},
                {"icare_ble", "534E0F000004180506070809010000003887", DataStatus.REALTIMESTATUS, "5.6"},
        };
        // Each case clears the list, builds a fresh adapter, feeds it one frame, and expects
        // exactly one broadcast.
        for (Object[] c : cases) {
            seen.clear();
            // The cast to DefaultDeviceAdapter holds for the six protocols in the table;
            // "encryption_ble" gives an EncryptionDeviceAdapter instead, which is checked after
            // the loop.
            DefaultDeviceAdapter adapter = (DefaultDeviceAdapter) BleDeviceFactory.create(BleCenterManager.getInstance(),
                    device((String) c[0], "2000")).createAdapter();
            // The frame goes straight into the adapter with null as the first argument, so no
            // device connection is involved.
            adapter.parseData(null, ByteUtil.hexToBytes((String) c[1]));
            shadowOf(Looper.getMainLooper()).idle();
            // The protocol is used as the assertion message, so a failure names its case.
            assertEquals(c[0] + "", 1, seen.size());
            assertEquals(((DataStatus) c[2]).getCode(), seen.get(0).getCode());
            DeviceDetectionData data = JsonUtils.fromJson(seen.get(0).getData(), DeviceDetectionData.class);
            IndicatorResultsInfo r = data.getResult();
            // An error status reads the error code. Otherwise the first non-null indicator among
            // GLU, T and SPO2 is used, and if none is set, blood pressure high/low/pulse. For
            // example, the oximeter case has SPO2 "98" and P "144", which gives "98/144".
            String got = c[2] == DataStatus.ERRORSTAYUS ? data.getErrorCode()
                    : r.getGLU() != null ? r.getGLU().getValue()
                    : r.getT() != null ? r.getT().getValue()
                    : r.getSPO2() != null ? r.getSPO2().getValue() + "/" + r.getP().getValue()
                    : r.getBloodMeasureHigh().getValue() + "/" + r.getBloodMeasureLow().getValue() + "/" + r.getP().getValue();
            assertEquals((String) c[0], c[3], got);
        }
        assertTrue(BleDeviceFactory.create(BleCenterManager.getInstance(), device("encryption_ble", "2000")).createAdapter()
                instanceof EncryptionDeviceAdapter);
    }

    /** A uric acid reading in mg/dL keeps its tenths: 0x0038 is 5.6. */
    @Test
    public void uricAcidInMgPerDlKeepsItsTenths() {
        List<BaseDetectionData> seen = readings();
        DefaultDeviceAdapter adapter = (DefaultDeviceAdapter) BleDeviceFactory.create(BleCenterManager.getInstance(),
                device("ea_ka_ble", "2000")).createAdapter();
        adapter.parseData(null, ByteUtil.hexToBytes("534E12200008000500001805060708003800005500"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, seen.size());
        DeviceDetectionData data = JsonUtils.fromJson(seen.get(0).getData(), DeviceDetectionData.class);
        // The reading lands in the UA indicator, with its value as a string.
        assertEquals("5.6", data.getResult().getUA().getValue());
    }

    /** A classic device the reconnect scan finds is connected by its task on the pool; its frame is decoded. */
    @Test
    public void classicDeviceFoundByTheScanConnectsAndItsFramesDecode() throws Exception {
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        // Classic discovery needs the shadow adapter to be enabled.
        shadowOf(bt).setEnabled(true);
        SNDevice sn = device(SNDevice.DEVICE_PCH_BLUETOOTH, "0029");
        List<BaseDetectionData> seen = readings();
        MulticriteriaSDKManager.finishAll(); // a reconnect or scan left by another test would hold the first scan tick
        MulticriteriaSDKManager.startConnect(Collections.singletonList(sn));
        // Connect tasks are keyed by the device's MAC; the task's connection stays null until the
        // connection is made.
        BlueboothConnectTask task = (BlueboothConnectTask) BlueboothManager.getInstance().connectTasks.get(sn.getMac());
        BluetoothDevice remote = bt.getRemoteDevice(sn.getMac());
        shadowOf(remote).setName("PCH-100"); // the scan passes only named devices
        // The platform's discovery broadcast for one found device, carrying the named remote
        // device.
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, remote);
        // Up to 300 tries with a 50 ms sleep each, roughly 15 s, before the assertion below gives
        // up.
        for (int i = 0; i < 300 && task.connection == null; i++) {
            app.sendBroadcast(found); // the scan registers its receiver on its own thread
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(task.connection);
        // HbA1c frame: machine code 0029, result block 24-05-06 07:08, value 5.8, unit %
        shadowOf(task.connection.socket).getInputStreamFeeder()
                .write(ByteUtil.hexToBytes("AA5501002908000100001805060708003A0123FF"));
        // Waits up to about 5 s for the decoded reading to be broadcast.
        for (int i = 0; i < 100 && seen.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Stops the connection and scan before the assertions, so a failure below cannot leave
        // them running for later tests.
        MulticriteriaSDKManager.finishAll();
        DeviceDetectionData data = JsonUtils.fromJson(seen.get(0).getData(), DeviceDetectionData.class);
        assertEquals("5.8", data.getResult().getHbA1c().getValue());
        // The block holds no seconds, and the test time is expected with ":00" appended.
        assertEquals("2024-05-06 07:08:00", data.getTestTime());
    }

    @Test
    public void measureAndErrorCodeDatabaseRoundTrip() {
        // The DAOs are reached through the HttpUtils singleton.
        HttpUtils http = HttpUtils.getInstance();
        SNDevice sn = device("gold_aq_ble", "2000");
        sn.setSn("SN1");
        BaseDetectionData history = new BaseDetectionData();
        // Stored as a history reading; the same object is saved twice below.
        history.setCode(DataStatus.HISTORYSTATUS.getCode());
        history.setData("{\"type\":\"GLU\",\"testTime\":\"2024-05-06 07:08:09\",\"result\":{\"GLU\":{\"value\":\"5.6\",\"unit\":\"mmol/L\"}}}");
        http.saveDetectionResult(sn, history, "body-1");
        http.saveDetectionResult(sn, history, "body-1"); // same device, time and type: not stored twice
        // Exactly one row is expected back from this query, although save was called twice.
        List<NewMeasureDataEntity> rows = http.measureDataDao.getByUploadStatus(50, false);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).getData().contains("\"GLU\":{\"value\":\"5.6\",\"unit\":\"mmol/L\"}"));
        // Marking the rows uploaded takes them out of the query above but keeps them in the table,
        // so count stays 1.
        http.measureDataDao.markUploaded(rows, true);
        assertTrue(http.measureDataDao.getByUploadStatus(50, false).isEmpty());
        assertEquals(1, http.measureDataDao.count());

        DeviceErrorCodeEntity error = new DeviceErrorCodeEntity();
        error.setErrorCode("E-3");
        error.setMac("C01122334455");
        // Insert, read back with getRecords(50), then delete the rows read; the table is expected
        // empty afterwards.
        http.errorCodeDao.insert(error);
        List<DeviceErrorCodeEntity> errors = http.errorCodeDao.getRecords(50);
        assertEquals("E-3", errors.get(0).getErrorCode());
        http.errorCodeDao.deleteList(errors);
        assertEquals(0, http.errorCodeDao.count());
        assertNotNull(http.measureDataDao);
    }

    @Test
    public void timeAndTlvCommandsReachTheDeviceAsFrames() throws Exception {
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        // GATT connections need the shadow adapter to be enabled.
        shadowOf(bt).setEnabled(true);
        SNDevice sn = device("sino_standard_ble_01", "2000");
        List<Integer> states = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records each connection state broadcast under "device_status" by its mState.
                states.add(((BoothDeviceConnectState) intent.getParcelableExtra("device_status")).getmState());
            }
        }, new IntentFilter("sn_action_device_connect_status"));
        List<Object> delivered = new ArrayList<>();
        // Records every state and reading the SDK hands to callbacks; see the check after
        // connection.
        MulticriteriaSDKManager.addSnCallBack(new SnCallBack() {
            @Override
            public void onDeviceStateChange(SNDevice device, BoothDeviceConnectState state) {
                delivered.add(state);
            }

            @Override
            public void onDataComing(SNDevice device, BaseDetectionData data) {
                delivered.add(data);
            }

            @Override
            public void onDetectionStateChange(SNDevice device, DeviceDetectionState state) {
                delivered.add(state);
            }
        });
        // The adapter is created before the reconnect, and it is read back afterwards through
        // getAdapter2 to see what service discovery set.
        BleCenterManager.getInstance().createAdapter(sn);
        BleCenterManager.getInstance().reconnectDevice(sn);
        BluetoothDevice remote = bt.getRemoteDevice(sn.getMac());
        // The reconnect is expected to have opened a GATT client on the remote device; the first
        // one is used.
        BluetoothGatt gatt = shadowOf(remote).getBluetoothGatts().get(0);
        // Offers service ffb0 with a writable, notifying characteristic ffb2 to discovery; the
        // adapter is expected to choose this service.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        // Reports the connection on the shadow GATT, which lets discovery of the service above go
        // ahead.
        shadowOf(gatt).notifyConnection(sn.getMac());
        DefaultDeviceAdapter adapter = (DefaultDeviceAdapter) BleCenterManager.getInstance().getAdapter2(sn);
        // serviceUuid starts out empty; this polls for up to about 5 s until discovery fills it
        // in.
        for (int i = 0; i < 100 && adapter.serviceUuid.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("0000ffb0-0000-1000-8000-00805f9b34fb", adapter.serviceUuid);
        // One more idle, so the connection broadcast is delivered before the states are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Connected (2) is broadcast, but without a passed licence check the SDK hands nothing on.
        assertEquals(Collections.singletonList(2), states);
        assertTrue(delivered.isEmpty());

        long time = TimerHelper.stampToLong("2024-05-06 07:08:09");
        MulticriteriaSDKManager.setDeviceTime(sn, time);
        // Only the latest write on the GATT is read, so each command is checked right after it is
        // sent.
        assertEquals("534E0A2000061805060708096B", ByteUtil.bytesToHexPadded(shadowOf(gatt).getLatestWrittenBytes()));
        MulticriteriaSDKManager.setTLV(sn, Collections.singletonList(new TLVBean("voice", 1)));
        // The expected bytes are built by the adapter's own buildFrame with machine code "2000"
        // and command "10", so this checks that setTLV uses that framing.
        assertEquals(adapter.buildFrame("2000", "10", "00010110010101"), ByteUtil.bytesToHexPadded(shadowOf(gatt).getLatestWrittenBytes()));
    }

    /** Requests are signed as the code builds them: sorted fields, MD5 of the content plus the salt. */
    @Test
    public void requestsCarryFieldNamedJsonAndAnMd5Sign() {
        String json = JsonUtils.toJsonL(new ErrorCodeBean("Hi", "GLU", "C01122334455"));
        // The error code "Hi" comes out as "HI", so the bean upper-cases it; the fields appear in
        // name order.
        assertTrue(json.contains("\"errorCode\":\"HI\",\"indicatorCode\":\"GLU\",\"mac\":\"C01122334455\""));
        // The sign must be 32 lowercase hex characters, the length of an MD5 digest.
        assertTrue(json.matches(".*\"sign\":\"[0-9a-f]{32}\".*"));
        // The standard MD5 digest of "abc", so Md5.encode is expected to return lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5.encode("abc"));
    }

    @Test
    public void scanReportsOnlyDevicesWhoseNameMatches() {
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bt).setEnabled(true);
        // what the device stand-in advertises
        String[][] seen = {{"one_test BPG", "C0:00:00:00:00:01"}, {"Scale", "C0:00:00:00:00:02"}, {"AET-T1", "C0:00:00:00:00:03"}};
        for (String[] d : seen) {
            BluetoothDevice device = bt.getRemoteDevice(d[1]);
            shadowOf(device).setName(d[0]);
            // Each result has no scan record, an RSSI of -50 and timestamp 0.
            shadowOf(bt.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
        }
        List<String> found = new ArrayList<>();
        // The filter is the comma-separated string "BPG, AET". Names are expected to match on a
        // contained word, in the order they were scanned, and "Scale" is dropped.
        MulticriteriaSDKManager.scanDevice(app, "BPG, AET", true, 50, new ScanCallBack() {
            @Override
            public void getScanResult(BluetoothDevice device) {
                found.add(device.getName());
            }

            @Override
            public void getData(BluetoothDevice device, byte[] scanRecord) {
            }

            @Override
            public void complete() {
            }
        });
        // Idling delivers the queued scan results to the callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("one_test BPG", "AET-T1"), found);
        // Stops the scan, so it does not carry into later tests.
        MulticriteriaSDKManager.stopScan();
    }

    @Test
    public void aSecondClassicScanEndsTheFirst() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ScanCallBack ignore = new ScanCallBack() {
            @Override
            public void getScanResult(BluetoothDevice device) {
            }

            @Override
            public void getData(BluetoothDevice device, byte[] scanRecord) {
            }

            @Override
            public void complete() {
            }
        };
        ScanManager scans = ScanManager.getInstance();
        // scanDisposable holds the subscription of the current classic scan.
        scans.startClassicScan(app, "", 50, "", ignore);
        Disposable first = scans.scanDisposable;
        assertNotNull(first);
        // Starting again must dispose the first scan's subscription rather than leave it running.
        scans.startClassicScan(app, "", 50, "", ignore);
        assertTrue(first.isDisposed());
        scans.stopScan();
    }
}
