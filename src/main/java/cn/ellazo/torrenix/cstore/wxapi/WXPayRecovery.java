/*
 * Keeps one pending WeChat payment in private SharedPreferences so that the page that started it
 * can be reopened when WeChat returns and that page is gone, or the app status reads -1. save
 * writes the record and weakly remembers the owning activity. onResponse and openPending then
 * relaunch the stored activity class with a rewritten URL, and the reopened page claims the record
 * through restoredPageUrl or checks it with preparePage. complete, onPageClosed and clear discard
 * the record. The static fields opening and reopenedPrepayId, shared by all calls, stop one
 * prepayId from being reopened twice. read drops records that are over a day old, malformed, or
 * saved under another user, business or environment.
 */
package cn.ellazo.torrenix.cstore.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import cn.ellazo.torrenix.cstore.app.AppStatusManager;
import cn.ellazo.torrenix.cstore.app.GlobalEnv;
import cn.ellazo.torrenix.cstore.app.UserManager;
import cn.ellazo.torrenix.cstore.base.BaseNativeWebActivity;
import cn.ellazo.torrenix.cstore.base.BaseWebViewActivity;
import cn.ellazo.torrenix.cstore.manage.uelog.GUELog;
import cn.ellazo.torrenix.cstore.module.app.SplashActivity;
import cn.ellazo.torrenix.cstore.module.app.bean.Event;
import cn.ellazo.torrenix.cstore.module.mine.login.UserBean;
import cn.ellazo.torrenix.cstore.utils.CheckRoot;
import cn.ellazo.torrenix.cstore.utils.EventBusUtils;
import cn.ellazo.torrenix.cstore.utils.ToastUtils;

