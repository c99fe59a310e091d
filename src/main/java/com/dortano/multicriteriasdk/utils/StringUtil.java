package com.dortano.multicriteriasdk.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty() || "null".equalsIgnoreCase(s.trim());
    }

    /** Two decimals, half up; the text as it is when it is not a number. */
    public static String formatDecimal(String s) {
        try {
            return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return s;
        }
    }

    public static float parseFloat(String s) {
        return toFloat(s);
    }

    /** 0 when s is not a number. */
    public static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float toFloat(String s) {
        return (float) toDouble(s);
    }
}
