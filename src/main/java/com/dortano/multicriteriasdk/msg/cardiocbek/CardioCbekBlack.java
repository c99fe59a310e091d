/*
 * Reassembles a measurement record that a cardio device sends over several BLE notifications, and
 * turns it into glucose or lipid results. Each packet goes through parseData, which appends the
 * packet as hex to one shared buffer and checks whether the record looks complete. A complete
 * record is cut into fields, split on double quotes and colons, and those fields go to
 * buildResult. openCheckDataThread and the inner ClearDataThread share the timing fields under the
 * instance lock: the thread wakes every three seconds and empties the buffer if no packet arrived
 * since its previous check. A parsed record clears the buffer for the next one.
 */
package com.dortano.multicriteriasdk.msg.cardiocbek;

import android.text.TextUtils;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.ResutInfo;
import com.dortano.multicriteriasdk.entity.Unit;
import com.dortano.multicriteriasdk.enumtype.ProjectType;
import com.dortano.multicriteriasdk.utils.ByteUtil;
import com.dortano.multicriteriasdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CardioCbekBlack {
    /**
     * Static, so every caller shares the accumulated text of the current record; parseData,
     * closeCheckDataThread and the watchdog thread each empty it.
     */
    public static StringBuilder buffer = new StringBuilder();
    public static CardioCbekBlack instance;


    /**
     * Candidate units are checked in list order by getUnitDesc, and the last one found in the data
     * wins.
     */
    public final List<Unit> units = new ArrayList<>();
    /**
     * Keeps its previous value, possibly null, when no candidate appears in the current data.
     */
    public String unitDesc;


    public boolean isCheckDataThreadRunning = false;
    /**
     * Set on each packet and cleared by the watchdog; a check that finds it already false means a
     * full three-second interval passed with no packet.
     */
    public Boolean isMsgComplated = false;
    public ClearDataThread checkDataThread;

    public long costTime = 0;

    public long lastReciveTime = 0;
    /**
     * Marks where the record body ends; isNotAll may replace it with the two characters found
     * after a line break, and closeCheckDataThread restores "P1".
     */
    public String unitEnd = "P1";


    public int checkTime = 0;

    /**
     * Lazily creates the single instance on the first call, so every adapter feeds the same parser
     * and buffer.
     */
    public static CardioCbekBlack getInstance() {
        return instance != null ? instance : (instance = new CardioCbekBlack());
    }

    private CardioCbekBlack() {

        units.add(new Unit("00"));
        units.add(new Unit("22"));
        units.add(new Unit("55"));
    }

    /**
     * Empties the buffer and resets the end marker after a successful parse; the watchdog thread
     * keeps running until it sees a quiet interval.
     */
    public final synchronized void closeCheckDataThread() {
        LogUtils.d("CardioCbekBlack", "closeCheckDataThread: ---bufferAll.length=" + buffer.length());
        buffer.setLength(0);
        unitEnd = "P1";
    }

    /**
     * Records when a packet arrived and starts the watchdog only when none is running; a packet
     * that comes more than 100 ms after the previous one while the flag is still set only
     * refreshes the time.
     */
    public final synchronized void openCheckDataThread() {
        // packets arriving within 100 ms belong to the same transfer
        if (lastReciveTime != 0) {
            costTime = System.currentTimeMillis() - lastReciveTime;
            if (costTime < 100) {
                lastReciveTime = System.currentTimeMillis();
                isMsgComplated = true;
                return;
            }
        }

        lastReciveTime = System.currentTimeMillis();
        // The flag is still set, so the watchdog has not checked since the last packet and is
        // already covering this transfer.
        if (isMsgComplated) {
            return;
        }
        isMsgComplated = true;
        // Both tests matter: when the watchdog stops it nulls checkDataThread and clears the
        // running flag together, which allows a new thread to start here.
        if (checkDataThread == null && !isCheckDataThreadRunning) {
            isCheckDataThreadRunning = true;
            checkDataThread = new ClearDataThread();
            checkDataThread.start();
        }
    }

    public synchronized DeviceDetectionData parseData(byte[] values) {
        // Limits growth when a record never completes; once the buffer is over 2100 characters the
        // old data is dropped before the new packet is appended.
        if (buffer.length() > 2100) {
            buffer.setLength(0);
        }
        DeviceDetectionData baseData = null;
        if (values == null || values.length == 0) {
            return baseData;
        }
        openCheckDataThread();

        String data = toHexString(values);
        buffer.append(data);
        String allString = ByteUtil.bytesToHexString(ByteUtil.hexToBytes(buffer.toString()));
        // The unit is chosen before the completeness check, so it reflects all buffered data even
        // when parsing has to wait for more packets.
        getUnitDesc(allString);
        if (isNotAll(allString)) {
            return null;
        }
        // The body runs from the first "000040" up to the last unitEnd, with the end excluded; a
        // missing start, or an end before the start, means there is no record yet.
        int startIndex = allString.indexOf("000040");
        int endIndex = allString.lastIndexOf(unitEnd);
        if (startIndex < 0 || endIndex < startIndex) {
            return null;
        }
        String dataString = allString.substring(startIndex, endIndex);

        String[] dataArray = dataString.split("\"|:");
        if (dataArray == null) {
            LogUtils.i("CardioCbekBlack", "-----parse: failed ---dataArray null ");
            return null;
        }
        LogUtils.d("CardioCbekBlack", "parse: ---allString---=" + allString);
        // Accepted field counts are 20, which gives a glucose result, and 32 or 36, which give a
        // lipid panel; any other count leaves the buffer to keep growing.
        if(dataArray.length != 32
                && dataArray.length != 20
                && dataArray.length != 36){
            LogUtils.i("CardioCbekBlack", "-----parse: failed ---dataArray short ");
            return baseData;
        }
        LogUtils.d("CardioCbekBlack", "-----parse: dataArray.length= " + dataArray.length);
        // Field 5 must hold three space-separated date parts, which buildResult uses.
        String[] dateArray = dataArray[5].trim().split(" ");
        if (dateArray.length != 3) {
            LogUtils.i("CardioCbekBlack", "-----parse: failed ---date error ");
            return null;
        }
        baseData = buildResult(dataArray, dateArray);
        // After a success the buffer is emptied and unitEnd is reset, so the next record starts
        // fresh.
        closeCheckDataThread();
        LogUtils.d("CardioCbekBlack", "parse: success -------baseData---=" + baseData.toString());
        return baseData;
    }

    /**
     * Builds the time from the three date parts joined by "-", followed directly by fields 8 and 9
     * joined by ":"; for example, parts "a", "b", "c" with fields "10" and "30" give "a-b-c10:30".
     * Values come from field 18 for glucose, or from fields 18, 21, 24, 27 and 30 for lipids, each
     * passed through stripUnit and tagged with unitDesc.
     */
    public final DeviceDetectionData buildResult(String[] dataArray, String[] dateArray) {
        DeviceDetectionData baseData;
        baseData = new DeviceDetectionData();
        IndicatorResultsInfo indicatorResults = new IndicatorResultsInfo();
        String dataTime = dateArray[0] + "-" + dateArray[1] + "-" + dateArray[2] + dataArray[8] + ":" + dataArray[9];
        baseData.setTestTime(dataTime);
        //GLU
        if (dataArray.length == 20) {
            indicatorResults.setGLU(createResultInfo(stripUnit(dataArray[18]), unitDesc));
            baseData.setType(ProjectType.GUL.getName());
            //LIPID
        } else {
            baseData.setType(ProjectType.LIP.getName());
            indicatorResults.setCHOL(createResultInfo(stripUnit(dataArray[18]), unitDesc));
            indicatorResults.setHDLC(createResultInfo(stripUnit(dataArray[21]), unitDesc));
            indicatorResults.setTG(createResultInfo(stripUnit(dataArray[24]), unitDesc));
            indicatorResults.setLDLC(createResultInfo(stripUnit(dataArray[27]), unitDesc));
            indicatorResults.setTCHDLC(createResultInfo(stripUnit(dataArray[30]), unitDesc));
        }
        baseData.setResult(indicatorResults);
        return baseData;
    }

    public final void getUnitDesc(String allString) {
        for (Unit unit : units) {
            if (allString.contains(unit.getDesc())) {
                unitDesc = unit.getDesc();
            }
        }
    }

    public final String slice(String str, int beginIndex, int endIndex) {
        return str.substring(beginIndex, endIndex);
    }

    /**
     * Returns false when the record is complete enough to parse. First, if the last "P" follows a
     * line break, that "P" and the next character become the new unitEnd. The structure test needs
     * "000440", at least two each of "000040" and "000400", and unitEnd. Any of the listed test
     * names, or a passed structure test, then marks the record complete.
     */
    public final boolean isNotAll(String allString) {
        boolean isNotAll = true;
        if (allString.contains("P")) {
            int i = allString.lastIndexOf("P");
            String prefix = i > 0 ? allString.substring(i - 1, i) : "";
            if (prefix.equals("\n") && i + 2 <= allString.length()) {
                unitEnd = allString.substring(i, i + 2);
            }
        }

        if (allString.contains("000440")
                && countOccurrences(allString, "000040") >= 2
                && countOccurrences(allString, "000400") >= 2
                && allString.contains(unitEnd)) {
            isNotAll = false;
        }
        if (allString.contains("TC/HDL")
                || allString.contains("TRIG")
                || allString.contains("CALC LDL")
                || allString.contains("HDL CHOL")
                || allString.contains("CHOL")
                || !isNotAll
                || allString.contains("GLUCOSE")
                || !isNotAll) {
            isNotAll = false;
        } else {
            LogUtils.d("CardioCbekBlack", "-----parse: failed ---not all =");
            isNotAll = true;
        }
        return isNotAll;
    }

    /**
     * Returns null only when the value is empty and no unit is known; otherwise it returns a
     * result with the value and, if present, the unit.
     */
    public final ResutInfo createResultInfo(String val, String unit) {
        if (TextUtils.isEmpty(val) && unit == null) {
            return null;
        }
        ResutInfo resutInfo = new ResutInfo();
        resutInfo.setValue(val);
        if (unit != null) {
            resutInfo.setUnit(unit);
        }
        return resutInfo;
    }


    /**
     * Writes two upper-case hex digits per byte, so byte -1 becomes "FF" and the output is twice
     * as long as the input.
     */
    public final String toHexString(byte[] values) {
        StringBuilder sb = new StringBuilder(values.length);
        for (byte val : values) {
            sb.append(String.format("%02X", val));
        }
        return sb.toString();
    }


    /**
     * Keeps the text before the unit with all spaces removed; for example, "5 .2 U" with unitDesc
     * "U" gives "5.2". Without the unit it only trims the string.
     */
    public final String stripUnit(String string) {
        if (string.contains(unitDesc)) {
            int index = string.indexOf(unitDesc);
            return slice(string, 0, index).replace(" ", "");
        }
        return string.trim();
    }

    /**
     * Counts non-overlapping matches from how much shorter the text gets when they are removed;
     * for example, "ABAB" and "AB" give (4 - 0) / 2 = 2.
     */
    public static int countOccurrences(String source, String str) {
        return (source.length() - source.replace(str, "").length()) / str.length();
    }

    /** Clears the shared buffer once no data has arrived during a check interval. */
    public class ClearDataThread extends Thread {

        @Override
        public void run() {
            // Loops until a quiet interval stops it; closeCheckDataThread does not end the loop.
            while (isCheckDataThreadRunning) {
                try {
                    Thread.sleep(3000);
                    // Locks the outer instance, so each check cannot interleave with parseData or
                    // openCheckDataThread.
                    synchronized (CardioCbekBlack.this) {
                        checkTime++;

                        // No packet has arrived since the previous check, so the partial data is
                        // dropped and the thread stops, clearing both fields so
                        // openCheckDataThread can start a fresh thread.
                        if (!isMsgComplated) {
                            buffer.setLength(0);
                            LogUtils.d("CardioCbekBlack", "run: ------clear---count=" + checkTime);
                            checkTime = 0;
                            isCheckDataThreadRunning = false;
                            checkDataThread = null;
                        } else {
                            // Packets did arrive, so the flag is reset and the next check decides.
                            isMsgComplated = false;
                        }
                    }

                } catch (InterruptedException e) {
                    // An interruption is only printed, and the loop continues.
                    e.printStackTrace();
                }
            }
        }
    }


}
