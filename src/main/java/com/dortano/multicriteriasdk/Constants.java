/*
 * Process-wide static values: the agency info stored by MulticriteriaSDKManager.setAgencyInfo, and
 * a string that BroadCastmanager.init rewrites in place.
 */
package com.dortano.multicriteriasdk;

import com.dortano.multicriteriasdk.entity.PharmacyInfo;

/**
 * 一些应用到的常量
 */

public class Constants {
    /**
     * 第三方药房信息
     */
    public static PharmacyInfo agencyInfo;
    public static String encryptedValue = "KFCaGT0XSHeTETl3LXKGETWBA4EKWYWUaHAQuDOdCL3EbTtGqsdjPLE6swegtB4f/dprwRdQOu8i9KfgJz//ic5umCVaPJ2WUsl0U4WocpVWvHarXnB4iWdBUALHSiXq4xDRBBu/EtV4x39esswWn4ghnd61Ni1IhPq2YsC8wIvSSFkPFPnWbGtXKVRarsVdNmH7tT5XT0JXHNiAuNEYUJSS";

}
