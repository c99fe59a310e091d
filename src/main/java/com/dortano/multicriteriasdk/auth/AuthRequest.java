/*
 * Builds a signed authentication request when constructed, from the caller's app key, identifier
 * and signature. It adds a nonce and a millisecond timestamp. It then makes a random AES key and
 * stores it only in RSA-encrypted form, using the public value in Constants. A fresh salt is
 * stored AES-encrypted under that key, and an MD5 sign is computed over every field. If any step
 * throws, the exception is caught and the fields not yet assigned stay null.
 */
package com.dortano.multicriteriasdk.auth;

import com.dortano.multicriteriasdk.Constants;
import com.dortano.multicriteriasdk.utils.AesUtils;
import com.dortano.multicriteriasdk.utils.JsonInterface;
import com.dortano.multicriteriasdk.utils.Md5;
import com.dortano.multicriteriasdk.utils.RSAUtils;
import com.dortano.multicriteriasdk.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AuthRequest implements JsonInterface {
    private static final String TAG = "AuthRequest";

    /**
     * Fixed at "1" and included in the signed parameters.
     */
    private final String terminalType = "1";
    private String nonce;
    private String appKey;
    private String appIdentifier;
    private String appSignature;
    private String timestamp;
    private String aesKey;
    private String salt;
    private String sign;

    public AuthRequest(String appKey, String appIdentifier, String appSignature) {
        try {
            // A UUID with its dashes removed, giving 32 hex characters.
            nonce = UUID.randomUUID().toString().replaceAll("-", "");
            this.appKey = appKey;
            this.appIdentifier = appIdentifier;
            this.appSignature = appSignature;
            this.timestamp = System.currentTimeMillis() + "";

            // The plain random key stays local; only its RSA-encrypted form is kept for the
            // request.
            String randomKey = AesUtils.generateRandomHex();
            aesKey = RSAUtils.encryptWithPublicKey(randomKey, Constants.encryptedValue);

            // The salt must be encrypted before getSign runs, because the sign map includes the
            // encrypted salt while the plain salt is appended separately.
            String localSalt = getSalt();
            salt = AesUtils.encrypt(localSalt, randomKey);
            sign = getSign(localSalt);
        } catch (Exception e) {
        }
    }

    /**
     * Returns one uppercase letter: nextInt(26) yields 0 to 25, so 2 gives 'C'.
     */
    private String getRandomNonce() {
        Random r = new Random();
        return ((char) (r.nextInt(26) + 'A')) + "";
    }

    /**
     * One random letter followed by the current millisecond count, such as 'K' then the digits of
     * currentTimeMillis.
     */
    private String getSalt() {
        return getRandomNonce() + System.currentTimeMillis();
    }

    /**
     * Puts every request field, including the encrypted salt, into a map and builds the sign
     * content from it. It then appends "&salt=" with the plain salt and MD5-hashes the whole
     * string.
     */
    private String getSign(String localSalt) {
        Map<String, Object> param = new HashMap<>();
        param.put("terminalType", terminalType);
        param.put("appKey", appKey);
        param.put("appIdentifier", appIdentifier);
        param.put("appSignature", appSignature);
        param.put("nonce", nonce);
        param.put("timestamp", timestamp);
        param.put("aesKey", aesKey);
        param.put("salt", salt);

        return Md5.encode(
                SignUtils.buildSignContent(param) + "&salt=" + localSalt
        );
    }
}
