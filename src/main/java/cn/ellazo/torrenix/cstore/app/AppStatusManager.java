package cn.ellazo.torrenix.cstore.app;

/**
 * Process-wide start state: -1 until the normal start (or a restart prepared by WXPayRecovery) has
 * run, then 1.
 */
public class AppStatusManager {
    private static final AppStatusManager INSTANCE = new AppStatusManager();
    private int appStatus = -1;

    public static AppStatusManager getInstance() {
        return INSTANCE;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
