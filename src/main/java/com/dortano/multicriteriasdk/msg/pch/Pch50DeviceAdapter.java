/*
 * Connects to an HbA1c meter over BLE service ffb0, sending commands to ffb2 and taking
 * notifications from it, and uploads a file to the meter in 128-byte packets. parseData passes
 * incoming bytes to receiveLib, and onFrameReceived handles each complete frame. It rejects frames
 * whose machine code does not match, then switches on the command byte at index 3. From there it
 * publishes readings, device info, the serial number, time-set results and upload progress through
 * SnDeviceReceiver. An upload starts when startUpgrade sends a header frame, and each ack from the
 * meter triggers the next chunk. packetIndex, sentOffset and timeoutTimer are shared by the ack
 * handler and the timer, and success, failure, stop or two seconds without an ack all reset the
 * counters.
 */
package com.dortano.multicriteriasdk.msg.pch;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.dortano.R;
import com.dortano.multicriteriasdk.MulticriteriaSDKManager;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.DefaultDeviceAdapter;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.entity.SampleType;
import com.dortano.multicriteriasdk.enumtype.DataStatus;
import com.dortano.multicriteriasdk.enumtype.ProjectType;
import com.dortano.multicriteriasdk.msg.SN_ReceiveLib;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.ByteUtil;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.StringUtil;
import com.dortano.multicriteriasdk.utils.TimerHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class Pch50DeviceAdapter extends DefaultDeviceAdapter {
    public static final String logTag = Pch50DeviceAdapter.class.getSimpleName();
    public SNDevice snDevice;// 所选设备
    public SN_ReceiveLib receiveLib;
    /**
     * Counts from 1, is sent as four hex digits in each chunk frame, and returns to 1 whenever an
     * upload ends.
     */
    public int packetIndex = 1;//当前传输第几包
    public int packetCount;//总共有几包
    /**
     * Byte offset of the next chunk in dataFile; it grows by 128 per acked packet, so after packet
     * n has gone it is n*128.
     */
    public int sentOffset = 0;//已发送的字节
    public File dataFile;//待发送的文件
    /**
     * Created by initTimer inside sendFileHeader, so it has to exist before the first 0xCF ack is
     * handled.
     */
    public CountDownTimer timeoutTimer;
    /**
     * Compared with the hex of bytes 11 and 12 of a 0x04 frame; 0x04 frames without it are
     * ignored.
     */
    public final String resultCode = "0113";//数据回复帧头
    /**
     * Compared with the hex of bytes 4 to 6 of a 0xCF frame; a match means the meter is ready for
     * the next packet.
     */
    public final String ackDataCode = "030201";
    /**
     * This and the next two codes are matched as prefixes of that same six-digit string, and they
     * end an upload as success, failure or stop.
     */
    public final String upSuccessCode = "0701";
    public final String upFailCode = "0702";
    public final String stopCode = "07FF";
    /**
     * Reused across acks, so receivers get the same state object while its status text changes
     * from packet to packet.
     */
    public DeviceDetectionState lastState = null;

    public Pch50DeviceAdapter(BleCenterManager bleCenterManager, SNDevice device) {
        super(bleCenterManager);
        this.snDevice = device;
        receiveLib = new SN_ReceiveLib(this);
    }

    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getIndicateUuids() {
        return null;
    }

    @Override
    public void onReady() {
        // Notifications are enabled first, and the fixed command follows one second later on the
        // single-thread scheduler rather than at once.
        enableNotification();
        Observable.timer(1, TimeUnit.SECONDS).observeOn(Schedulers.single()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                exeCmd("534E06002907000036");
            }
        });
    }

    @Override
    public void getHistoryData() {
        String historyCom = "534E070029F9950A00C8";
        exeCmd(historyCom);
    }

    @Override
    public void stopUpgrade() {
        exeCmd("534E050029CF0502");
    }

    public final void initTimer() {
        // The timeout is two seconds and its one-second ticks do nothing; if it runs out before
        // the next ack, the counters reset and an upload-failed state is sent.
        timeoutTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                packetIndex = 1;
                sentOffset = 0;
                SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICEINFO_UPFAIL));
            }
        };
    }

    @Override
    public void exeCmd(Object object) {
        // The argument's toString must be a hex string; it is converted to bytes and written to
        // ffb2 in one write.
        writeCharacteristic(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), ByteUtil.hexToBytes(object.toString()));
    }

    @Override
    public void setDeviceTime(long timeInMillis) {
        // Gives twelve digits, two each for year, month, day, hour, minute and second, which
        // buildFrame wraps with command 06 and the machine code.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        String dateNowStr = sdf.format(timeInMillis);

        String snCmd = buildFrame(snDevice.getMachineCode(), "06", dateNowStr);
        exeCmd(snCmd);
    }

    @Override
    public DeviceDetectionData parseData(UUID uuid, byte[] data) {
        // Always returns null: bytes go to receiveLib one at a time, and results are published
        // from onFrameReceived instead of being returned.
        for (int i = 0; i < data.length; i++) {
            receiveLib.feedByte(data[i]);
        }
        return null;
    }

    @Override
    public void onFrameReceived(byte[] data, byte[] mac) {
        String receiveData = ByteUtil.bytesToHex(data);
        // Hex digits 2 to 5 are frame bytes 1 and 2, and they must equal the machine code; an
        // empty machine code rejects every frame.
        String cdoe = receiveData.substring(2, 6);
        //设备类型检查
        if (TextUtils.isEmpty(snDevice.getMachineCode()) || !snDevice.getMachineCode().equals(cdoe)) {
            LogUtils.d("（" + receiveData + "==" + snDevice.getName() + "----" + snDevice.getBleNamePrefix() + "：" + snDevice.getMac() + "）设备类型选择错误，请重新选择");
            SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICE_TYPE_ERROR));
            return;
        }

        // Any exception in a branch, such as indexing past the end of a short frame, is logged and
        // swallowed, so a bad frame does not stop later ones.
        try {
            switch (data[3]) {
                case 0x04://实时数据
                    //判断帧头是否是0113
                    String result = ByteUtil.bytesToHex(Arrays.copyOfRange(data, 11, 13));
                    if (resultCode.equals(result)) {
                        parseResultFrame(data, mac);
                    }
                    break;
                case (byte) 0xf9://设备信息
                    BaseDetectionData baseDetectionData = new BaseDetectionData();
                    baseDetectionData.setCode(DataStatus.VERSION.getCode());
                    baseDetectionData.setMsg(DataStatus.VERSION.getDesc());
                    // Byte 0 is read unsigned as the frame length, and the info is everything
                    // after the first four bytes; for example a first byte of 0x14 (20) copies 16
                    // bytes from index 4.
                    byte[] typeInfo = new byte[((int) data[0] & 0xff) - 4];
                    System.arraycopy(data, 4, typeInfo, 0, typeInfo.length);
                    baseDetectionData.setData(ByteUtil.bytesToHexString(typeInfo));
                    SnDeviceReceiver.sendDeviceData(MulticriteriaSDKManager.getApplication(), snDevice, null, baseDetectionData);
                    break;
                case 0x06://时间
                    byte status = data[11];
                    // Only 0x01 (success) and 0x00 (fail) are reported; any other status byte
                    // sends nothing.
                    if (status == 0x01) {
                        SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_SUCCESS));
                    } else if (status == 0x00) {
                        SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_FAIL));
                    }
                    break;
                case 0x07://SN指令
                    // Eleven bytes from index 4 become the serial number, and receiving it also
                    // sets the meter clock to now before the serial-number state goes out.
                    byte[] snInfo = new byte[11];
                    System.arraycopy(data, 4, snInfo, 0, snInfo.length);
                    snDevice.setSn(ByteUtil.bytesToHexString(snInfo).trim());
                    setDeviceTime(System.currentTimeMillis());
                    SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICEINFO_SN));
                    break;
                case (byte) 0xcf://文件的指令
                    // The local variable shadows the field, so the check below uses
                    // this.ackDataCode as the constant.
                    String ackDataCode = ByteUtil.bytesToHex(Arrays.copyOfRange(data, 4, 7));
                    if (this.ackDataCode.equals(ackDataCode)) {//0xCF指令回复
                        LogUtils.d(logTag, "PchDeviceBean:==" + packetIndex + "/" + packetCount + "包");
                        // Only the first ack creates a fresh state object; later acks resend that
                        // same object.
                        if (packetIndex == 1) {
                            lastState = new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICEINFO_UP);
                        }
                        // This writes to the shared enum constant, so text such as 3/10 is seen
                        // wherever DEVICEINFO_UP is used.
                        DeviceDetectionState.DetectionStateEnum.DEVICEINFO_UP.statusDes = packetIndex + "/" + packetCount;
                        SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), snDevice, lastState);
                        String packetIndexStr = null;
                        String hexPacketIndex = ByteUtil.intToHex2(packetIndex);
                        // The index is left-padded with zeros to four hex digits.
                        if (hexPacketIndex.length() == 4) {
                            packetIndexStr = hexPacketIndex;
                        } else if (hexPacketIndex.length() < 4) {
                            StringBuffer stringBuffer = new StringBuffer();
                            for (int i = 0; i < 4 - hexPacketIndex.length(); i++) {
                                stringBuffer.append("0");
                            }
                            stringBuffer.append(hexPacketIndex);
                            packetIndexStr = stringBuffer.toString();
                        }
                        // Sends the chunk at the current offset, moves on one packet and restarts
                        // the two-second timeout, so each ack must arrive within two seconds of
                        // the last; for example the third ack sends packet 3 from offset 256 and
                        // leaves 4 and 384.
                        sendFileChunk(snDevice, sentOffset, packetIndexStr);
                        packetIndex++;
                        sentOffset += 128;
                        timeoutTimer.cancel();
                        timeoutTimer.start();
                    } else if (ackDataCode.startsWith(upSuccessCode)) {
                        SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICEINFO_UPSUCCESS));
                        packetIndex = 1;
                        sentOffset = 0;
                        timeoutTimer.cancel();
                    } else if (ackDataCode.startsWith(upFailCode)) {
                        SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICEINFO_UPFAIL));
                        packetIndex = 1;
                        sentOffset = 0;
                        timeoutTimer.cancel();
                    } else if (ackDataCode.startsWith(stopCode)) {
                        SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), snDevice, new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICEINFO_STOP_UP));
                        packetIndex = 1;
                        sentOffset = 0;
                        timeoutTimer.cancel();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(logTag, "PchDeviceBean=== " + e.getMessage());
        }
    }

    /**
     * 解析实时检测结果
     */
    public final void parseResultFrame(byte[] byteCommand, byte[] mac) {
        //时间
        byte[] d5 = Arrays.copyOfRange(byteCommand, 4, 10);
        // 检测值
        byte[] d6 = Arrays.copyOfRange(byteCommand, 13, 15);

        // Bytes 13 and 14 as four hex digits, used only to detect the out-of-range markers below.
        String hbA1c = ByteUtil.bytesToHex(d6);
        // 错误码 + 单位 + 标准 + 采集样本
        byte[] d9 = Arrays.copyOfRange(byteCommand, 15, 19);
        //采样样本值
        int yangpin = (d9[0] & 0xf0) >> 4;
        //标准值
        int biaozhun = (d9[0] & 0x0f);
        //单位的原始值
        int orign = Integer.parseInt(ByteUtil.byteToBitString(d9[1]), 2);

        String value = "";
        // All zeros means below range and all ones means above range, both shown as localized
        // strings; otherwise the two unsigned bytes and the high nibble of byte 15 go to
        // formatValue.
        if ("0000".equals(hbA1c)) {
            value = MulticriteriaSDKManager.getString(R.string.blood_sugar_L);
        } else if ("FFFF".equals(hbA1c)) {
            value = MulticriteriaSDKManager.getString(R.string.blood_sugar_H);
        } else {
            value = String.valueOf(StringUtil.formatDecimal(SN_ReceiveLib.formatValue(d6[0] & 0xff, d6[1] & 0xff, yangpin)));
        }


        BaseDetectionData baseDetectionData = new BaseDetectionData();
        baseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
        baseDetectionData.setMsg(DataStatus.REALTIMESTATUS.getDesc());

        DeviceDetectionData data = new DeviceDetectionData();
        IndicatorResultsInfo infoBean = new IndicatorResultsInfo();
        data.setType(ProjectType.HBA1C.getName());
        // Bytes 4 to 9 hold the test time.
        data.setTestTime(TimerHelper.getTime(d5));
        //单位
        if (orign == 8) {
            infoBean.setHbA1c(buildSimpleResult(value, "%"));
        } else {
            infoBean.setHbA1c(buildSimpleResult(value, "mmol/mol"));
        }
        //样本类型
        switch (biaozhun) {
            // This uses the low nibble of byte 15, so byte 15 of 0x21 gives 1 and code 0008;
            // values other than 0 to 3 leave the sample type unset.
            case 0:
                data.setSampleType(new SampleType("0007").getDesc());
                break;
            case 1:
            case 2:
                data.setSampleType(new SampleType("0008").getDesc());
                break;
            case 3:
                data.setSampleType(new SampleType("0009").getDesc());
                break;
        }
        data.setResult(infoBean);
        baseDetectionData.setData(JsonUtils.toJsonL(data));
        // The mac goes along as hex next to the JSON result.
        SnDeviceReceiver.sendDeviceData(MulticriteriaSDKManager.getApplication(), snDevice, ByteUtil.bytesToHex(mac), baseDetectionData);

    }

    @Override
    public void startUpgrade(File file) {
        // A null or missing file is ignored, and no state is reported.
        if (file == null || !file.exists()) {
            return;
        }
        dataFile = file;
        sendFileHeader();
    }

    /**
     * 发送数据文件头
     */
    public final void sendFileHeader() {
        String hh = "00";
        StringBuffer length = new StringBuffer();
        // File length in hex, left-padded below to eight digits so it fills four bytes.
        String lengthHex = ByteUtil.intToHex2((int) dataFile.length());
        // Rounded up: a 300-byte file gives 3 packets, and a 256-byte file gives 2.
        packetCount = (((int) dataFile.length()) + 127) / 128;
        int time = 8 - lengthHex.length();
        for (int i = 0; i < time; i++)
            length.append("0");
        lengthHex = length.toString() + lengthHex;

        String fenge = "3B";
        // The packet size 128 is padded to four hex digits; it has to match the 128-byte reads and
        // offset steps used for chunks.
        int zhenchang = 128;
        StringBuffer sizeZhen = new StringBuffer();
        String zhenHex = ByteUtil.intToHex2(zhenchang);
        int zhen = 4 - zhenHex.length();
        for (int i = 0; i < zhen; i++)
            sizeZhen.append("0");
        zhenHex = sizeZhen.toString() + zhenHex;

        String fileName = dataFile.getName();
        // getBytes encodes the file name with the platform default charset.
        String hexStrFileName = ByteUtil.bytesToHex(fileName.getBytes());
        StringBuffer sbBuffer1 = new StringBuffer();
        sbBuffer1.append(hexStrFileName);
        // The name hex is padded with zeros to 64 digits, a 32-byte field; a longer name is not
        // truncated and makes the frame longer.
        for (int j = 0; j < 64 - hexStrFileName.length(); j++) {
            sbBuffer1.append("0");
        }

        // The payload is one zero byte, the four-byte length, the 3B separator, the two-byte
        // packet size and the 32-byte name, 40 bytes in all.
        String d10 = hh + lengthHex + fenge + zhenHex + sbBuffer1.toString();
        StringBuffer headHex = new StringBuffer();
        String snCmd = "534E";
        headHex.append(snCmd);
        // Used only to count bytes: 0029, CF01, the payload and one extra byte, which gives 45
        // when the name fits its 32 bytes, and that count becomes the length field.
        String dataCode = "0029CF01" + d10 + "00";

        byte[] data = ByteUtil.hexToBytes(dataCode);
        int len = data.length;
        String lenHex = ByteUtil.intToHex2(len);
        headHex.append(lenHex);

        headHex.append("0029").append("CF01").append(d10);

        // The checksum adds the signed bytes of the length, 0029, CF01 and the payload, leaving
        // out the 534E head, and only the last two hex digits of the sum are kept.
        int sum = 0;

        String isum = lenHex + "0029" + "CF01" + d10;
        byte[] ssum = ByteUtil.hexToBytes(isum);
        for (int i = 0; i < ssum.length; i++) {
            sum += ssum[i];
        }
        String sumHex = ByteUtil.intToHex2(sum);
        sumHex = sumHex.substring(sumHex.length() - 2);
        headHex.append(sumHex);
        String cmd = headHex.toString();
        writeCharacteristicSplit(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), ByteUtil.hexToBytes(cmd), false);
        // The timer is built here but started only after the first ack, so waiting for the meter
        // to answer the header has no timeout.
        initTimer();
        lastState = new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.DEVICEINFO_UP);
        SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(), snDevice, lastState);
    }

    /**
     * 发送一包文件数据
     */
    public final void sendFileChunk(SNDevice mSNDeviceBean, int number, String bao) {
        // number is the byte offset and bao is the four-digit packet index; the file is reopened
        // for every packet.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(dataFile);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[128];
            LogUtils.d(logTag, "data=== 跳过字节" + number);
            fis.skip(number);
            // Only the bytes actually read are copied, so the last packet can be shorter than 128
            // and is not padded.
            baos.write(buffer, 0, fis.read(buffer));
            baos.close();
            fis.close();
            // The chunk frame holds the index followed by the data, with command CF02 and the
            // machine code added by buildFrame.
            String data = bao + ByteUtil.bytesToHex(baos.toByteArray());
            String snCmd = buildFrame(mSNDeviceBean.getMachineCode(), "CF02", data);
            writeCharacteristicSplit(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"), ByteUtil.hexToBytes(snCmd), false);
        } catch (Exception e) {
            // Read or write errors are only logged here; the timeout restarted by the caller is
            // what then reports the failure.
            LogUtils.d(logTag, "send data=== " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
        }

    }
}
