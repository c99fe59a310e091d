/*
 * Singleton that holds the app sign wrap loaded through AuthUtils, together with masks for its
 * flag bits. isOfflineMode reports whether the 0x100 bit is set in the wrap's flag and returns
 * false when no wrap is loaded. getAppSignWrap retries the load when the field is null.
 */
package com.dortano.multicriteriasdk.utils;

import com.dortano.multicriteriasdk.auth.AuthUtils;

public class AppKeyDecryptUtils {
    public static AppKeyDecryptUtils instance;
    private AppKeyDecryptUtils (){}
    public static AppKeyDecryptUtils  getInstance(){
        if(instance==null){
            synchronized (AppKeyDecryptUtils.class){
                if(instance==null){
                    instance=new AppKeyDecryptUtils();
                }
            }
        }
        return  instance;
    }
    /**
     * Loaded once, when the instance is constructed.
     */
    public AuthUtils.AppSignWrap appSignWrap = AuthUtils.loadAppSignWrap();

    public  int basicFlag = 0x1;

    public  int extendedFlag = 0x10;

    public  int offlineFlag = 0x100; // 是否为离线模式


    public AuthUtils.AppSignWrap getAppSignWrap(){
        if(appSignWrap==null){
            appSignWrap=AuthUtils.loadAppSignWrap();
        }
        return appSignWrap;
    }

    /**
     * Reads the field directly, so a wrap that failed to load is not retried here; a flag of 0x101
     * gives true and 0x011 gives false.
     */
    public  boolean isOfflineMode() {

        if (appSignWrap == null) {
            LogUtils.i("isOfflineMode fail");
            return false;
        }
        int flag = appSignWrap.getFlag();
        boolean isThirdMode = false;
        if ((flag & offlineFlag) == offlineFlag) {
            isThirdMode = true;
        }
        LogUtils.i("isOfflineMode: " + isThirdMode);
        return isThirdMode;
    }

}
