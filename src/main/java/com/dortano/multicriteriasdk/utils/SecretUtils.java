/*
 * Shifts each ASCII letter within its own case by an amount that grows with its position, and
 * leaves every other character unchanged.
 */
package com.dortano.multicriteriasdk.utils;

public class SecretUtils {
    /**
     * 凯撒密码
     *
     * @param plainText 原文
     * @param key       移位位数
     * @return ciphertext   密文
     */
    public static String caesarShift(String plainText, int key) {
        String ciphertext = "";
        for (int i = 0; i < plainText.length(); i++) {
            int ch = plainText.charAt(i);
            if (ch >= 'a' && ch <= 'z') {
                // For a positive key the shift is (key + i) % 26; for example, with key 3, 'a' at
                // index 0 becomes 'd' and 'a' at index 1 becomes 'e'. For zero or a negative key,
                // (key - i) % 26 is zero or negative, so letters move backwards.
                ch += key > 0 ? (key + i) % 26 : (key - i) % 26;
                // The shift is below 26 in size, so one wrap by 26 brings the letter back into
                // range, e.g. 'y' shifted by 4 gives 125, which wraps to 'c'.
                if (ch < 'a') {
                    ch = ch + 'z' - 'a' + 1;
                }
                if (ch > 'z') {
                    ch = ch - 'z' + 'a' - 1;
                }
            } else if (ch >= 'A' && ch <= 'Z') {
                ch += key > 0 ? (key + i) % 26 : (key - i) % 26;
                if (ch < 'A') {
                    ch = ch + 'Z' - 'A' + 1;
                }
                if (ch > 'Z') {
                    ch = ch - 'Z' + 'A' - 1;
                }
            }
            ciphertext += (char) ch;
        }
        return ciphertext;
    }
}
