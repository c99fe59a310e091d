/*
 * Hex-encoding helpers, AES encryption and random-token generation. encrypt uses the key's bytes
 * as the AES key and its first 16 characters as the CBC IV, then hex-encodes the ciphertext
 * through toHexUpper. generateRandomHex hex-encodes 16 random bytes through toHexString.
 */
package com.dortano.multicriteriasdk.utils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {


    /**
     * Masking with 0xFF keeps negative bytes to two digits; 0x0A gives "a", is padded to "0a" and
     * upper-cased to "0A", and byte -1 gives "FF".
     */
    public static String toHexUpper(byte[] digest) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            String s = Integer.toHexString(digest[i] & 0xFF);
            if (s.length() == 1) {
                s = "0" + s;
            }
            s = s.toUpperCase();
            sb.append(s);
        }
        return sb.toString();
    }

    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuffer hexString = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            appendHexByte(hexString, bytes[i]);
        }
        return hexString.toString();
    }


    /**
     * Writes the high nibble, then the low nibble; the 0xf mask keeps a sign-extended shift in
     * 0..15, e.g. -1 >> 4 is -1 and masks to 15, giving 'F'.
     */
    public static void appendHexByte(StringBuffer sb, final byte b) {
        sb.append(HEX_CHARS.charAt((b >> 4) & 0xf));
        sb.append(HEX_CHARS.charAt((b >> 0) & 0xf));
    }

    private static final String HEX_CHARS = "0123456789ABCDEF";

    /**
     * 字符串加密，IV取密钥前16个字符，结果为大写十六进制
     */
    public static String encrypt(String data, String key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // The key must have at least 16 characters or substring throws, and its byte length must
        // be 16, 24 or 32 or init throws InvalidKeyException; with a 16-character ASCII key the IV
        // is the whole key.
        byte[] raw = key.getBytes();
        byte[] iv_byte = key.substring(0, 16).getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv_byte));
        // PKCS5 padding rounds up to the next 16-byte block, so a 5-byte input gives 16 bytes (32
        // hex characters) and a 16-byte input gives 32 bytes.
        byte[] encrypted = cipher.doFinal(data.getBytes());
        return toHexUpper(encrypted);
    }


    /**
     * Returns 32 uppercase hex characters, or null if the SHA1PRNG provider is unavailable.
     */
    public static String generateRandomHex() {
        try {
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
            byte[] randomHex = new byte[16];
            secureRandom.nextBytes(randomHex);
            return toHexString(randomHex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
