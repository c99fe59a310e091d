/*
 * Builds a signed request carrying a list of MAC addresses. The constructor adds a nonce and
 * timestamp, then makes a random AES key and keeps only its RSA-encrypted form. A salt is
 * encrypted under that key, and an MD5 sign covers all fields plus the plain salt. Exceptions
 * inside the constructor are caught, leaving the later fields null.
 */
package com.dortano.multicriteriasdk.bean;

import com.dortano.multicriteriasdk.Constants;
import com.dortano.multicriteriasdk.utils.AesUtils;
import com.dortano.multicriteriasdk.utils.JsonInterface;
import com.dortano.multicriteriasdk.utils.Md5;
import com.dortano.multicriteriasdk.utils.RSAUtils;
import com.dortano.multicriteriasdk.utils.SignUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class DeviceListBean implements JsonInterface {
    private List<String> macList;
    private String nonce;
    private String timestamp;
    private String aesKey;
    private String salt;
    private String sign;
    private final String terminalType = "1";

    public DeviceListBean(List<String> macList) {
        try {
            nonce = UUID.randomUUID().toString().replaceAll("-", "");
            // The list is stored by reference; the sign is computed once here, so later edits to
            // the list are not reflected in it.
            this.macList = macList;
            this.timestamp = System.currentTimeMillis() + "";

            String randomKey = AesUtils.generateRandomHex();
            aesKey = RSAUtils.encryptWithPublicKey(randomKey, Constants.encryptedValue);

            String localSalt = getSalt();
            salt = AesUtils.encrypt(localSalt, randomKey);
            sign = getSign(localSalt);
        } catch (Exception e) {
        }
    }



    /**
     * One uppercase letter from nextInt(26), 0 to 25 mapped onto 'A' to 'Z'.
     */
    private String getRandomNonce() {
        Random r = new Random();
        return ((char) (r.nextInt(26) + 'A')) + "";
    }

    private String getSalt() {
        return getRandomNonce() + System.currentTimeMillis();
    }

    /**
     * The list goes into the map as a List object, so how it is rendered depends on
     * buildSignContent. The plain salt is appended after the built content and before hashing.
     */
    private String getSign(String localSalt) {
        Map<String, Object> param = new HashMap<>();

        param.put("macList", macList);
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
