/*
 * Decides whether the SDK may run from three inputs: the DORTANO_APPKEY manifest meta-data, the
 * app's SHA-1 signing signature and an access token held in shared preferences. The app key and
 * the stored auth blob are both RSA-decrypted with the public value in Constants and parsed from
 * JSON, into AppSignWrap or AuthInfo. authenticate reports settled outcomes through the listener
 * and returns false for them. It returns true, with no callback, when the result is left open.
 * isAuthValid combines a fixed signature list with the same local checks without any callback.
 */
package com.dortano.multicriteriasdk.auth;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortano.R;
import com.dortano.multicriteriasdk.Constants;
import com.dortano.multicriteriasdk.MulticriteriaSDKManager;
import com.dortano.multicriteriasdk.utils.AppKeyDecryptUtils;
import com.dortano.multicriteriasdk.utils.AppUtils;
import com.dortano.multicriteriasdk.utils.AuthStatus;
import com.dortano.multicriteriasdk.utils.JsonInterface;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.RSAUtils;
import com.dortano.multicriteriasdk.utils.SinoSharedPreferences;
import com.dortano.multicriteriasdk.utils.StringUtil;

public class AuthUtils {

    /**
     * Content decrypted from the app key; its sign is compared with the running app's signature
     * SHA-1, and flag is carried as parsed.
     */
    public static class AppSignWrap implements JsonInterface {
        private String sign;
        private int flag;

        public AppSignWrap(String sign) {
            this.sign = sign;
        }

        public int getFlag() {
            return flag;
        }

        public String getSign() {
            return sign;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }


    /**
     * Holds the access token decrypted from the stored auth blob.
     */
    public static class AuthInfo implements JsonInterface {
        private String sdkAccessToken;

        /**
         * Reads the field directly; getAccessToken goes through here.
         */
        static String extractAccessToken(AuthInfo info) {
            return info.sdkAccessToken;
        }

        public String getSdkAccessToken() {
            return sdkAccessToken;
        }

        public void setSdkAccessToken(String sdkAccessToken) {
            this.sdkAccessToken = sdkAccessToken;
        }

        @Override
        public String toString() {
            return "AuthInfo{" +
                    "sdkAccessToken='" + sdkAccessToken + '\'' +
                    '}';
        }
    }

    /**
     * Each path that returns false first reports a status to the listener when one is given. The
     * true paths report nothing.
     */
    public static boolean authenticate(AuthStatusListener listener) {

        AuthUtils.AppSignWrap appSignWrap;
        String localAppKey = AppUtils.getApplicationMetaData("DORTANO_APPKEY");
        // Without an app key the result is true whether or not a token is stored.
        if (TextUtils.isEmpty(localAppKey)) {   //不存在localAppKey
            AuthInfo authInfo = AuthUtils.loadAuthInfo();
            if (authInfo != null) {
                StringUtil.isEmpty(authInfo.getSdkAccessToken());
            }
            return true;
        } else {                                //存在localAppKey
            // A null result is reported as status 10005 with the incorrect-app-key message.
            appSignWrap = AppKeyDecryptUtils.getInstance().getAppSignWrap();
            if (appSignWrap != null) {
                String appSign = AppUtils.getSignatureSha1();
                // The comparison is an exact, case-sensitive string match.
                if (appSignWrap.getSign().equals(appSign)) {  //本地appSignWrap的sign 和 当前时机app签名sha1是一致，则匹配成功
                    // In offline mode success (10000) is reported at once and false is returned.
                    if (AppKeyDecryptUtils.getInstance().isOfflineMode()) {
                        if (listener != null) {
                            listener.onAuthStatus(new AuthStatus(10000, MulticriteriaSDKManager.getString(R.string.SDK_AUTHENTICATION_SUCCESS)));
                        }
                        return false;
                    } else  {
                        return true;
                    }
                } else { //本地appSignWrap的sign 和 当前时机app签名sha1是不一致，则匹配失败
                    // A signature mismatch is reported with status 1080031009.
                    if (listener != null) {
                        listener.onAuthStatus(new AuthStatus(1080031009, MulticriteriaSDKManager.getString(R.string.dortano_appkey_signature_failed)));
                    }
                    return false;
                }
            } else {
                if (listener != null) {
                    listener.onAuthStatus(new AuthStatus(10005, MulticriteriaSDKManager.getString(R.string.dortano_appkey_is_incorrect)));
                }
                return false;
            }
        }
    }

