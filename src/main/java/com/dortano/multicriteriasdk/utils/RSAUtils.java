/*
 * Performs RSA with a public key supplied as Base64 X.509 text, using PKCS#1 v1.5 padding.
 * Encryption splits the text's bytes into 117-byte blocks, encrypts each, concatenates the results
 * and Base64-encodes them without line wraps. Decryption reverses this: it Base64-decodes,
 * decrypts 128-byte blocks and decodes the joined bytes as UTF-8. Both return null for null or
 * empty input, and each call parses the key and creates a fresh Cipher.
 */
package com.dortano.multicriteriasdk.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSAUtils {

    /**
     * @param publicKey
     * @return
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     */
    public static PublicKey parsePublicKey(String publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // NO_WRAP expects the Base64 key text without line breaks.
        byte[] decode = android.util.Base64.decode(publicKey.getBytes(),android.util.Base64.NO_WRAP);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decode);
        return keyFactory.generatePublic(keySpec);
    }

    /**
     * @param contents
     *
     * @param publicKey
     * @return
     * @throws IOException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String encryptWithPublicKey(String contents, String publicKey)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        if (TextUtils.isEmpty(contents)) return null;
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        PublicKey pubkey = parsePublicKey(publicKey);
        cipher.init(Cipher.ENCRYPT_MODE, pubkey);
        // RSA加密
        int inputLen = contents.getBytes().length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段加密
        while (inputLen - offSet > 0) {
            // 117 is 128 minus the 11 bytes PKCS#1 v1.5 padding needs, the most one 1024-bit key
            // block can hold. For example, 300 input bytes are encrypted as blocks at offsets 0,
            // 117 and 234 with lengths 117, 117 and 66, giving 3 × 128 = 384 output bytes.
            if (inputLen - offSet > 117) {
                cache = cipher.doFinal(contents.getBytes(), offSet,117);
            } else {
                cache = cipher.doFinal(contents.getBytes(), offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // Deriving the offset from the block counter is equivalent to adding 117 each pass.
            offSet = i * 117;
        }
        byte[] encryptedBytes = out.toByteArray();
        out.close();
        return android.util.Base64.encodeToString(encryptedBytes, android.util.Base64.NO_WRAP);
    }

    /**
     * @param contents
     *
     * @param key
     * @return
     * @throws IOException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String decryptWithPublicKey(String contents, String key)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        if (TextUtils.isEmpty(contents)) return null;
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        PublicKey pubkey = parsePublicKey(key);
        // Decrypting with a public key recovers data that was encrypted with the matching private
        // key.
        cipher.init(Cipher.DECRYPT_MODE, pubkey);
        // RSA解密
        byte[] b = android.util.Base64.decode(contents, android.util.Base64.NO_WRAP);//首先进行base64
        int inputLen = b.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offSet > 0) {
            // Each 1024-bit ciphertext block is 128 bytes, so a 256-byte input decrypts as two
            // blocks.
            if (inputLen - offSet > 128) {
                cache = cipher.doFinal(b, offSet, 128);
            } else {
                cache = cipher.doFinal(b, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * 128;
        }
        byte[] decryptedBytes = out.toByteArray();//进行解密
        out.close();
        return new String(decryptedBytes, StandardCharsets.UTF_8);
    }
}
