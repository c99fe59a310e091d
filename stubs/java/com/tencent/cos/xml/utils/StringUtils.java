/* Stand-in for Tencent COS's StringUtils (com.tencent.cos.xml.utils, not served): the member the app calls. */
package com.tencent.cos.xml.utils;

public class StringUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
