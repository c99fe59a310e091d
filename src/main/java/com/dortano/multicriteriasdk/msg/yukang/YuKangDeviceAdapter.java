/*
 * Drives a BLE blood-pressure device through service fc00. Once the connection is ready it sends a
 * handshake every second, and each handshake schedules a date and time write and a start command.
 * Notifications on fca1 reach parseData, which stops the polling and cuts the hex text into
 * length-prefixed segments kept in receiveBuffer. It then reassembles three-segment frames that
 * parseMeasurement turns into readings, and checks packets that finish no frame for error,
 * in-progress pressure and time-set replies. Nothing is returned to the caller; every result is
 * broadcast through SnDeviceReceiver, and historyMode decides whether readings are tagged as
 * history or real time.
 */
package com.dortano.multicriteriasdk.msg.yukang;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

import com.clj.fastble.data.BleDevice;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.BleStep;
import com.dortano.multicriteriasdk.blebooth.DefaultDeviceAdapter;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.enumtype.DataStatus;
import com.dortano.multicriteriasdk.enumtype.ProjectType;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.ByteUtil;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.TimerHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class YuKangDeviceAdapter extends DefaultDeviceAdapter {

    public static final String TAG = YuKangDeviceAdapter.class.getSimpleName();
    /**
     * Subscription of the one-second handshake loop; stopPolling disposes it.
     */
    public Disposable pollDisposable;
    /**
     * Hex text of the segments accepted by extractFrames, waiting until takeFrame finds a complete
     * frame. It is cleared after error and process packets, and when it passes 64 chars with no
     * frame start.
     */
    public final StringBuffer receiveBuffer = new StringBuffer();
    /**
     * Looked up with byte 3 of an error packet. The byte autoboxes to Byte, matching the keys, and
     * a byte missing from the table gives a null error code.
     */
    public static final Map deviceModelNames = new HashMap<Byte, String>() {{
        put((byte) 0x00, "Er-1");
        put((byte) 0x01, "Er-U");
        put((byte) 0x02, "Er-4");
        put((byte) 0x03, "Er-H");
        put((byte) 0x04, "Er-2");
        put((byte) 0x06, "Er-6");
        put((byte) 0x07, "Er-7");
    }};

    /**
     * Hex command that stopMeasuring writes to fca0.
     */
    public final String headerCode = "04b0a155";
    public SNDevice snDevice;
    /**
     * Set by requestHistoryData and cleared by error and process packets; parseMeasurement reads
     * it to choose the history or the real-time status.
     */
    public boolean historyMode = false;
    /**
     * Set true by stopPolling and read by checkStopped.
     */
    public AtomicBoolean disposed = new AtomicBoolean(false);

    public YuKangDeviceAdapter(BleCenterManager manager, SNDevice snDevice) {
        super(manager);
        this.snDevice = snDevice;
    }

    @Override
    public UUID[] getIndicateUuids() {
        return null;
    }

    @Override
    public DeviceDetectionData parseData(UUID c, byte[] data) {

        // 收到任意数据包即停止轮询
        stopPolling();

        // Lower-casing with a fixed locale lets the lower-case markers below match whatever case
        // bytesToHexConcat produces.
        String hexData = ByteUtil.bytesToHexConcat(data).toLowerCase(Locale.US);
        Log.d(TAG, "parseData1:----data-----= " + hexData);

        extractFrames(hexData);

        BaseDetectionData baseDetectionData;
        DeviceDetectionData deviceDetectionData;
        boolean parsed = false;
        String measuredFrame;
        // One packet can complete several frames, so every complete frame is drained.
        while ((measuredFrame = takeFrame()) != null) {
            parseMeasurement(measuredFrame);
            parsed = true;
        }
        // A packet that completed any frame is not also checked as a status packet.
        if (parsed) {
            return null;
        }
        // An error packet is exactly 5 bytes (10 hex chars), and its byte 3 picks the error code
        // from deviceModelNames.
        if ((hexData.startsWith("050bb9") && hexData.length() == 10)) {
            historyMode = false;
            byte[] bytes = ByteUtil.hexToBytes(hexData);
            baseDetectionData = new BaseDetectionData();
            deviceDetectionData = new DeviceDetectionData();
            deviceDetectionData.setTestTime(TimerHelper.getNowSystemTimeToSecond());
            baseDetectionData.setCode(DataStatus.ERRORSTAYUS.getCode());
            baseDetectionData.setMsg(DataStatus.ERRORSTAYUS.getDesc());
            LogUtils.d(TAG, "parseData1:----data-----= " + Arrays.toString(bytes));
            deviceDetectionData.setErrorCode((String) deviceModelNames.get(bytes[3]));
            baseDetectionData.setData(JsonUtils.toJsonL(deviceDetectionData));
            SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), snDevice,
                    ByteUtil.bytesToHex(data), baseDetectionData);
            // Clearing drops any partial frame, so later segments cannot be joined to stale ones.
            receiveBuffer.setLength(0);
        } else if (hexData.startsWith("060bb7")) {
            byte[] bytes = ByteUtil.hexToBytes(hexData);
            historyMode = false;
            // Process packets are forwarded only when the device has process data enabled; the
            // buffer is cleared either way.
            if (!snDevice.isOpenProcessData()) {
                receiveBuffer.setLength(0);
                return null;
            }
            baseDetectionData = new BaseDetectionData();
            baseDetectionData.setCode(DataStatus.PROCESSDATA.getCode());
            baseDetectionData.setMsg(DataStatus.PROCESSDATA.getDesc());
            deviceDetectionData = new DeviceDetectionData();
            IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();
            // Byte 4, read unsigned, is reported as barometric pressure with no unit.
            indicatorResultsInfo.setBarometricPressure(buildSimpleResult((bytes[4] & 0xff) + "", null));

            deviceDetectionData.setTestTime(TimerHelper.getNowSystemTimeToSecond());
            deviceDetectionData.setResult(indicatorResultsInfo);
            deviceDetectionData.setType(ProjectType.BLOODPRE.getName());
            baseDetectionData.setData(JsonUtils.toJsonL(deviceDetectionData));
            SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), snDevice, null, baseDetectionData);

            receiveBuffer.setLength(0);
        } else if (hexData.startsWith("040bbccb")) {
            SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_SUCCESS));
        }
        return null;
    }

    /**
     * Finds the nearest of the three segment markers and reads its first byte as the segment
     * length in bytes. It appends twice that many hex chars to receiveBuffer and continues after
     * them; for example "080bb8…" has length 0x08, so 16 chars are copied. Scanning stops at a
     * zero length or at a segment that runs past the end of this packet, and that tail is not
     * kept.
     */
    public final void extractFrames(String hexData) {
        int cursor = 0;
        while (cursor < hexData.length()) {
            int start = findNextFrame(hexData, cursor);
            if (start < 0 || start + 2 > hexData.length()) {
                break;
            }
            int frameLength;
            try {
                frameLength = Integer.parseInt(hexData.substring(start, start + 2), 16) * 2;
            } catch (NumberFormatException e) {
                break;
            }

            if (frameLength <= 0 || start + frameLength > hexData.length()) {
                break;
            }
            receiveBuffer.append(hexData, start, start + frameLength);
            cursor = start + frameLength;
        }
    }

    /**
     * Builds one reading from a frame returned by takeFrame, whose frame-start marker sits at
     * index 0. The status is history or real time, following historyMode.
     */
    public final void parseMeasurement(String frame) {
        LogUtils.d(TAG, "parseData1:----data-----= " + frame + "   " + frame.length());
        BaseDetectionData baseDetectionData = new BaseDetectionData();
        if (historyMode) {
            baseDetectionData.setCode(DataStatus.HISTORYSTATUS.getCode());
            baseDetectionData.setMsg(DataStatus.HISTORYSTATUS.getDesc());
        } else {
            baseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
            baseDetectionData.setMsg(DataStatus.REALTIMESTATUS.getDesc());
        }
        DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
        IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();

        int measureIndex = frame.indexOf("080bb8");
        // Chars 6–13 hold four result bytes: byte 0 flags, byte 1 high pressure, byte 2 low
        // pressure and byte 3 the P value.
        String testResult = frame.substring(measureIndex + 6, measureIndex + 14);
        LogUtils.d(TAG, "parseData: ---testResult=" + testResult);
        byte[] bytes = ByteUtil.hexToBytesUpper(testResult);
        indicatorResultsInfo.setBloodMeasureHigh(buildSimpleResult(String.valueOf((bytes[1] & 0xff)), "mmHg"));
        indicatorResultsInfo.setBloodMeasureLow(buildSimpleResult(String.valueOf((bytes[2] & 0xff)), "mmHg"));
        indicatorResultsInfo.setP(buildSimpleResult((bytes[3] & 0xff) + "", null));

        // In the whole frame, bytes 11–13 are year offset from 2000, month and day, and bytes
        // 18–19 are hour and minute. With 8-, 7- and 6-byte segments these are bytes 3–5 of the
        // second segment and bytes 3–4 of the third.
        byte[] bytes1 = ByteUtil.hexToBytesUpper(frame);
        try {
            deviceDetectionData.setTestTime(TimerHelper.getStartDate(2000 + (bytes1[11] & 0xff)
                    , bytes1[12] & 0xff
                    , bytes1[13] & 0xff
                    , bytes1[18] & 0xff
                    , bytes1[19] & 0xff, 0));
        } catch (Exception e) {
            // Any exception, including a frame too short for index 19, falls back to the current
            // time.
            deviceDetectionData.setTestTime(TimerHelper.getNowSystemTimeToSecond());
        }
        // Afib is set only when bit 5 of the flags byte is 1, and then equals bit 6: 0x60 gives
        // true, 0x20 gives false, and 0x40 leaves it unset.
        int data0 = bytes[0] & 0xff;
        int bit5 = data0 >> 5 & 0x01;
        if(bit5==1){
            int bit6 = data0 >> 6 & 0x01;
            boolean isRealcheck = bit6 == 1;
            deviceDetectionData.setAfib(isRealcheck);
        }
        deviceDetectionData.setResult(indicatorResultsInfo);
        deviceDetectionData.setType(ProjectType.BLOODPRE.getName());
        baseDetectionData.setData(JsonUtils.toJsonL(deviceDetectionData));
        SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(), snDevice, frame, baseDetectionData);
    }

    @Override
    public void stopMeasuring() {
        writeCharacteristicWithLog(UUID.fromString("0000fca0-0000-1000-8000-00805f9b34fb"), ByteUtil.hexToBytes(headerCode), 20, new BleStep("ok"));
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
        super.onDisConnected(isActiveDisConnected, device, gatt, status);
        stopPolling();
    }

    @Override
    public void onReady() {
        startPolling();
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000fca1-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000fc00-0000-1000-8000-00805f9b34fb")};
    }

    /**
     * Writes a 4-byte handshake to fca0, with byte 3 filled by ByteUtil.sumBytes over bytes 0–2.
     * It then schedules setDeviceTime after 200 ms and sendStartCommand after 2 s on the
     * single-thread scheduler. Each poll tick repeats all three, and these timers have their own
     * subscriptions, so stopPolling does not cancel ones already scheduled.
     */
    public final void sendHandshake() {
        UUID c = UUID.fromString("0000fca0-0000-1000-8000-00805f9b34fb");
        LogUtils.d(TAG, "cmd_ok: ");
        byte[] dataList = {0x04, (byte) 0xb0, (byte) 0xa0, 0};
        dataList[3] = ByteUtil.sumBytes(dataList, 0, 3);
        writeCharacteristicWithLog(c, dataList, 20, new BleStep("ok"));

        Observable.timer(200, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.single())
                .subscribe(new Consumer<Long>() {

                    @Override
                    public void accept(Long aLong) {
                        setDeviceTime(System.currentTimeMillis());
                    }
                });

        Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(Schedulers.single())
                .subscribe(new Consumer<Long>() {

                    @Override
                    public void accept(Long aLong) {
                        sendStartCommand();
                    }
                });

    }

    @Override
    public void requestHistoryData(String indexNumberHex) {
        // Frames that arrive after this are tagged as history until an error or process packet
        // clears the flag.
        historyMode = true;
        UUID c = UUID.fromString("0000fca0-0000-1000-8000-00805f9b34fb");
        byte[] dataList = new byte[]{0x04, (byte) 0xb0, (byte) 0xac, 0};
        // Check byte built the same way as in the handshake.
        dataList[3] = ByteUtil.sumBytes(dataList, 0, 3);
        writeCharacteristicWithLog(c, dataList, 20, new BleStep("ok"));
    }

    /**
     * Writes a fixed command to fca2 with plain writeCharacteristic, unlike the commands sent to
     * fca0.
     */
    public final void sendStartCommand() {
        UUID c = UUID.fromString("0000fca2-0000-1000-8000-00805f9b34fb");
        byte[] dataList = ByteUtil.hexToBytes("f0d2a9c60f01010008000400000000");
        writeCharacteristic(c, dataList);
    }

    /**
     * Returns the next complete frame from receiveBuffer, or null until one has arrived. A frame
     * is a 080bb8 segment at the front, a 070bbd marker after it, a 060bbe marker after that, and
     * that marker's 12 hex chars. With 16-, 14- and 12-char segments back to back the markers sit
     * at 0, 16 and 30, so the frame ends at 42 and those 42 chars are removed.
     */
    public final String takeFrame() {
        int index = receiveBuffer.indexOf("080bb8");
        if (index < 0) {
            // With no frame start present, text longer than 64 chars is discarded to keep the
            // buffer bounded.
            if (receiveBuffer.length() > 64) {
                receiveBuffer.setLength(0);
            }
            return null;
        }
        if (index > 0) {
            // Text before the frame start cannot belong to this frame and is dropped.
            receiveBuffer.delete(0, index);
        }
        // Searching from 6 skips the frame's own start marker.
        int nextIndex = receiveBuffer.indexOf("070bbd", 6);
        if (nextIndex < 0) {
            return null;
        }
        int offline = receiveBuffer.indexOf("060bbe", nextIndex + 6);
        if (offline < 0) {
            return null;

        }
        // 12 hex chars are the 6 bytes of the tail segment.
        int offset = offline + 12;

        if (receiveBuffer.length() < offset) {
            return null;
        }
        String frame = receiveBuffer.substring(0, offset);
        receiveBuffer.delete(0, offset);
        return frame;
    }

    /**
     * Sends the handshake on the main thread once a second, with the first tick after one second.
     * stopPolling ends the loop by disposing pollDisposable.
     */
    public void startPolling() {

        pollDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .takeUntil(observer -> {
                    checkStopped(observer);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        sendHandshake();
                    }
                });

    }

    /**
     * Called on every received packet, on disconnect and on removal. A repeated call only sets the
     * flag again, because an already disposed subscription is skipped.
     */
    public void stopPolling() {
        disposed.set(true);
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
        }
    }

    private void checkStopped(Observer observer) {
        disposed.get();
    }

    // 返回三种帧头中位置最靠前的一个，均未找到时返回 -1
    public final int findNextFrame(String frame, int fromIndex) {
        int measured = frame.indexOf("080bb8", fromIndex);
        int temperature = frame.indexOf("070bbd", fromIndex);
        int tail = frame.indexOf("060bbe", fromIndex);
        if (measured < 0) {
            measured = -1;
        }
        // A missing or later temperature index is replaced by the measured one, and the tail index
        // wins only if it is earlier still. For example, measured 10, temperature 4 and tail 20
        // give 4; if all three are missing the result is -1.
        if (temperature < 0 || (measured >= 0 && temperature >= measured)) {
            temperature = measured;
        }

        return tail < 0 || (temperature >= 0 && tail >= temperature) ? temperature : tail;

    }

    @Override
    public void removeDevice() {
        super.removeDevice();
        stopPolling();
    }

    @Override
    public void exeCmd(Object tag) {
        if (tag == null) {
            return;
        }
        UUID c = UUID.fromString("0000fca0-0000-1000-8000-00805f9b34fb");
        byte[] data = ByteUtil.hexToBytes(tag.toString());

        writeCharacteristicWithLog(c, data, 20, new BleStep("ok"));
    }


    @Override
    public void setDeviceTime(long time) {
        String hexData = buildDateCommand(time);
        try {
            Log.d(TAG, "setTime:----data-----= " + hexData);

            exeCmd(hexData);
            Observable.timer(200, TimeUnit.MILLISECONDS)
                    .observeOn(Schedulers.single())
                    .subscribe(new Consumer<Long>() {

                        @Override
                        public void accept(Long aLong) {
                            exeCmd(buildTimeCommand(System.currentTimeMillis()));
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds 7 bytes: 07 b0 a8, the year minus 2000 (year 2000+n is sent as n), the month
     * (Calendar's zero-based month plus 1, so January is 1) and the day. The last byte comes from
     * ByteUtil.sumBytes over the first six. Fields use the default time zone, and the result is
     * lower-case hex for exeCmd.
     */
    public final String buildDateCommand(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int bytesInt = calendar.get(Calendar.YEAR);
        int bytesInt2 = calendar.get(Calendar.MONTH) + 1;
        int bytesInt3 = calendar.get(Calendar.DAY_OF_MONTH);
        byte[] bytes = new byte[]{0x07, (byte) 0xb0, (byte) 0xa8, (byte) (bytesInt - 2000), (byte) bytesInt2, (byte) bytesInt3, 0};

        bytes[bytes.length - 1] = ByteUtil.sumBytes(bytes, 0, bytes.length - 1);

        return ByteUtil.bytesToHexPadded(bytes).toLowerCase();
    }

    /**
     * Same layout as buildDateCommand, with a9 in byte 2 and hour of day (0–23), minute and second
     * in bytes 3–5.
     */
    public final String buildTimeCommand(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int bytesInt = calendar.get(Calendar.HOUR_OF_DAY);
        int bytesInt2 = calendar.get(Calendar.MINUTE);
        int bytesInt3 = calendar.get(Calendar.SECOND);

        byte[] bytes = new byte[]{0x07, (byte) 0xb0, (byte) 0xa9, (byte) bytesInt, (byte) bytesInt2, (byte) bytesInt3, 0};

        bytes[bytes.length - 1] = ByteUtil.sumBytes(bytes, 0, bytes.length - 1);

        return ByteUtil.bytesToHexPadded(bytes).toLowerCase();
    }
}
