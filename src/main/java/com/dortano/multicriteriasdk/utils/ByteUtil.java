/*
 * Static helpers for byte arithmetic and hex conversion in both directions. The encoders differ in
 * case, null handling and padding: bytesToHex and bytesToHexPadded give uppercase, while
 * bytesToHexConcat and byteToHex give lowercase. The decoders read two characters per byte and
 * ignore a trailing odd character.
 */
package com.dortano.multicriteriasdk.utils;

import java.io.UnsupportedEncodingException;

public class ByteUtil {

    private ByteUtil() {
        // Don't instantiate me, bro!
    }

    /**
     * Uppercase hex digit bytes indexed by nibble value, which bytesToHex looks up directly.
     */
    public static byte[] hexDigits;

    static {
        try {
            hexDigits = "0123456789ABCDEF".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static int unsignedOf(byte x) {
        return 0xff & x;
    }

    /**
     * Little-endian combination: x = 0x34 and y = 0x12 give 0x1234, which is 4660.
     */
    public static int toUnsignedShortLe(byte x, byte y) {
        return unsignedOf(x) + (unsignedOf(y) << 8);
    }

    public static int unsignedByte(byte b) {
        return b & 0xff;
    }

    public static int unsignedValue(byte b) {
        return b & 0xff;
    }


    /**
     * Returns "" for null; each byte becomes two uppercase digits, so {0x0F, (byte) 0xA0} gives
     * "0FA0".
     */
    public static String bytesToHex(byte[] bb) {
        if (bb == null) {
            return "";
        }
        byte[] bytes = new byte[2 * bb.length];
        for (int i = 0; i < bb.length; i++) {
            bytes[i * 2] = hexDigits[(bb[i] >> 4) & 0x0F];
            bytes[i * 2 + 1] = hexDigits[bb[i] & 0x0F];
        }
        String ret = null;
        try {
            ret = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;

    }

    /**
     * Not hex: each byte becomes the char with its unsigned value, so 0x41 gives 'A' and 0xFF
     * gives char 255.
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(ByteUtil.byteToChar(b));
        }
        return sb.toString();
    }

    /**
     * Lowercase and zero-padded, so {1, -1} gives "01ff".
     */
    public static String bytesToHexConcat(byte[] data) {
        String total = "";
        for (int i = 0; i < data.length; i++) {
            String thisString = Integer.toHexString(data[i] & 0xff);
            if (thisString.length() == 1) {
                thisString = "0" + thisString;
            }
            total += thisString;
        }
        return total;
    }

    /**
     * Character.forDigit yields lowercase, so (byte) 0xAB gives "ab".
     */
    public static String byteToHex(byte b) {
        char hexDigit[] = {
                Character.forDigit((b >> 4) & 0x0F, 16),
                Character.forDigit(b & 0x0F, 16)
        };
        return new String(hexDigit);
    }


    /**
     * Eight characters, most significant bit first: (byte) 0x85 gives "10000101"; the 0x01 mask
     * drops the sign-extended bits of negative bytes.
     */
    public static String byteToBitString(byte data) {
        String result = "";
        result += (byte) (data >> 7 & 0x01);
        result += (byte) (data >> 6 & 0x01);
        result += (byte) (data >> 5 & 0x01);
        result += (byte) (data >> 4 & 0x01);
        result += (byte) (data >> 3 & 0x01);
        result += (byte) (data >> 2 & 0x01);
        result += (byte) (data >> 1 & 0x01);
        result += (byte) (data & 0x01);
        return result;

    }

    public static String bytesToHexPadded(byte[] data) {

        String total = "";
        for (int i = 0; i < data.length; i++) {
            String thisString = Integer.toHexString(unsignedValue(data[i]));
            if (thisString.length() == 1) {
                total += "0" + thisString;
            } else {
                total += thisString;
            }
        }
        return total.toUpperCase();
    }

    /**
     * Pads only up to two digits: 5 gives "05", 300 gives "12c", and a negative int gives eight
     * digits.
     */
    public static String intToHex2(int i) {

        String hex = Integer.toHexString(i);
        if (hex.length() == 1) {
            hex = '0' + hex;
        }
        return hex;
    }

    public static char byteToChar(byte bit) {

        return (char) unsignedByte(bit);
    }


    /**
     * The length is halved with truncation, so "ABC" decodes only "AB", giving {(byte) 0xAB}; both
     * letter cases are accepted.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0, cp = 0; i < bytes.length; i++) {
            char h = hex.charAt(cp++);
            char l = hex.charAt(cp++);

            int b = hexCharToInt(h);
            b = b << 4;
            b += hexCharToInt(l);

            bytes[i] = (byte) b;
        }
        return bytes;
    }

    /**
     * Returns null for null or empty input, and upper-cases the text because hexCharToByte only
     * knows uppercase digits.
     */
    public static byte[] hexToBytesUpper(String hex) {
        if (hex == null || hex.equals("")) {
            return null;
        }
        hex = hex.toUpperCase();
        int len = (hex.length() / 2);
        char[] hexChars = hex.toCharArray();
        byte[] b = new byte[len];
        int temp = 0;
        for (int i = 0; i < b.length; i++) {

            temp = (hexCharToByte(hexChars[i * 2]) << 4);
            b[i] = (byte) (temp | hexCharToByte(hexChars[i * 2 + 1]));
        }
        return b;
    }

    /**
     * Subtracts 87 for characters from 'a' up, 55 for 'A' up and 48 otherwise, so 'f' gives 15 and
     * 'F' gives 15; the final mask keeps the result in 0..15, and other characters are not
     * rejected.
     */
    public static int hexCharToInt(char i) {
        if (i >= 97) {
            i -= 87;
        } else if (i >= 65) {
            i -= 55;
        } else {
            i -= 48;
        }
        return i & 0x0F;
    }

    /**
     * indexOf returns -1 for a character outside 0-9A-F, which becomes (byte) -1.
     */
    public static byte hexCharToByte(char i) {
        return (byte) "0123456789ABCDEF".indexOf(i);
    }


    public static byte[] concatBytes(byte[] byte1, byte[] byte2) {
        byte[] bytes = new byte[byte1.length + byte2.length];
        System.arraycopy(byte1, 0, bytes, 0, byte1.length);
        System.arraycopy(byte2, 0, bytes, byte1.length, byte2.length);
        return bytes;
    }


    /**
     * Adds bytes[start] through bytes[start + len - 1], wrapping modulo 256 in a byte: {0x80,
     * 0x80} sums to 0.
     */
    public static byte sumBytes(byte[] bytes, int start, int len) {
        byte sum = 0;
        for (int i = start; i < start + len; i++) {
            sum += bytes[i];
        }
        return sum;
    }


}
