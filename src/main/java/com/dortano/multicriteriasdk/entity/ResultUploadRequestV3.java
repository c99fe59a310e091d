/*
 * Builds the signed envelope for a result upload. The constructor fixes a nonce and the creation
 * time in milliseconds; setData attaches the entries; setSign then fills aesKey, salt and sign
 * from the object's current state. setSign must run after setData, because a list set afterwards
 * is not part of what was signed.
 */
package com.dortano.multicriteriasdk.entity;

import android.util.Log;

import com.dortano.multicriteriasdk.Constants;
import com.dortano.multicriteriasdk.utils.AesUtils;
import com.dortano.multicriteriasdk.utils.JsonInterface;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.Md5;
import com.dortano.multicriteriasdk.utils.NoProguard;
import com.dortano.multicriteriasdk.utils.RSAUtils;
import com.dortano.multicriteriasdk.utils.SignUtils;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ResultUploadRequestV3 implements JsonInterface, NoProguard {
    private final String terminalType = "1";
    private String nonce;

    private long timestamp;

    private String salt;

    private String aesKey;
    private String sign;
    private List<ResultUploadItemRequestV3> data;

    public ResultUploadRequestV3() {
        // Dropping the dashes from a random UUID's string form leaves its 32 hex digits. This
        // nonce is separate from the single letter used in the salt.
        nonce = UUID.randomUUID().toString().replaceAll("-", "");
        timestamp = System.currentTimeMillis();
    }

    // One random upper-case letter (A-Z)
    private String getRandomNonce() {
        SecureRandom random = new SecureRandom();
        // nextInt(26) yields 0 to 25, so the code point runs from 65 to 90; for example, 2 gives
        // 67, which is 'C'.
        int color = random.nextInt(26) + 65;
        return (char) color + "";
    }

    public void setData(List<ResultUploadItemRequestV3> data) {
        this.data = data;

    }

    public void setSign() {
        try {
            String aesKeyHex = AesUtils.generateRandomHex();
            aesKey = RSAUtils.encryptWithPublicKey(aesKeyHex, Constants.encryptedValue);
            // For example, letter K with timestamp 123456 gives K123456. That plain text is
            // AES-encrypted into salt and also appended unencrypted to the sign string.
            String noncetimestamp = getRandomNonce() + timestamp;
            salt = AesUtils.encrypt(noncetimestamp, aesKeyHex);
            // aesKey and salt are assigned before this conversion, so the map reflects their new
            // values rather than earlier ones.
            Map<String, Object> paramMap = JsonUtils.convertToMap(this);

            String signString = SignUtils.buildSignString(paramMap) + "&salt=" + noncetimestamp;
            sign = Md5.hash(signString);
        } catch (Exception e) {
            Log.e("HttpUtils", "setSign:" + e.getMessage());
            // The failure is logged and rethrown as IllegalStateException. Fields assigned before
            // the failing step, such as aesKey, keep their new values while sign may stay unset.
            throw new IllegalStateException("setSign failed", e);
        }

    }
}
