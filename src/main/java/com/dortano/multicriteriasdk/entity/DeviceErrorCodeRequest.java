/*
 * Builds a signed request around a data string at construction. The data is sent as given,
 * together with a random nonce, a millisecond timestamp, a random AES key encrypted with an RSA
 * public key, the AES-encrypted salt, and an MD5 sign computed over all of these.
 */
package com.dortano.multicriteriasdk.entity;

import com.dortano.multicriteriasdk.Constants;
import com.dortano.multicriteriasdk.utils.AesUtils;
import com.dortano.multicriteriasdk.utils.Md5;
import com.dortano.multicriteriasdk.utils.NoProguard;
import com.dortano.multicriteriasdk.utils.RSAUtils;
import com.dortano.multicriteriasdk.utils.SignUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DeviceErrorCodeRequest implements NoProguard {

    /**
     * 终端类型, 必填
     * 　　用于确认客户端类型，Android APP填写1
     */
    private final String terminalType = "1";
    /**
     * 随机字符串, 必填
     */
    private String nonce;
    /**
     * 业务数据, 必填
     * 该业务下必要的接口参数和业务参数依赖
     */
    private String data;
    /**
     * 请求时间, 必填
     */
    private String timestamp;
    /**
     * 密钥串, 必填
     * RSA加密的AES密钥
     */
    private String aesKey;
    /**
     * 鉴权组成, 必填
     * salt经AES密钥加密生成
     */
    private String salt;
    /**
     * 签名, 必填
     */
    private String sign;

    /**
     * Any failure in key generation, encryption or signing is rethrown as IllegalStateException,
     * so no half-built request is returned.
     */
    public DeviceErrorCodeRequest(String data) {
        try {
            nonce = UUID.randomUUID().toString().replaceAll("-", "");
            this.data = data;
            timestamp = System.currentTimeMillis() + "";
            String key = AesUtils.generateRandomHex();
            aesKey = RSAUtils.encryptWithPublicKey(key, Constants.encryptedValue);
            String salt = getSalt();
            // this.salt must be assigned before getSign, because the sign map includes the
            // encrypted salt while the plain salt is appended after the built content.
            this.salt = AesUtils.encrypt(salt, key);
            sign = getSign(salt);
        } catch (Exception e) {
            throw new IllegalStateException("sign failed", e);
        }
    }

    private String getRandomNonce() {
        // One uppercase letter: nextInt(26) gives 0 to 25, and adding 65 maps that to 'A' to 'Z';
        // for example, 10 gives 'K'.
        return "" + (char) (new SecureRandom().nextInt(26) + 65);
    }

    private String getSalt() {
        // The plain salt is that letter followed by the current millisecond count, for example K
        // followed by the digits of System.currentTimeMillis().
        return getRandomNonce() + System.currentTimeMillis();
    }

    private String getSign(String salt) {
        Map<String, String> encode = new HashMap<>();
        encode.put("terminalType", "1");
        encode.put("data", data);
        encode.put("nonce", nonce);
        encode.put("timestamp", timestamp);
        encode.put("aesKey", aesKey);
        encode.put("salt", this.salt);
        // terminalType is put as the literal 1, matching the field, and the plain salt is added
        // outside the built content as &salt= before hashing.
        return Md5.encode(SignUtils.buildSignContent(encode) + "&salt=" + salt);
    }

}