    /**
     * Exact, case-sensitive match against fixed uppercase hex literals; a null sign matches none
     * and gives false.
     */
    public static boolean isWhitelistedSign(String sign) {
        return "1C576B8576568B3E3E79032A978F51A37A86F37F".equals(sign)
                || "B0FC80D385C14D878E9A1CF32BE2FDDE58D6E0B2".equals(sign)
                || "F41F6C96FC7D25CA7E2DD93636536B3C28E51F90".equals(sign)
                || "A5EBAB0AFEE126ADA670435250BA58D60D038036".equals(sign)
                || "1584CE3527783600CCD7FFB44E693F4D355C3865".equals(sign)
                || "60A53F5D9F265597F2AC0C3EA3722907DC8CFB08".equals(sign);
    }

    /**
     * Reads the current signature, then checks the shared list plus extra literals.
     */
    public static boolean isWhitelistedApp() {
        String sign = AppUtils.getSignatureSha1();
        return isWhitelistedSign(sign)
                || "A5EBAB0AFEE126ADA670435250BA58D60D038036".equals(sign)
                || "A374C703D4D86CEDD6A78EEA466A1E1D3D837E55".equals(sign);
    }

    /**
     * Without an app key, a non-empty stored token is required. With one, the decrypted sign must
     * match the app signature. Offline mode then suffices; otherwise a non-empty stored token is
     * also required. Every other case is false.
     */
    public static boolean isLocalAuthValid() {

        String localAppKey = AppUtils.getApplicationMetaData("DORTANO_APPKEY");
        if (TextUtils.isEmpty(localAppKey)) {
            AuthInfo authInfo = loadAuthInfo();
            return authInfo != null && !StringUtil.isEmpty(authInfo.getSdkAccessToken());
        } else {
            AuthUtils.AppSignWrap appSignWrap = AppKeyDecryptUtils.getInstance().getAppSignWrap();
            if (appSignWrap != null) {
                String appSign = AppUtils.getSignatureSha1();
                if (appSignWrap.getSign().equals(appSign)) {  //存在一致
                    if (AppKeyDecryptUtils.getInstance().isOfflineMode()) {
                        return true;
                    } else {
                        AuthInfo authInfo = loadAuthInfo();
                        return authInfo != null && !StringUtil.isEmpty(authInfo.getSdkAccessToken());
                    }
                }
            }
            return false;
        }
    }

    /**
     * Never null: returns "" when nothing is stored or decryption fails.
     */
    @NonNull
    public static String getAccessToken() {
        AuthInfo authInfo = loadAuthInfo();
        if (authInfo != null) {
            return AuthInfo.extractAccessToken(authInfo);
        }
        return "";
    }

    /**
     * A listed signature short-circuits, so the local checks run only for other signatures.
     */
    public static boolean isAuthValid() {
        return AuthUtils.isWhitelistedApp()
                || AuthUtils.isLocalAuthValid();
    }

    /**
     * Reads the stored auth blob and decrypts it.
     */
    public static AuthInfo loadAuthInfo() {
        return decryptAuthInfo(SinoSharedPreferences.getInstance().getAuth());
    }

    /**
     * Returns null when decryption yields empty text or any exception is thrown; exceptions are
     * only printed.
     */
    public static AuthInfo decryptAuthInfo(String authInfo) {
        try {
            String authInfoJson = RSAUtils.decryptWithPublicKey(
                    authInfo,
                    Constants.encryptedValue
            );
            if (!TextUtils.isEmpty(authInfoJson)) {
                return JsonUtils.fromJson(authInfoJson, AuthInfo.class);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same decrypt-and-parse steps for any target class; the caller casts the result.
     */
    public static Object decryptObject(String localAppKey, Class className) {
        try {
            String authInfoJson = RSAUtils.decryptWithPublicKey(
                    localAppKey,
                    Constants.encryptedValue
            );
            if (!TextUtils.isEmpty(authInfoJson)) {
                return JsonUtils.fromJson(authInfoJson, className);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null when the meta-data is missing, or when decryptObject fails.
     */
    public static AuthUtils.AppSignWrap loadAppSignWrap() {
        String localAppKey = AppUtils.getApplicationMetaData("DORTANO_APPKEY");
        if (TextUtils.isEmpty(localAppKey)) {
            LogUtils.d("no localAccessKey");
            return null;
        } else {
            return (AuthUtils.AppSignWrap) AuthUtils.decryptObject(localAppKey, AuthUtils.AppSignWrap.class);
        }
    }

}
