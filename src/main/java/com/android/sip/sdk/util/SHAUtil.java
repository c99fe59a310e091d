/*
 * Hashes the UTF-8 bytes of a string with SHA-512 and returns lowercase hex: 64 digest bytes give
 * 128 characters. If the algorithm cannot be obtained it logs the error and returns an empty
 * string.
 */
package com.android.sip.sdk.util;

import com.android.sip.sdk.log.SipLogger;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * SHA 哈希工具类。
 *
 * <p>提供 SHA-512 哈希算法实现。</p>
 *
 * <h3>使用方式：</h3>
 * <pre>{@code
 * String encoded = SHAUtil.shaEncode("password");
 * }</pre>
 *
 */
public class SHAUtil {

    /**
     * 对字符串进行 SHA-512 哈希。
     *
     * @param str 待处理的字符串
     * @return SHA-512 结果的十六进制字符串；若获取算法出错则返回空字符串
     */
    public static String shaEncode(String str) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("SHA-512");
        } catch (Exception e) {
            SipLogger.getInstance().e("SHAUtil", "shaEncode error: " + e.getMessage());
            return "";
        }

        // str must be non-null, because getBytes is called on it directly.
        byte[] byteArray = str.getBytes(StandardCharsets.UTF_8);
        byte[] byteDigest = messageDigest.digest(byteArray);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < byteDigest.length; i++) {
            // Pads bytes below 0x10 with a leading zero, so 0x0a becomes "0a" rather than "a" and
            // every byte yields two characters.
            if (((int) byteDigest[i] & 0xff) < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString((int) byteDigest[i] & 0xff));
        }

        return sb.toString();
    }
}
