/*
 * Encrypts and decrypts strings for storage using an AES-256-GCM key held in Android Keystore
 * under a fixed alias. encrypt outputs "enc1:" plus Base64 of the IV followed by ciphertext with
 * tag, and decrypt splits that layout back apart. Both obtain the key through getOrCreateKey,
 * which generates it on first use. Nothing is thrown: a failed encrypt returns the plaintext, a
 * failed decrypt returns an empty string, and values without the prefix pass through decrypt
 * unchanged.
 */
package com.android.sip.sdk.util;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.android.sip.sdk.log.SipLogger;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * 基于 Android Keystore AES/GCM 的敏感字符串加解密工具。
 * <p>用于 SharedPreferences 等明文存储场景中的敏感字段保护，
 * 仅用于"明文持久化前"的二次加固。</p>
 *
 * <h3>设计要点</h3>
 * <ul>
 *   <li>加密算法：AES/GCM/NoPadding，256-bit 密钥，由 Android Keystore 保管。</li>
 *   <li>密文包裹：统一前缀 {@link #PREFIX}（"enc1:"），
 *       {@link #decrypt(String)} 遇到非前缀字符串原样返回，兼容旧明文数据。</li>
 *   <li>Keystore 不可用时 {@link #encrypt(String)} 会捕获异常并按降级
 *       策略返回明文，同时记一条 warn 日志。</li>
 * </ul>
 *
 * <h3>线程安全</h3>
 * <ul>
 *   <li>{@link #encrypt} / {@link #decrypt} 完全无状态。</li>
 * </ul>
 */
public final class SecurePrefs {
    private static final String TAG = "SecurePrefs";
    private static final String KEY_ALIAS = "sip_sdk_prefs_v1";
    private static final String KEYSTORE_PROVIDER = "AndroidKeyStore";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * decrypt assumes the IV occupies exactly the first 12 bytes of the decoded blob.
     */
    private static final int IV_LENGTH = 12;
    /**
     * doFinal appends a 128-bit (16-byte) authentication tag to the ciphertext.
     */
    private static final int TAG_BITS = 128;
    private static final String PREFIX = "enc1:";

    private SecurePrefs() {}

    /** 解密通过 {@link #encrypt(String)} 输出的密文；非前缀字符串原样返回（兼容明文存量）。 */
    public static String decrypt(String stored) {
        // Null and empty values are returned as given. Unprefixed values are treated as existing
        // plaintext.
        if (TextUtils.isEmpty(stored)) return stored;
        if (!stored.startsWith(PREFIX)) return stored;
        try {
            byte[] blob = Base64.decode(stored.substring(PREFIX.length()), Base64.NO_WRAP);
            // A blob of 12 bytes or fewer holds no ciphertext after the IV, so it is treated as an
            // invalid cache entry.
            if (blob.length <= IV_LENGTH) return "";
            byte[] iv = new byte[IV_LENGTH];
            byte[] cipherText = new byte[blob.length - IV_LENGTH];
            System.arraycopy(blob, 0, iv, 0, iv.length);
            System.arraycopy(blob, iv.length, cipherText, 0, cipherText.length);

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // GCM verifies the tag in doFinal. Altered data or a different key throws there and
            // ends in the catch below.
            cipher.init(Cipher.DECRYPT_MODE, getOrCreateKey(),
                    new GCMParameterSpec(TAG_BITS, iv));
            byte[] plain = cipher.doFinal(cipherText);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Throwable t) {
            SipLogger.getInstance().w(TAG, "敏感值解密失败，按无效缓存处理: " + t);
            return "";
        }
    }

    /** 加密明文并返回可持久化的字符串；加密失败时原样返回明文。 */
    public static String encrypt(String plaintext) {
        if (TextUtils.isEmpty(plaintext)) return plaintext;
        try {
            SecretKey key = getOrCreateKey();
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // No IV is supplied: the key requires randomized encryption, so Keystore generates a
            // fresh IV on each call, and getIV reads it back.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] iv = cipher.getIV();
            byte[] cipherText = cipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8));
            // Example: a 5-byte UTF-8 plaintext gives 21 bytes of ciphertext plus tag. With the
            // 12-byte IV that makes 33 bytes, which encode to 44 Base64 characters after the
            // prefix.
            byte[] merged = new byte[iv.length + cipherText.length];
            System.arraycopy(iv, 0, merged, 0, iv.length);
            System.arraycopy(cipherText, 0, merged, iv.length, cipherText.length);
            return PREFIX + Base64.encodeToString(merged, Base64.NO_WRAP);
        } catch (Throwable t) {
            SipLogger.getInstance().w(TAG, "敏感值加密失败，降级为明文存储: " + t);
            // The fallback carries no prefix, so decrypt later returns it unchanged.
            return plaintext;
        }
    }

    /**
     * 获取（或首次创建）AES-256-GCM 密钥。
     * <p>密钥已存在时直接返回 Keystore 中的同一密钥。</p>
     */
    private static SecretKey getOrCreateKey() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER);
        // AndroidKeyStore is loaded with no input stream.
        keyStore.load(null);
        KeyStore.Entry existing = keyStore.getEntry(KEY_ALIAS, null);
        // Any other entry type, or no entry, falls through to generation. generateKey stores the
        // new key under KEY_ALIAS.
        if (existing instanceof KeyStore.SecretKeyEntry) {
            return ((KeyStore.SecretKeyEntry) existing).getSecretKey();
        }
        KeyGenerator generator = KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_AES, KEYSTORE_PROVIDER);
        // These parameters fix what the key allows: GCM only, no padding, 256 bits, and
        // caller-supplied IVs refused.
        generator.init(new KeyGenParameterSpec.Builder(
                KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .setRandomizedEncryptionRequired(true)
                .build());
        return generator.generateKey();
    }
}
