/*
 * Builds a signed request naming an error code to trigger on the device with the given MAC. The
 * constructor first normalizes the code and decides whether the indicator code is kept. It then
 * adds a nonce and timestamp and keeps only an RSA-encrypted form of a random AES key. A salt is
 * encrypted under that key, and an MD5 sign covers the fields plus the plain salt.
 */
package com.dortano.multicriteriasdk.bean;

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

public class ErrorCodeBean implements JsonInterface {

    private String errorCode;
    private String indicatorCode;
    private String mac;//需要触发错误码的设备 mac
    private String nonce;
    private String timestamp;
    private String aesKey;
    private String salt;
    private String sign;
    private String productCode;
    private final String terminalType = "1";


    /**
     * errorCode must be non-null, since toUpperCase is called on it before any try block.
     */
    public ErrorCodeBean( String errorCode,String indicatorCode, String mac) {
        this.mac = mac;

        // Matching ignores case: "h2" becomes "HI" and "lo" becomes "LO", both keeping
        // indicatorCode. "E3" stays "E3" and indicatorCode is set to null.
        if (errorCode.toUpperCase().startsWith("H")) {
            this.errorCode = "HI";
            this.indicatorCode = indicatorCode;
        } else if (errorCode.toUpperCase().startsWith("L")) {
            this.errorCode = "LO";
            this.indicatorCode = indicatorCode;
        } else {
            this.errorCode = errorCode;
            this.indicatorCode = null;
        }

        try {
            nonce = UUID.randomUUID().toString().replaceAll("-", "");
            this.timestamp = System.currentTimeMillis() + "";

            String randomKey = AesUtils.generateRandomHex();
            aesKey = RSAUtils.encryptWithPublicKey(randomKey, Constants.encryptedValue);

            // The salt is encrypted before getSign, because the map includes the encrypted salt.
            String localSalt = getSalt();
            salt = AesUtils.encrypt(localSalt, randomKey);
            sign = getSign(localSalt);
        } catch (Exception e) {
        }
    }

    private String getRandomNonce() {
        Random r = new Random();
        return ((char) (r.nextInt(26) + 'A')) + "";
    }

    private String getSalt() {
        return getRandomNonce() + System.currentTimeMillis();
    }

    /**
     * indicatorCode may be null here for codes other than H or L, and it is still put into the
     * map.
     */
    private String getSign(String localSalt) {
        Map<String, Object> param = new HashMap<>();

        param.put("indicatorCode", indicatorCode);
        param.put("errorCode", errorCode);
        param.put("mac", mac);
        param.put("nonce", nonce);
        param.put("timestamp", timestamp);
        param.put("aesKey", aesKey);
        param.put("salt", salt);
        param.put("terminalType", terminalType);

        return Md5.encode(
                SignUtils.buildSignContent(param) + "&salt=" + localSalt
        );
    }

}
