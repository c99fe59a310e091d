/*
 * Rebuilds frames from a byte stream one byte at a time: header 0x53 0x4E, a length byte, the
 * body, then a checksum byte. parseState, header, buffer and bodyIndex carry progress between
 * calls, so an instance must get one stream's bytes in arrival order. A finished frame goes to
 * deviceAdapter, or to boothMsgTool when there is no adapter, and the feed methods return null in
 * every case.
 */
package com.dortano.multicriteriasdk.msg;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.DefaultDeviceAdapter;
import com.dortano.multicriteriasdk.bluebooth.BaseBoothMsgTool;
import com.dortano.multicriteriasdk.utils.ByteUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class SN_ReceiveLib {
    public enum ParseState {SYN_FE, SYN_VR, LEN, PBODY, CHKSUM}

    public final byte[] header = new byte[2];
    public byte[] buffer;
    public int bodyIndex = 0;

    public DefaultDeviceAdapter deviceAdapter;
    public BaseBoothMsgTool boothMsgTool;


    public ParseState parseState = ParseState.SYN_FE;
    public final String tag = SN_ReceiveLib.class.getSimpleName();

    public SN_ReceiveLib(DefaultDeviceAdapter deviceAdapter) {
        this.deviceAdapter = deviceAdapter;
    }


    /**
     * high and low are expected as unsigned 0–255 values; for example, high 0x01 and low 0x2C give
     * 256 + 44 = 300, which is returned as 30.0.
     */
    public static float combineTenths(int high, int low) {
        int value = Math.round((high << 8) + low);
        return value / 10f;
    }

    public static float combineHundredths(int high, int low) {
        int value = Math.round((high << 8) + low);
        return value / 100f;
    }

    public static int combineBytes(int high, int low) {
        return Math.round((high << 8) + low);
    }

    /**
     * For example, high 0x04, low 0xD2 and point 2 give 1234 / 100, formatted as "12.34". Point 0
     * returns "1234", and any point outside 0–3 is treated like 1. DecimalFormat uses the default
     * locale's symbols.
     */
    public static String formatValue(int high, int low, int point) {
        NumberFormat instance = null;
        int divisor = 1;

        switch (point) {
            case 0: // none
                return String.valueOf(combineBytes(high, low));
            case 1: // '0.0'
                instance = new DecimalFormat("0.0");
                divisor = 10;
                break;
            case 2: // '0.00'
                instance = new DecimalFormat("0.00");
                divisor = 100;
                break;
            case 3: // '0.000'
                instance = new DecimalFormat("0.000");
                divisor = 1000;
                break;
            default:
                instance = new DecimalFormat("0.0");
                divisor = 10;
                break;
        }

        return instance.format(((double) combineBytes(high, low)) / divisor);
    }

    public DeviceDetectionData feedByte(byte b) {
        return feedByteWithCheck(b, true);
    }

    public DeviceDetectionData parseByte(byte b, boolean checkSum) {
        return feedByteWithCheck(b, checkSum);
    }

    public DeviceDetectionData feedByteWithCheck(byte b, boolean checkSum) {
        switch (parseState) {
            case SYN_FE:
                if (b != 0x53) {
                    return null;
                }
                header[0] = b;
                parseState = SN_ReceiveLib.ParseState.SYN_VR;
                return null;

            case SYN_VR:
                if (b != 0x4E) {
                    parseState = SN_ReceiveLib.ParseState.SYN_FE;
                    return null;
                }
                header[1] = b;
                parseState = SN_ReceiveLib.ParseState.LEN;
                return null;
            case LEN:
                // The length byte counts itself; read as a signed byte, only 4 to 127 pass, and
                // any other value restarts the header search.
                if (b < 4) {
                    parseState = ParseState.SYN_FE;
                    return null;
                }
                buffer = new byte[b & 0xff];
                bodyIndex = 1;
                buffer[0] = b;
                parseState = SN_ReceiveLib.ParseState.PBODY;
                return null;
            case PBODY:
                buffer[bodyIndex++] = b;
                // For example, length 5 allocates five bytes with the length in buffer[0]; four
                // body bytes move bodyIndex from 1 to 5, the next byte is the checksum, and the
                // whole frame is 8 bytes.
                if (bodyIndex >= buffer[0]) {
                    parseState = ParseState.CHKSUM;
                }
                return null;
            case CHKSUM:
                parseState = SN_ReceiveLib.ParseState.SYN_FE;
                // With checkSum false the last byte is accepted whatever its value. Either way the
                // state is already back at SYN_FE, so a rejected frame is dropped and the search
                // resumes.
                if (!checkSum || b == ByteUtil.sumBytes(buffer, 0, bodyIndex)) {
                    byte[] end = new byte[]{b};
                    return dispatchFrame(buffer, bodyIndex, ByteUtil.concatBytes(ByteUtil.concatBytes(header, buffer), end));
                }
                return null;
            default:
                return null;
        }
    }


    public final DeviceDetectionData dispatchFrame(byte[] body, int bodyLength, byte[] bytes) {
        if (((byte) bodyLength) != body[0]) {
            return null;
        }
        // Clearing buffer hands the body array over to the receiver; the next LEN state allocates
        // a fresh array.
        buffer = null;

        if (deviceAdapter != null) {
            deviceAdapter.onFrameReceived(body, bytes);
        }
        else if(boothMsgTool!=null){
            boothMsgTool.onDataPair(body, bytes);
        }
        return null;
    }


}
