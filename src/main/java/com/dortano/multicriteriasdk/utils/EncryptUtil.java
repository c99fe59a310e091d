/*
 * Message-digest helpers: digest hashes a byte array with a named algorithm, sha1 fixes that
 * algorithm to SHA-1, and sha1Hex encodes the hash as 40 uppercase hex characters through
 * ByteUtil.bytesToHex.
 */
package com.dortano.multicriteriasdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {
    public static byte[] digest(byte[] input, String algorithm) {
        byte[] bs = null;
        // Null or empty input, or an unknown algorithm, yields null, which sha1Hex then turns into
        // "".
        if (null != input && input.length > 0) {
            try {
                MessageDigest digest = MessageDigest.getInstance(algorithm);
                digest.update(input);
                bs = digest.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return bs;
    }

    public static byte[] sha1(byte[] input) {
        return digest(input, "SHA-1");
    }


    public static String sha1Hex(byte[] input) {
        byte[] sha1 = sha1(input);
        return ByteUtil.bytesToHex(sha1);
    }

}
