package cn.ellazo.torrenix.cstore.app;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.Consts;


/**
 * The app's router over ARouter. It takes plain paths ("/group/path?k=v") and app links
 * ("torrenix://cstore/group/path?k=v"); the query values go along as string extras, or as the
 * types their route declares (ARouter sets those from the link when it completes the route).
 */
public class GRouter {
    private static final GRouter INSTANCE = new GRouter();
    /** The route roots of this app, written in the style of ARouter's generated classes. */
    private static final String ROUTE_ROOT = Consts.ROUTE_ROOT_PAKCAGE + Consts.DOT + Consts.SDK_NAME
            + Consts.SEPARATOR + Consts.SUFFIX_ROOT + Consts.SEPARATOR + "app";

    public static GRouter getInstance() {
        return INSTANCE;
    }

    /**
     * Starts ARouter. ARouter finds its route roots by scanning dex files or reads the list it
     * cached at the last start of this version; the app has no dex to scan, so it writes that list.
     */
    public static void init(android.app.Application app) {
        try {
            android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            app.getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE).edit()
                    .putStringSet(Consts.AROUTER_SP_KEY_MAP, new java.util.HashSet<>(java.util.Arrays.asList(ROUTE_ROOT,
                            // ARouter's own root and providers: its interceptor service (needed by every navigation).
                            Consts.ROUTE_ROOT_PAKCAGE + ".ARouter$$Root$$arouterapi", Consts.ROUTE_ROOT_PAKCAGE + ".ARouter$$Providers$$arouterapi")))
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode)
                    .commit();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ARouter.init(app);
    }

    public Postcard build(String url) {
        Uri uri = Uri.parse(url);
        Postcard postcard = ARouter.getInstance().build(uri);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) postcard.withString(name, uri.getQueryParameter(name));
            // A web route's relative page is resolved as openWeb resolves it.
            if (!TextUtils.isEmpty(uri.getQueryParameter("url"))) postcard.withString("url", webUrl(uri.getQueryParameter("url")));
        }
        return postcard;
    }

    public void open(String url) {
        open(url, null);
    }

    public void open(String url, Bundle bundle) {
        if (TextUtils.isEmpty(url)) return;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            openWeb(url, bundle);
            return;
        }
        Postcard postcard = build(url);
        if (bundle != null) {
            Bundle extras = new Bundle(bundle);
            extras.putAll(postcard.getExtras());
            postcard.with(extras);
        }
        postcard.navigation();
    }

    public void openWeb(String url) {
        openWeb(url, null);
    }

    /** Opens a web page; a relative H5 path is taken from the web host. */
    public void openWeb(String url, Bundle bundle) {
        if (TextUtils.isEmpty(url)) return;
        ARouter.getInstance().build("/hybrid/index").with(bundle).withString("url", webUrl(url)).navigation();
    }

    private static String webUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://") ? url : ApiManager.getInstance().getWebURL() + url;
    }

    public void openRN(String page) {
        openRN(page, null);
    }

    /** Opens a React Native page: initProps carries the page as gInitView and the bundle as params. */
    public void openRN(String page, Bundle bundle) {
        Bundle initProps = new Bundle();
        initProps.putString("gInitView", page);
        initProps.putBundle("params", bundle == null ? new Bundle() : bundle);
        ARouter.getInstance().build("/react/index")
                .withString("hyBirdId", page)
                .withString("module", page)
                .withBundle("initProps", initProps)
                .navigation();
    }

    /** The disease-record editor, for pages that give the disease tag as text. */
    public void showChronicDiseaseEditActivity(String title, String patientId, String type) {
        build("/ncds/infoedit").withString("title", title).withString("patientId", patientId).withString("type", type).navigation();
    }

    /** A reading's record: the history of its item, opened from the reading. */
    public void chronicTestRecordDetail(String detectId, java.io.Serializable item, boolean from, String patientId) {
        build("/ncds/history").withString("detectId", detectId).withSerializable("item", item).withBoolean("from", from)
                .withString("patientId", patientId).navigation();
    }

    public void showTaskActivity() {
        build("/task/index").navigation();
    }

    /** The scanner for a page (from 2: for a caller); its code comes back under requestCode as "code". */
    public void showWebScanner(android.app.Activity activity, int requestCode) {
        build("/QR/index").withInt("from", 2).navigation(activity, requestCode);
    }

    public void showActivityWitBundle(String path, Bundle bundle) {
        build(path).with(bundle).navigation();
    }

    public void showWebviewWithUrl(String url) {
        openWeb(url);
    }

    /** Opens the table screen for a tapped cell, with the screen arguments under ExcelCommonParams.TAG. */
    public void showExcelNew(cn.ellazo.torrenix.cstore.module.achievement.model.ExcelCallBackParams model,
                             cn.ellazo.torrenix.cstore.module.achievement.model.ExcelCommonParams params) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(cn.ellazo.torrenix.cstore.module.achievement.model.ExcelCommonParams.TAG, params);
        showActivityWitBundle("/achievement/excelnew", bundle);
    }

    public void showStoreManagerTaskActivity() {
        build("/storeManager/task").navigation();
    }

    public void showEmployeeHrActivity(cn.ellazo.torrenix.cstore.module.employee.bean.IntentBean bean) {
        build("/employee/hr").withSerializable("bean", bean).navigation();
    }

    public void showMainScan() {
        build("/QR/index").navigation();
    }

    public void showNotice() {
        build("/noticelist/home").navigation();
    }

    public void showValidityDetail(long matureId) {
        build("/validity/detail").withLong("matureId", matureId).navigation();
    }

    public void showWebShare(String url, java.io.Serializable shareInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(cn.ellazo.torrenix.cstore.module.app.bean.MainAdBean.PopInfoBean.TAG, shareInfo);
        openWeb(url, bundle);
    }

    /** A member's record on the given tab, with the key the member was found by. */
    public void showChronicPatientRecordActivityWithSearchKey(java.io.Serializable patient, String tab, String searchKey) {
        build("/ncds/patientrecord").withSerializable("patient", patient).withString("tab", tab)
                .withString("searchKey", searchKey).navigation();
    }

    /** The scanner for a member's code (from 2: for a caller); its code comes back under requestCode as "code". */
    public void chronicScanner(android.app.Activity activity, int requestCode) {
        build("/QR/index").withInt("from", 2).navigation(activity, requestCode);
    }

    public void showTestTypeActivity(String patientId) {
        build("/ncds/testtype").withString("patientId", patientId).navigation();
    }

    public void showChronicPatientListActivity() {
        build("/ncds/patientlist").navigation();
    }

    /** The disease-record editor; it reads the disease tag as the string extra "type". */
    public void showChronicDiseaseEditActivity(String title, String patientId, int type) {
        build("/ncds/infoedit").withString("title", title).withString("patientId", patientId)
                .withString("type", String.valueOf(type)).navigation();
    }

    public void showDevicesActivity(String deviceName, int deviceType) {
        build("/ncds/devices").withString("deviceName", deviceName).withInt("deviceType", deviceType).navigation();
    }

    public void showSinoDevicesActivity(String deviceName, int deviceType, boolean fromIntro) {
        build("/ncds/sinodevices").withString("deviceName", deviceName).withInt("deviceType", deviceType)
                .withBoolean("fromIntro", fromIntro).navigation();
    }

    public void showBPInputActivity(String patientId, boolean fromBluetooth, String mac, java.io.Serializable item, boolean from) {
        showBPInputActivity(patientId, fromBluetooth, mac, item, from, null, null);
    }

    /** The reading entry (by hand, or from the legacy GATT device at mac when fromBluetooth). */
    public void showBPInputActivity(String patientId, boolean fromBluetooth, String mac, java.io.Serializable item, boolean from,
                                    String actionId, String detectItemTypeCode) {
        build("/ncds/bpinput").withString("patientId", patientId).withBoolean("fromBluetooth", fromBluetooth)
                .withString("mac", mac).withSerializable("item", item).withBoolean("from", from)
                .withString("actionId", actionId).withString("detectItemTypeCode", detectItemTypeCode).navigation();
    }
}