import com.torrenix.library.http.utils.Convert;
import com.torrenix.library.utils.SharedUtil;
import com.snail.antifake.jni.EmulatorDetectUtil;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class WXPayRecovery {

    /**
     * A single key, so at most one payment is pending and a new save overwrites the previous one.
     */
    private static final String KEY = "pending";
    /**
     * One day is 86,400,000 ms.
     */
    private static final long MAX_AGE = TimeUnit.DAYS.toMillis(1);
    /**
     * Set when a relaunch starts. It is reset when the page claims the record, on save or clear,
     * or when the relaunch throws, and it blocks a second relaunch in between.
     */
    private static boolean opening;
    /**
     * Never reset, so the third-party init is posted at most once per process.
     */
    private static boolean thirdLibraryInitPosted;
    /**
     * prepayId of the record already handed to a reopened page.
     */
    private static String reopenedPrepayId;
    /**
     * Held weakly so the static field does not keep the page alive; a cleared referent counts as
     * the owner being gone.
     */
    private static WeakReference<Activity> owner = new WeakReference<>(null);

    private WXPayRecovery() {
    }

    public static void clear(Context context) {
        // commit writes synchronously, so a following read already sees no record.
        preferences(context).edit().remove(KEY).commit();
        opening = false;
        reopenedPrepayId = null;
        owner.clear();
    }

    public static void complete(Context context, String prepayId) {
        Pending pending = read(context);
        // read rejects records with an empty prepayId, so a null prepayId argument never matches.
        if (pending != null && TextUtils.equals(pending.prepayId, prepayId)) clear(context);
    }

    private static boolean isWebUrl(Uri uri) {
        return ("https".equalsIgnoreCase(uri.getScheme()) || "http".equalsIgnoreCase(uri.getScheme()))
                && !TextUtils.isEmpty(uri.getHost());
    }

    public static void onPageClosed(Activity activity) {
        // Only the recorded owner closing drops the record; other pages closing leave it in place.
        if (read(activity) != null && owner.get() == activity) clear(activity);
    }

    public static void onResponse(Activity responseActivity, PayResp response) {
        // The result event is always broadcast before any recovery decision.
        EventBusUtils.sendEvent(new Event(321, response));
        boolean notRunning = AppStatusManager.getInstance().getAppStatus() == -1;
        Activity owningPage = owner.get();
        boolean ownerGone = owningPage == null || owningPage.isFinishing() || owningPage.isDestroyed();
        // If the status is not -1 and the owner is still alive, that page handles the event itself
        // and nothing is reopened.
        if (!notRunning && !ownerGone) return;
        if (openPending(responseActivity)) return;
        // Reopening failed or was not allowed; with status -1, the app restarts from the splash
        // screen in a cleared task.
        if (notRunning) {
            Intent intent = new Intent(responseActivity, SplashActivity.class);
            responseActivity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static boolean openPending(Activity responseActivity) {
        Pending pending = read(responseActivity);
        Activity owningPage = owner.get();
        boolean ownerGone = owningPage == null || owningPage.isFinishing() || owningPage.isDestroyed();
        // Returns false without side effects if there is no valid record, a relaunch is in flight,
        // this prepayId was already reopened, or the owner is still alive.
        if (pending == null || opening || responseActivity.isFinishing()
                || TextUtils.equals(reopenedPrepayId, pending.prepayId) || !ownerGone) return false;
        try {
            // The class name comes from storage, so it must extend one of the two web base
            // activities; otherwise the record is deleted.
            Class<?> next = Class.forName(pending.activityName);
            if (!BaseNativeWebActivity.class.isAssignableFrom(next)
                    && !BaseWebViewActivity.class.isAssignableFrom(next)) {
                clear(responseActivity);
                return false;
            }
            // A false result from startup preparation keeps the record for a later attempt.
            if (!prepareRestart(responseActivity)) return false;
            // Set before startActivity; if that throws, the catch resets it.
            opening = true;
            responseActivity.startActivity(new Intent(responseActivity, next)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("url", recoveryUrl(pending.pageUrl)));
            // Zero animations make the reopened page appear without a transition.
            responseActivity.overridePendingTransition(0, 0);
            return true;
        } catch (Exception e) {
            opening = false;
            Log.e("WXPayRecovery", "恢复支付页面失败", e);
            return false;
        }
    }

    private static void postThirdLibraryInit(String userId) {
        if (thirdLibraryInitPosted) return;
        thirdLibraryInitPosted = true;
        // Posted to the main looper, so event 136 and the login log run later, not inside
        // prepareRestart.
        new Handler(Looper.getMainLooper()).post(() -> {
            EventBusUtils.sendEvent(136);
            GUELog.login(userId, false);
        });
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("wx_pay_recovery", Context.MODE_PRIVATE);
    }

    public static boolean preparePage(Activity activity) {
        if (!(activity instanceof BaseNativeWebActivity) && !(activity instanceof BaseWebViewActivity)) return false;
        Pending pending = read(activity);
        // True only when the stored class name equals this activity's class exactly and the
        // restart preparation succeeds.
        return pending != null && TextUtils.equals(pending.activityName, activity.getClass().getName())
                && prepareRestart(activity);
    }

    private static boolean prepareRestart(Activity activity) {
        // Any status other than -1 skips all startup steps.
        if (AppStatusManager.getInstance().getAppStatus() != -1) return true;
        SharedUtil sharedUtil = SharedUtil.instance(activity);
        // A restart requires agreementConfirm true, updateApp false and a device that is not an
        // emulator.
        boolean canRestart = sharedUtil.getBoolean("agreementConfirm", false)
                && !sharedUtil.getBoolean("updateApp", false) && !EmulatorDetectUtil.isEmulator(activity);
        if (!canRestart) return false;
        UserManager.getInstance().getCookie();
        postThirdLibraryInit(UserManager.getInstance().getUserInfo().userId);
        if (CheckRoot.isDeviceRooted()) {
            ToastUtils.showToast(activity, "检测到您当前手机已经ROOT，在使用示例门店助手期间请注意账号安全");
        }
        // Status 1 makes later calls return at the first check.
        AppStatusManager.getInstance().setAppStatus(1);
        return true;
    }

    private static Pending read(Context context) {
        String json = preferences(context).getString(KEY, null);
        if (json == null) return null;
        Pending pending;
        try {
            pending = Convert.fromJson(json, Pending.class);
            // A negative age (clock moved back) is invalid. For example, a record from 25 h ago
            // has an age of 90,000,000 ms, which exceeds MAX_AGE, so it is deleted.
            long age = System.currentTimeMillis() - pending.createdAt;
            if (age < 0 || age > MAX_AGE || TextUtils.isEmpty(pending.prepayId)
                    || TextUtils.isEmpty(pending.activityName) || !isWebUrl(Uri.parse(pending.pageUrl))) {
                clear(context);
                return null;
            }
        } catch (Exception e) {
            clear(context);
            return null;
        }
        UserBean user = UserManager.getInstance().getUserInfo();
        // When logged out, the record is hidden but kept, so it still applies if the same user
        // logs in again.
        if (!user.isLogin) return null;
        if (TextUtils.equals(user.userId, pending.userId)
                && TextUtils.equals(UserManager.getInstance().getBusinessInfo().getCurBusinessId(), pending.businessId)
                && GlobalEnv.getEnvModel() == pending.environment) return pending;
        // A different user, business or environment deletes the record.
        clear(context);
        return null;
    }

    private static String recoveryUrl(String pageUrl) {
        Uri uri = Uri.parse(pageUrl);
        // Only paths containing "cashierMobile" are rewritten; other URLs come back unchanged.
        if (uri.getPath() == null || !uri.getPath().contains("cashierMobile")) return pageUrl;
        // Copies every query value except productType, then appends productType=0. For example,
        // "?orderNo=7&productType=2" becomes "?orderNo=7&productType=0".
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if ("productType".equals(name)) continue;
            for (String value : uri.getQueryParameters(name)) builder.appendQueryParameter(name, value);
        }
        return builder.appendQueryParameter("productType", "0").build().toString();
    }

    public static String restoredPageUrl(Activity activity) {
        Pending pending = read(activity);
        Activity owningPage = owner.get();
        // Unlike onResponse, a page that is only finishing still counts as alive here, while one
        // changing configuration counts as gone.
        boolean ownerGone = owningPage == null || owningPage.isDestroyed() || owningPage.isChangingConfigurations();
        if (pending == null || activity.isFinishing() || !ownerGone
                || TextUtils.equals(reopenedPrepayId, pending.prepayId)
                || !TextUtils.equals(pending.activityName, activity.getClass().getName())) return null;
        // Claiming ends the relaunch, stops later calls from returning the URL again for this
        // prepayId, and makes this activity the owner for onPageClosed.
        opening = false;
        reopenedPrepayId = pending.prepayId;
        owner = new WeakReference<>(activity);
        return recoveryUrl(pending.pageUrl);
    }

    public static void save(Activity activity, String pageUrl, Map<String, String> map) {
        Uri uri = Uri.parse(pageUrl);
        if (!isWebUrl(uri) || TextUtils.isEmpty(map.get("prepayId"))) {
            throw new IllegalArgumentException("支付恢复参数无效");
        }
        UserBean user = UserManager.getInstance().getUserInfo();
        // Throwing here makes pay abort before sendReq.
        if (!user.isLogin || TextUtils.isEmpty(user.userId)) throw new IllegalStateException("请先登录后支付");
        Pending pending = new Pending();
        pending.pageUrl = pageUrl;
        pending.activityName = activity.getClass().getName();
        pending.prepayId = map.get("prepayId");
        // orderNo is taken from the map first, then from the page URL's orderNo, then from orderNo
        // inside a gotoUrl parameter if that is a web URL.
        pending.orderNo = map.get("orderNo");
        if (TextUtils.isEmpty(pending.orderNo)) {
            pending.orderNo = uri.getQueryParameter("orderNo");
            String nested = uri.getQueryParameter("gotoUrl");
            if (TextUtils.isEmpty(pending.orderNo) && !TextUtils.isEmpty(nested)) {
                Uri nestedUri = Uri.parse(nested);
                if (isWebUrl(nestedUri)) pending.orderNo = nestedUri.getQueryParameter("orderNo");
            }
        }
        pending.userId = user.userId;
        pending.businessId = UserManager.getInstance().getBusinessInfo().getCurBusinessId();
        pending.environment = GlobalEnv.getEnvModel();
        pending.createdAt = System.currentTimeMillis();
        // A failed commit throws, so no payment is sent without a stored record.
        if (!preferences(activity).edit().putString(KEY, Convert.toJson(pending)).commit()) {
            throw new IllegalStateException("无法保存支付恢复信息，请重试");
        }
        // Resets claim state so the new prepayId can be reopened.
        opening = false;
        reopenedPrepayId = null;
        owner = new WeakReference<>(activity);
    }

    /**
     * Kept from code shrinking because Convert rebuilds it from JSON.
     */
    @Keep
    public static final class Pending {
        public String pageUrl;
        public String activityName;
        public String prepayId;
        public String orderNo;
        public String userId;
        public String businessId;
        /**
         * Env model at save time, compared with GlobalEnv.getEnvModel() in read.
         */
        public int environment;
        /**
         * Epoch milliseconds at save time, used for the one-day age check.
         */
        public long createdAt;
    }
}
