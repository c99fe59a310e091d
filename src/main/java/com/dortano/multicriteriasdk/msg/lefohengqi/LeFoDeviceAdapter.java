/*
 * Drives a weighing scale over notifications and decodes its packets into weight, P and resistance
 * results. When the link is ready it sends a time-set command. Commands are hex strings written to
 * one characteristic, and replies arrive through parseData. parseData first matches two-byte
 * acknowledgements and turns them into state events. It then routes 11-byte packets to
 * handleRealtimeData and decodes 18-byte packets as history records, both using fillWeight for
 * unit conversion. The fields lastWeight, lastResistance and needHistory carry state from one
 * packet to the next. requestHistoryData sets needHistory, and a history record clears it, so the
 * empty-history reply is reported only when no record has come since the request.
 */
package com.dortano.multicriteriasdk.msg.lefohengqi;

import com.dortano.R;
import com.dortano.multicriteriasdk.MulticriteriaSDKManager;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.DefaultDeviceAdapter;
import com.dortano.multicriteriasdk.blebooth.EasyBleException;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.enumtype.DataStatus;
import com.dortano.multicriteriasdk.enumtype.ProjectType;
import com.dortano.multicriteriasdk.msg.SnDeviceReceiver;
import com.dortano.multicriteriasdk.utils.ByteUtil;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.TimerHelper;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class LeFoDeviceAdapter extends DefaultDeviceAdapter {
    public SNDevice device;
    public LeFoDeviceAdapter(BleCenterManager manager,SNDevice snDevice) {
        super(manager);
        this.device = snDevice;
    }

    @Override
    public UUID[] getIndicateUuids() {
        return new UUID[0];
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb")};
    }

    /**
     * Sends the current time as soon as the link is ready. The device acknowledges with F100,
     * which parseData reports as a successful time set.
     */
    @Override
    public void onReady() {
        setDeviceTime(System.currentTimeMillis());
    }

    @Override
    public DeviceDetectionData parseData(UUID characteristic, byte[] data) {
        // The substring offsets below assume two hex characters per byte, so byte i sits at
        // s.substring(2i, 2i+2).
        String s = ByteUtil.bytesToHex(data);
        // Two-byte replies are matched against the whole packet and never reach the frame decoding
        // below.
        switch (s) {
            case "F100":
                //F1 00
                //写入时间成功
                //发送时间
                DeviceDetectionState deviceDetectionState = new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_SUCCESS);
                SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(),this.device, deviceDetectionState);
                return null;
            case "F200":
                //F2 00
                //读历史数据，无数据，读完毕

                BaseDetectionData baseDetectionData;

                // F200 is also the history request itself. This reply yields a "no data" history
                // message only if no 18-byte record has cleared the flag since the last request.
                if (needHistory) {
                    baseDetectionData = new BaseDetectionData();
                    baseDetectionData.setCode(DataStatus.HISTORYSTATUS.getCode());
                    baseDetectionData.setMsg(MulticriteriaSDKManager.getString(R.string.not_data));
                    baseDetectionData.setData(null);
                    SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(),this.device, null, baseDetectionData);
                }
                return null;
            case "F300":
                DeviceDetectionState deviceDetectionState1 = new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_SHUTDOWN);
                SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(),this.device, deviceDetectionState1);
                return null;
            case "F201":
                DeviceDetectionState deviceDetection = new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_SUCCESS);
                SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(),this.device, deviceDetection);
                return null;
        }
        // Byte 0 selects the frame kind. CE and CA reset lastWeight, so a zero-weight frame with
        // these headers is dropped. CF keeps it, so a zero-weight CF frame repeats the previous
        // weight.
        switch (data[0]) {
            case (byte) 0xCE:
            case (byte) 0xCA:
                lastWeight = 0;
                break;
            case (byte) 0xCF:
                break;
            default:
                return null;
        }

        // With process data enabled on the device, every 11-byte frame is reported. Otherwise only
        // frames with byte 9 equal to 0 are reported, and the rest are dropped.
        if(data.length==11){
            if (device.isOpenProcessData()) {
                handleRealtimeData(data, s);
                return null;
            }else {
                if (data[9] == 0) {
                    handleRealtimeData(data, s);
                    return null;
                }
            }
        }else if(data.length==18) {
            // A received record clears the flag, so a later F200 reply does not also report "no
            // data".
            needHistory = false;
            BaseDetectionData baseDetectionData = new BaseDetectionData();

            baseDetectionData.setCode(DataStatus.HISTORYSTATUS.getCode());
            baseDetectionData.setMsg(DataStatus.HISTORYSTATUS.getDesc());

            DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
            deviceDetectionData.setType(ProjectType.HEIGHRAWEI.getName());
            IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();

            // weight is sent low byte first
            String weightHex = s.substring(8, 10) + s.substring(6, 8);
            int weight = Integer.parseInt(weightHex, 16);
            // Byte 8 is the unit code. Byte 0 is passed so divisorOf can scale the gram value.
            fillWeight(indicatorResultsInfo, weight,data[8],data[0]);

            // P is the unsigned value of byte 1.
            String PHex = s.substring(2, 4);
            int P = Integer.parseInt(PHex, 16);
            // Resistance is three bytes, 5 to 7, least significant first. For example, 10 27 00
            // gives 0x002710 = 10000.
            String resistanceHex = s.substring(14, 16) + s.substring(12, 14) + s.substring(10, 12);
            int resistance = Integer.parseInt(resistanceHex, 16);

            indicatorResultsInfo.setP(buildSimpleResult(P+"",null));
            indicatorResultsInfo.setResistance(buildSimpleResult(String.valueOf(resistance),null));
            // The year is two bytes, 11 and 12, read most significant first, unlike the weight.
            // Month to second are bytes 13 to 17.
            deviceDetectionData.setTestTime(TimerHelper.getStartDate(Integer.parseInt(s.substring(22, 26), 16),
                    data[13] & 0xFF, data[14] & 0xFF, data[15] & 0xFF, data[16] & 0xFF, data[17]&0xFF));

            deviceDetectionData.setResult(indicatorResultsInfo);
            baseDetectionData.setData(JsonUtils.toJsonL(deviceDetectionData));
            SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(),this.device, s, baseDetectionData);
        }
        return null;
    }
    /**
     * Used as a multiplier for the gram value. A CA header gives 1 and any other header gives 10.
     * For example, a raw weight of 1234 becomes "1234.0" under CA and "12340.0" under CE.
     */
    public final double divisorOf( byte eu) {
        return eu != (byte) 0xCA ? 10 : 1;
    }
    @Override
    public UUID[] getServiceUuids() {
        return new UUID[]{UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public void exeCmd(Object command) {
        // The command's text is parsed as hex and written to the fff1 characteristic. Both
        // setDeviceTime and requestHistoryData send their commands through here.
        writeCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"), ByteUtil.hexToBytes(command.toString()));
    }

    @Override
    public void setDeviceTime(long currentTime) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(currentTime));
            int year = calendar.get(Calendar.YEAR);
            // Calendar months start at 0, so 1 is added to send 1 to 12.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            String CMD="F1";
            // The year takes four hex digits and each other field two. For example, 9:05:30
            // becomes 09 05 1E after the year, all following F1 and upper-cased before sending.
            String TIME = String.format("%04x", year);
            String TIME1 = String.format("%02x", month);
            String TIME2 = String.format("%02x", day);
            String TIME3 = String.format("%02x", hour);
            String TIME4 = String.format("%02x", minute);
            String TIME5 = String.format("%02x", second);
            String compleCmd = CMD + TIME + TIME1 + TIME2 + TIME3 + TIME4 + TIME5;
            String toUpperCase = compleCmd.toUpperCase();
            exeCmd(toUpperCase);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last nonzero weight seen. It is shared by parseData, which resets it on CE and CA frames,
     * and handleRealtimeData, which falls back to it when a frame carries zero weight.
     */
    public double lastWeight;
    /**
     * Last nonzero resistance. Nothing in this class resets it, so it carries over between frames.
     */
    public int lastResistance;
    /**
     * Formats the raw weight in the unit selected by curUnit and stores it as the weight result.
     * It also stores a separate gram value scaled by divisorOf(eu). Units 0, 1, 2, 3 and 11 treat
     * the raw value as hundredths, so 6543 means 65.43. The result starts as the raw value with
     * one decimal, which is what an unknown unit code keeps.
     */
    public final void fillWeight(IndicatorResultsInfo info, double weight, byte curUnit,byte eu) {
        BigDecimal value = null;
        BigDecimal multiply = null;
        String curUint = "";
        String dimension = String.format("%.1f", weight);
        switch (curUnit) {
            // For example, 6543 gives 65.43 kg.
            case 0:
                value = new BigDecimal(String.valueOf((0.01 * weight)));
                dimension = value.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                curUint = "kg";
                break;
            // Rounds to one decimal before converting, then truncates. For example, 6543 becomes
            // 65.4, times 2.20462262185 is 144.18, and the result is "144.1" lb.
            case 1:
                value = new BigDecimal(String.valueOf((0.01 * weight)));
                multiply = new BigDecimal(String.valueOf(value.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() * 2.20462262185));
                dimension = multiply.setScale(1,  BigDecimal.ROUND_DOWN).toString();
                curUint = "lb";
                break;
            // The same pound figure is split into a whole-number quotient and a remainder by 14.
            // For example, 144.1 gives "10:4.1".
            case 2:
                value = new BigDecimal(String.valueOf((0.01 * weight))).setScale(1, BigDecimal.ROUND_HALF_UP);
                multiply = new BigDecimal(String.valueOf(value.doubleValue() * 2.20462262185)).setScale(1, BigDecimal.ROUND_DOWN);
                BigDecimal[] bigDecimals = multiply.divideAndRemainder(new BigDecimal("14"));
                BigDecimal bigDecimal1 = new BigDecimal(bigDecimals[1].doubleValue()).setScale(1, BigDecimal.ROUND_HALF_UP);
                dimension = ((int)(multiply.doubleValue() / 14f))+":"+bigDecimal1.doubleValue();
                curUint = "st:lb";
                break;
            // Doubles the hundredths value and rounds it to two decimals. For example, 6543 gives
            // 130.86.
            case 3:
                double v = 0.01 * weight;
                value = new BigDecimal(String.valueOf(v * 2));
                //保留两位小数 * 2
                dimension = value.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                curUint = "斤";
                break;
            // The raw value is shown as grams with no decimals.
            case 4:
                dimension = String.format("%.0f", weight);
                curUint = "g";
                break;
            // Rounds the ounce figure to one decimal and multiplies by 0.0625. The text before the
            // point becomes the first part, and the fraction times 16 becomes the second. For
            // example, 454 gives 16.0, then 1.00000, then "1:0.0".
            case 5:
                double v5 = weight / 28.34952;
                value = new BigDecimal(String.valueOf(v5));
                multiply = value.setScale(1, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal("0.0625"));
                String[] split = multiply.toString().split("\\.");
                String s = split[0] +":"+ Double.parseDouble("0."+split[1])*16;
                dimension = s;
                curUint = "lb:oz";
                break;
            // Ounces to one decimal. For example, 1000 gives 35.27 rounded to "35.3".
            case 6:
                value = new BigDecimal(String.valueOf((weight * 0.03527)));
                dimension = value.setScale(1, BigDecimal.ROUND_HALF_UP).toString();
                curUint = "oz";
                break;
            case 7:
                //保留0位小数
                dimension = String.format("%.0f", weight);
                curUint = "ml(water)";
                break;
            case 8:
                // For example, 1030 divided by 1.03 rounds to "1000".
                value = new BigDecimal(String.valueOf(weight / 1.03));
                dimension = value.setScale(0, BigDecimal.ROUND_HALF_UP).toString();
                //强制取整
                curUint = "ml(milk)";
                break;
            case 9:
                // The factors of 10000 cancel, so this is the weight times 0.035273962, rounded to
                // one decimal.
                value = new BigDecimal(String.valueOf((weight * 10000 * 0.035273962) / 10000));
                dimension = 
                        value.setScale(1, BigDecimal.ROUND_HALF_UP).toString();
                curUint = "fl oz(water)";
                break;
            case 10:
                value = new BigDecimal(String.valueOf((22446 * weight / 65536f / 10f)));
                dimension = value.setScale(1, BigDecimal.ROUND_HALF_UP).toString();
                curUint = "fl oz(milk)";
                break;
            // Rounds to one decimal first, then truncates to two. For example, 65.4 times 0.157473
            // is 10.2987, which gives "10.29".
            case 11:
                value = new BigDecimal(String.valueOf(0.01 * weight));
                multiply = new BigDecimal(value.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() * 0.157473);
                dimension = multiply.setScale(2, BigDecimal.ROUND_DOWN).toString();
                curUint = "st";
                break;
            // Unknown unit codes keep the raw value with one decimal, labelled in grams.
            default:
                curUint = "g";
                break;

        }
        // The gram value is always written, whatever the unit code.
        info.setWeightG(buildSimpleResult(String.format("%.1f", divisorOf(eu) * weight),"g"));
        info.setWeight(buildSimpleResult(dimension,curUint));
    }
    /**
     * Reports an 11-byte frame with the current system time, not a device time. Byte 9 equal to 0
     * marks it as realtime data, and any other value marks it as process data. Byte 2's top bits
     * decide P. It returns without sending data when both the frame weight and lastWeight are
     * zero.
     */
    public final void handleRealtimeData(byte[] data, String s) {
        BaseDetectionData baseDetectionData = new BaseDetectionData();
        DeviceDetectionData deviceDetectionData = new DeviceDetectionData();
        if (data[9] == 0) {
            baseDetectionData.setCode(DataStatus.REALTIMESTATUS.getCode());
            baseDetectionData.setMsg(DataStatus.REALTIMESTATUS.getDesc());
        } else {
            baseDetectionData.setCode(DataStatus.PROCESSDATA.getCode());
            baseDetectionData.setMsg(DataStatus.PROCESSDATA.getDesc());
        }
        IndicatorResultsInfo indicatorResultsInfo = new IndicatorResultsInfo();
        deviceDetectionData.setTestTime(TimerHelper.getNowSystemTimeToSecond());
        String PHex = s.substring(2, 4);
        // The status byte is padded to eight bits, so the prefix test reads the top two bits.
        // For example, 0xC5 gives "11000101" and 0x02 gives "00000010".
        String binaryString = Integer.toBinaryString(Integer.parseInt(s.substring(4, 6), 16) | 0x100).substring(1);
        int P = 0;
        // A "10" prefix sends a heart-rate-testing state and leaves P at 0. A "11" prefix takes P
        // from byte 1. Any other prefix also leaves P at 0.
        if (binaryString.startsWith("10")) {
            P = 0;
            DeviceDetectionState deviceDetectionState1 = new DeviceDetectionState(DeviceDetectionState.DetectionStateEnum.TESTING_HEART_RATE);
            SnDeviceReceiver.sendDetectionState(bleCenterManager.getContext(),this.device, deviceDetectionState1);
        } else if (binaryString.startsWith("11")) {
            P = Integer.parseInt(PHex, 16);
        }


        // weight is sent low byte first
        String weightHex = s.substring(8, 10) + s.substring(6, 8);
        int weight = Integer.parseInt(weightHex, 16);
        // The heart-rate state above has already been sent even when this check drops the frame.
        if (weight != 0) {
            lastWeight = weight;
        } else if (lastWeight == 0) {
            return;
        }
        indicatorResultsInfo.setP(buildSimpleResult(P + "",null));
        fillWeight(indicatorResultsInfo, lastWeight,data[8],data[0]);

        String resistanceHex = s.substring(14, 16) + s.substring(12, 14) + s.substring(10, 12);
        int resistance = Integer.parseInt(resistanceHex, 16);

        // A zero resistance reuses the last nonzero one, which starts at 0.
        if (resistance != 0) {
            lastResistance = resistance;
        }


        indicatorResultsInfo.setResistance(buildSimpleResult(String.valueOf(lastResistance),null));
        deviceDetectionData.setResult(indicatorResultsInfo);
        deviceDetectionData.setType(ProjectType.HEIGHRAWEI.getName());
        baseDetectionData.setData(JsonUtils.toJsonL(deviceDetectionData));
        SnDeviceReceiver.sendDeviceData(bleCenterManager.getContext(),this.device, s, baseDetectionData);
    }

    /**
     * Starts true, so an F200 reply before any request is still reported as "no data".
     */
    public boolean needHistory = true;

    @Override
    public void requestHistoryData(String type) {
        needHistory = true;
        try {
            exeCmd("F200");
        } catch (EasyBleException e) {
            e.printStackTrace();
        }
    }

}
