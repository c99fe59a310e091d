/*
 * Keeps a local queue of measurement results and device error codes and sends them to a remote
 * service, along with SDK authorization and a few lookup requests. saveDetectionResult and
 * buildResultInfo turn a detection result into an upload item, which is stored as JSON in the
 * measure table; uploadPendingResults later reads it back in batches of 50 and uploadRecords posts
 * it. Error codes follow the same store-then-drain path through saveErrorCode. Both drains run on
 * the shared executor, use the volatile uploading flags so they don't overlap, and on success
 * start themselves again until no rows remain. init must run first to supply the DAOs, and a
 * successful authorize starts both drains.
 */
package com.dortano.multicriteriasdk.network;

import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dortano.R;
import com.dortano.multicriteriasdk.Constants;
import com.dortano.multicriteriasdk.MulticriteriaSDKManager;
import com.dortano.multicriteriasdk.auth.AuthRequest;
import com.dortano.multicriteriasdk.auth.AuthStatusListener;
import com.dortano.multicriteriasdk.auth.AuthUtils;
import com.dortano.multicriteriasdk.auth.BaseHttpResult;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceListBean;
import com.dortano.multicriteriasdk.bean.DeviceProductinfoListBean;
import com.dortano.multicriteriasdk.bean.ErrorCodeBean;
import com.dortano.multicriteriasdk.bean.StandardBodyData;
import com.dortano.multicriteriasdk.db.AppDatabase;
import com.dortano.multicriteriasdk.db.dao.DeviceErrorCodeDao;
import com.dortano.multicriteriasdk.db.dao.NewMeasureDataDao;
import com.dortano.multicriteriasdk.db.entity.DeviceErrorCodeEntity;
import com.dortano.multicriteriasdk.db.entity.NewMeasureDataEntity;
import com.dortano.multicriteriasdk.entity.DetectionResultInfo;
import com.dortano.multicriteriasdk.entity.DeviceErrorCodeRequest;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.ResultUploadItemRequestV3;
import com.dortano.multicriteriasdk.entity.ResultUploadRequestV3;
import com.dortano.multicriteriasdk.entity.ResutInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.enumtype.DataStatus;
import com.dortano.multicriteriasdk.utils.AppKeyDecryptUtils;
import com.dortano.multicriteriasdk.utils.AppUtils;
import com.dortano.multicriteriasdk.utils.AuthStatus;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.SecretUtils;
import com.dortano.multicriteriasdk.utils.SinoSharedPreferences;
import com.dortano.multicriteriasdk.utils.StringUtil;
import com.dortano.multicriteriasdk.utils.SystemUtil;
import com.dortano.multicriteriasdk.utils.TimerHelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
    public static final String logTag = "HttpUtils";
    /**
     * Created lazily by getInstance and returned on every later call to it.
     */
    public static HttpUtils instance;
    /**
     * Core size 1 with an unbounded LinkedBlockingQueue: a ThreadPoolExecutor only adds threads
     * beyond the core size when its queue refuses a task. This pool therefore stays on one thread
     * and runs uploads, error-code drains and trims one at a time, in the order they were
     * submitted.
     */
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, Runtime.getRuntime().availableProcessors(), 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>());
    /**
     * Both DAOs stay null until init. uploadPendingResults returns early on a null measureDataDao,
     * but saveErrorCode, saveDetectionResult and saveMeasureData use their DAO directly.
     */
    public NewMeasureDataDao measureDataDao = null;
    public DeviceErrorCodeDao errorCodeDao = null;
    // 标记是否正在删除
    public volatile boolean deleting = false;
    // 标记是否正在上传数据
    public volatile boolean uploading = false;
    // 标记是否完成授权
    public boolean authorized = false;
    // 标记是否正在上传错误码数据
    public volatile boolean uploadingErrorCode = false;

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static HttpUtils getInstance() {
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils();
                }
            }
        }
        return instance;
    }


    /**
     * Trims each table once it holds more than 100000 rows, by calling deleteOldest(50000) on it.
     * For example, 100001 measure rows lead to one such call, while exactly 100000 lead to none.
     * It runs under this object's monitor, the same one held by the synchronized
     * uploadDetectionData and uploadErrorCode, so callers of those methods wait while a trim is in
     * progress.
     */
    private void deleteExcessData() {
        synchronized (this) {
            if (deleting) {
                // 如果正在删除，则返回，防止重复删除
                return;
            }
            deleting = true;
            try {

                // Each table has its own try block, so a failure counting or trimming the measure
                // table is logged and the error-code table is still checked.
                if (measureDataDao != null) {
                    try {
                        int n = measureDataDao.count();
                        // 检测 新表 是否超过 10万 条，如果超过则删除 5万 条
                        if (n > 100000) {
                            measureDataDao.deleteOldest(50000);
                        }
                    } catch (Exception e) {
                        LogUtils.e(logTag, "deleteSqlData measureData error: " + e.getMessage());
                    }
                }

                if (errorCodeDao != null) {
                    try {
                        int n = errorCodeDao.count();
                        // 检测 新表 是否超过 10万 条，如果超过则删除 5万 条
                        if (n > 100000) {
                            errorCodeDao.deleteOldest(50000);
                        }
                    } catch (Exception e) {
                        LogUtils.e(logTag, "deleteSqlData deviceErrorCode error: " + e.getMessage());
                    }
                }

            } finally {
                // Cleared in finally, so an unexpected throw cannot leave the flag set and stop
                // every later trim.
                deleting = false;
            }
        }
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // The DAOs are assigned before the trim is queued, so the queued deleteExcessData sees
        // them. Save and upload tasks likewise need this call to have happened first.
        measureDataDao = AppDatabase.getInstance(context).getNewMeasureDataDao();
        errorCodeDao = AppDatabase.getInstance(context).getDeviceErrorCodeDao();
        // Queued on the executor instead of run here, so init returns without waiting on the
        // database counts.
        HttpUtils.getInstance().deleteExcessDataAsync();
    }


    /**
     * 授权
     *
     * @param authStatusListener 授权状态监听
     */
    public void authorize(AuthStatusListener authStatusListener) {
        // The shift by two is applied only while the stored value begins with K.
        if (Constants.encryptedValue.startsWith("K")) {
            Constants.encryptedValue = SecretUtils.caesarShift(Constants.encryptedValue, 2);
        }

        // Returns early only when a listener is given; with a null listener, an already authorized
        // instance still sends a fresh authentication request.
        if (authorized && authStatusListener != null) {
            authStatusListener.onAuthStatus(new AuthStatus(10000, MulticriteriaSDKManager.getString(R.string.SDK_AUTHENTICATION_SUCCESS)));
            return;
        }

        // Logging the app sign wrap is best effort: any exception is logged and authorization
        // carries on.
        try {
            LogUtils.i("sdkAuthorization", JsonUtils.toJson(AppKeyDecryptUtils.getInstance().getAppSignWrap()));
        } catch (Exception e) {
            LogUtils.e("sdkAuthorization", e.getMessage());
        }

        // A false result from AuthUtils.authenticate ends authorization before any network request
        // is made.
        if (!AuthUtils.authenticate(authStatusListener)) {
            return;
        }


        // The request carries the access key read from the application meta-data entry
        // sino_minute_access_key, the host package name and the signing certificate SHA-1.
        AuthRequest rd = new AuthRequest(AppUtils.getApplicationMetaData("sino_minute_access_key"), MulticriteriaSDKManager.getApplication().getPackageName(),
                AppUtils.getSignatureSha1());

        String dataJson = JsonUtils.toJsonL(rd);
        LogUtils.i(logTag, "---auth---=" + dataJson);
        HttpClient httpClient = new HttpClient() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtils.d(logTag, "SDK鉴权失败： onError: " + errorCode + " errorMsg: " + errorMsg);

                // The six listed codes count as a definite rejection: the stored auth is cleared,
                // authorized is reset and the listener receives the server's code and message.
                switch (errorCode) {
                    case 1080031009:
                    case 1080031008:
                    case 1080031007:
                    case 1090035013:
                    case 1090035011:
                    case 1090035014:
                        // 清空本地的授权
                        SinoSharedPreferences.getInstance().clearAuth();
                        LogUtils.d(logTag, "SDK鉴权失败： errorCode: " + errorCode + " errorMsg: " + errorMsg);
                        authorized = false;
                        if (authStatusListener != null) {
                            authStatusListener.onAuthStatus(new AuthStatus(errorCode, errorMsg));
                        }
                        break;
                    // Any other failure is reported as success only when
                    // AuthUtils.isLocalAuthValid holds. Otherwise the listener is not called at
                    // all, so a caller cannot count on always getting a status.
                    default:
                        // 本地授权有效时按鉴权成功处理
                        if (authStatusListener != null && AuthUtils.isLocalAuthValid()) {
                            LogUtils.d(logTag, "SDK鉴权异常，errorCode: " + errorCode + " errorMsg: " + errorMsg);
                            authStatusListener.onAuthStatus(new AuthStatus(10000, MulticriteriaSDKManager.getString(R.string.SDK_AUTHENTICATION_SUCCESS)));
                        }
                        break;
                }
            }

            @Override
            public void onSuccess(BaseHttpResult result) {
                // The response data is parsed as a JSON string and stored through
                // SinoSharedPreferences, and only then is authorized set and the listener told.
                String authToken = JsonUtils.fromJson(result.getData(), String.class);
                SinoSharedPreferences.getInstance().saveAuth(authToken);
                authorized = true;
                if (authStatusListener != null) {
                    LogUtils.d(logTag, MulticriteriaSDKManager.getString(R.string.SDK_AUTHENTICATION_SUCCESS));
                    authStatusListener.onAuthStatus(new AuthStatus(10000, MulticriteriaSDKManager.getString(R.string.SDK_AUTHENTICATION_SUCCESS)));
                }
                // 授权成功后，开始上传未上传的数据
                uploadDetectionData(false, null, null, null);
                // With save false and null device data, both drains started here only send rows
                // already stored; nothing new is written.
                uploadErrorCode(false, null,null);
            }
        };


        String url = "https://iot.vendor.example/api/device-access/sdk/authentication";
        LogUtils.d(logTag, url);
        httpClient.requestDataByPost(url, dataJson);

    }


    /**
     * 上传数据
     *
     * @param save           是否保存数据
     * @param snDevice       设备信息
     * @param detectionData  检测数据
     * @param standardBodyId 标准身体数据
     */
    public synchronized void uploadDetectionData(boolean save, SNDevice snDevice, BaseDetectionData detectionData, String standardBodyId) {
        // In offline mode nothing is queued, so a result passed with save true is neither stored
        // nor sent.
        if (AppKeyDecryptUtils.getInstance().isOfflineMode()) {
            // 离线模式，不上传数据
            return;
        }

        // 使用线程池来处理上传任务
        executor.execute(() -> uploadPendingResults(save, snDevice, detectionData, standardBodyId));
    }

    /**
     * Unlike uploadDetectionData, there is no offline-mode check here. Both the save and the drain
     * run later in saveErrorCode on the executor thread.
     */
    public synchronized void uploadErrorCode(boolean save, SNDevice snDevice, BaseDetectionData detectionData) {
        // 使用线程池来处理上传任务
        executor.execute(() -> saveErrorCode(save, snDevice, detectionData));
    }

    /**
     * Runs on the executor thread. It optionally stores one new result, then, when an access token
     * exists and no batch is in flight, sends up to 50 rows not yet uploaded. Saving happens
     * before the token check, so results are kept locally even before authorization and go out on
     * a later drain.
     */
    private void uploadPendingResults(boolean save, SNDevice snDevice, BaseDetectionData detectionData, String standardBodyId) {
        if (measureDataDao == null) {
            return;
        }

        // 保存数据
        if (save && snDevice != null && detectionData != null && !TextUtils.isEmpty(standardBodyId)) {
            // All four inputs are needed to save. A missing device or data, or an empty
            // standardBodyId, skips the save without a message, but the drain below still runs.
            saveDetectionResult(snDevice, detectionData, standardBodyId);
        }

        // Without an access token the flag is never touched, so a call after authorization can
        // still start a batch.
        if (TextUtils.isEmpty(AuthUtils.getAccessToken())) {
            // 没有授权则不上传数据
            return;
        }

        // 上传数据
        if (!uploading) {
            // The flag is raised before the query. Each return path below either clears it
            // directly or hands the batch to uploadRecords, whose callbacks clear it.
            ResultUploadRequestV3 resultUploadRequest = new ResultUploadRequestV3();
            uploading = true; // 设置标志位为true，表示有上传任务正在执行
            // 查询数据库中未上传的数据  50条
            List<NewMeasureDataEntity> records = measureDataDao.getByUploadStatus(50, false);

            // 有数据则上传
            if (records != null && !records.isEmpty()) {
                List<ResultUploadItemRequestV3> resultList = new ArrayList<>();
                for (NewMeasureDataEntity record : records) {
                    // Each stored row holds the JSON written by saveDetectionResult. Rows that
                    // fail to parse are skipped here but stay in records, so a successful upload
                    // marks them as uploaded too.
                    ResultUploadItemRequestV3 itemRequest = JsonUtils.fromJson(record.getData(), ResultUploadItemRequestV3.class);

                    if (itemRequest == null) {
                        continue;
                    }

                    // Device and SDK fields are filled at send time rather than at save time, and
                    // the org id field receives the current access token.
                    itemRequest.setOrgId(AuthUtils.getAccessToken());
                    itemRequest.setOsVersion(SystemUtil.getOsVersion());
                    itemRequest.setMobileManufacturer(SystemUtil.getManufacturer());
                    itemRequest.setMobileType(SystemUtil.getModel());
                    itemRequest.setSdkVersion("2.3.0_lite");

                    resultList.add(itemRequest);
                }

                // Reached when every fetched row failed to parse. markUploaded is not called, so
                // those rows stay pending and are fetched again by the next drain.
                if (resultList.isEmpty()) {
                    uploading = false;
                    LogUtils.i(logTag, "没有需要上传的数据");
                    return;
                }

                resultUploadRequest.setData(resultList);
                // An IllegalStateException from setSign abandons the batch with the flag cleared;
                // the rows stay pending.
                try {
                    resultUploadRequest.setSign();
                } catch (IllegalStateException e) {
                    uploading = false;
                    return;
                }
                // The fetched entity list goes along so the success callback can mark these same
                // rows as uploaded.
                uploadRecords(records, JsonUtils.toJsonL(resultUploadRequest));
            }else {
                uploading = false;
                LogUtils.i(logTag, "没有需要上传的数据");
            }
        } else {
            LogUtils.i(logTag, "正在上传中，等待下一次上传");
        }

    }

    /**
     * Turns one device reading into a ResultUploadItemRequestV3 and stores it as a pending row;
     * nothing is sent here. It returns without storing when the payload or its result block fails
     * to parse, or when a history reading matches an existing row.
     */
    public final void saveDetectionResult(SNDevice sn, BaseDetectionData detectionData, String standardBodyId) {
        // 处理数据
        DeviceDetectionData deviceDetectionData = JsonUtils.fromJson(detectionData.getData(), DeviceDetectionData.class);
        if (deviceDetectionData == null) {
            return;
        }

        IndicatorResultsInfo indexData = deviceDetectionData.getResult();

        if (indexData == null) {
            return;
        }

        long testTime;

        // The numeric time used for storage and the duplicate check falls back to the current time
        // when the text is empty or when any exception is thrown while parsing it with the
        // yyyy-MM-dd HH:mm:ss pattern.
        try {
            if (TextUtils.isEmpty(deviceDetectionData.getTestTime())) {
                testTime = System.currentTimeMillis();
            } else {
                testTime = TimerHelper.stringToLong(deviceDetectionData.getTestTime(), "yyyy-MM-dd HH:mm:ss");
            }
        } catch (Exception e) {
            testTime = System.currentTimeMillis();
        }


        // Only readings carrying the history status code are checked for duplicates, by the
        // colon-form mac, the parsed time and the indicator type. Readings with any other code
        // skip this check.
        if (Objects.equals(detectionData.getCode(), DataStatus.HISTORYSTATUS.getCode())) {
            String indicatorCode = deviceDetectionData.getType();

            int m = measureDataDao.countMatching(sn.getMac(), testTime, indicatorCode);
            if (m > 0) {
                //重复数据，不上传
                LogUtils.d(logTag, "重复数据，不上传");
                return;
            }
        }

        // The request copy of the mac has its colons removed. saveMeasureData keeps the colon
        // form, which is the form passed to countMatching.
        ResultUploadItemRequestV3 itemRequest = new ResultUploadItemRequestV3(sn.getMac().replaceAll(":", ""), sn.getSn(), standardBodyId, sn.getDataProtocolCode());

        // The nutritional state text is compared with localized resource strings: random maps to
        // 2, before-meal fasting to 0 and after-meal non-fasting to 1. Any other text leaves the
        // food status unset.
        if (!TextUtils.isEmpty(indexData.getTestNutritionalTime())) {
            if (indexData.getTestNutritionalTime().equals(MulticriteriaSDKManager.getString(R.string.nutritional_status_random))) {
                itemRequest.setOriginalFoodStatus("2");
            } else if (indexData.getTestNutritionalTime().equals(MulticriteriaSDKManager.getString(R.string.nutritional_status_before_meal_fasting))) {
                itemRequest.setOriginalFoodStatus("0");
            } else if (indexData.getTestNutritionalTime().equals(MulticriteriaSDKManager.getString(R.string.nutritional_status_after_meal_non_fasting))) {
                itemRequest.setOriginalFoodStatus("1");
            }
        }


        // The text time is sent as received; when it is empty, the current time formatted by
        // TimerHelper is used instead.
        if (TextUtils.isEmpty(deviceDetectionData.getTestTime())) {
            itemRequest.setTestTime(TimerHelper.getNowSystemTimeToSecond());
        } else {
            itemRequest.setTestTime(deviceDetectionData.getTestTime());
        }


        // buildResultInfo returns null for an unknown protocol code, and the row is then stored
        // with no index data.
        itemRequest.setIndexData(buildResultInfo(sn, indexData));

        saveMeasureData(testTime, sn, JsonUtils.toJsonL(itemRequest), deviceDetectionData);
    }


    /**
     * Inserts one pending row. The mac keeps its colons and the time and type match the values
     * saveDetectionResult passes to countMatching, while resultData is the JSON that
     * uploadPendingResults later parses back.
     */
    public final void saveMeasureData(long testTime, SNDevice sn, String resultData, DeviceDetectionData detectionData) {
        NewMeasureDataEntity entity = new NewMeasureDataEntity();
        entity.setType(detectionData.getType());
        entity.setDeviceMac(sn.getMac());
        entity.setData(resultData);
        entity.setTestTime(testTime);
        entity.setDeviceSn(sn.getSn());
        measureDataDao.insert(entity);
    }

    /**
     * 创建检测结果信息
     *
     * @param sn        Sn
     * @param indexData 检测数据
     * @return 检测结果信息
     */
    public final DetectionResultInfo buildResultInfo(SNDevice sn, IndicatorResultsInfo indexData) {
        DetectionResultInfo resultInfo = new DetectionResultInfo();
        // Chooses which indicators to copy from the device's data protocol code. The code must not
        // be null, since a switch on a null String throws NullPointerException, and an unknown
        // code returns null rather than an empty object.
        switch (sn.getDataProtocolCode()) {
            case "sino_standard_ble_01":
                // This protocol gets the eight fields from fillResultInfo plus HbA1c, CREA, UA,
                // KET, HGB and LAC, each with its original result.
                fillResultInfo(resultInfo, indexData);
                if (indexData.getHbA1c() != null) {
                    resultInfo.setHbA1c(newResultInfo(indexData.getHbA1c().getValue(), indexData.getHbA1c().getUnit(), indexData.getHbA1c().getIndicatorOriginalResult()));
                }
                if (indexData.getCrea() != null) {
                    resultInfo.setCrea(newResultInfo(indexData.getCrea().getValue(), indexData.getCrea().getUnit(), indexData.getCrea().getIndicatorOriginalResult()));
                }
                if (indexData.getUA() != null) {
                    resultInfo.setUA(newResultInfo(indexData.getUA().getValue(), indexData.getUA().getUnit(), indexData.getUA().getIndicatorOriginalResult()));
                }
                if (indexData.getKET() != null) {
                    resultInfo.setKET(newResultInfo(indexData.getKET().getValue(), indexData.getKET().getUnit(), indexData.getKET().getIndicatorOriginalResult()));
                }
                if (indexData.getHGB() != null) {
                    resultInfo.setHGB(newResultInfo(indexData.getHGB().getValue(), indexData.getHGB().getUnit(), indexData.getHGB().getIndicatorOriginalResult()));
                }
                if (indexData.getLAC() != null) {
                    resultInfo.setLAC(newResultInfo(indexData.getLAC().getValue(), indexData.getLAC().getUnit(), indexData.getLAC().getIndicatorOriginalResult()));
                }
                break;
            case "gold_aq_ble":
            case "gold_aq_air_ble":
            case "true_metrix_air_ble":
            case "jin_wen_air_ble":
            case "ug_11_ble":
            case "ea_ka_ble":
            case "wl_one_general_ble":
            case "safe_aq_air_ble":
                // Only the first non-null of GLU, UA and KET, checked in that order, is copied;
                // the others are ignored even when present.
                if (indexData.getGLU() != null) {
                    resultInfo.setGLU(newResultInfo(indexData.getGLU().getValue(), indexData.getGLU().getUnit(), indexData.getGLU().getIndicatorOriginalResult()));
                } else if (indexData.getUA() != null) {
                    resultInfo.setUA(newResultInfo(indexData.getUA().getValue(), indexData.getUA().getUnit(), indexData.getUA().getIndicatorOriginalResult()));
                } else if (indexData.getKET() != null) {
                    resultInfo.setKET(newResultInfo(indexData.getKET().getValue(), indexData.getKET().getUnit(), indexData.getKET().getIndicatorOriginalResult()));
                }
                break;
            case "one_test_BPG_ble":
            case "S21_test_BPG_ble":
                // Blood pressure needs both parts and is joined as high/low text, so 120 and 80
                // give 120/80. It uses the unit of the low value and no original result.
                if (indexData.getBloodMeasureHigh() != null && indexData.getBloodMeasureLow() != null) {
                    resultInfo.setBP(newResultInfo(indexData.getBloodMeasureHigh().getValue() + "/" + indexData.getBloodMeasureLow().getValue(), indexData.getBloodMeasureLow().getUnit(), null));
                }
                if (indexData.getP() != null) {
                    resultInfo.setP(newResultInfo(indexData.getP().getValue(), indexData.getP().getUnit(), null));
                }
                break;
            case "Cardio_Chek_ble":
                if (indexData.getCHOL() != null) {
                    // Values containing < are sent unchanged. Otherwise any > is stripped, and
                    // values above 10.36 become the text >10.36: 12.1 gives >10.36, >11 gives
                    // >10.36, >9 gives 9 and 5.2 stays 5.2.
                    String cHOL = indexData.getCHOL().getValue();
                    if (!cHOL.contains("<")) {
                        // 不包含 < ，则判断是否大于 10.36
                        cHOL = cHOL.replace(">", "");
                        if (StringUtil.toDouble(cHOL) > 10.36) {
                            cHOL = ">10.36";
                        }
                    }
                    resultInfo.setCHOL(newResultInfo(cHOL, indexData.getCHOL().getUnit(), null));
                }
                if (indexData.getTG() != null) {
                    resultInfo.setTG(newResultInfo(indexData.getTG().getValue(), indexData.getTG().getUnit(), null));
                }
                if (indexData.getHDLC() != null) {
                    resultInfo.setHDLC(newResultInfo(indexData.getHDLC().getValue(), indexData.getHDLC().getUnit(), null));
                }
                if (indexData.getLDLC() != null) {
                    resultInfo.setLDLC(newResultInfo(indexData.getLDLC().getValue(), indexData.getLDLC().getUnit(), null));
                }
                if (indexData.getTCHDLC() != null) {
                    resultInfo.setTCHDLC(newResultInfo(indexData.getTCHDLC().getValue(), indexData.getTCHDLC().getUnit(), null));
                }
                if (indexData.getGLU() != null) {
                    resultInfo.setGLU(newResultInfo(indexData.getGLU().getValue(), indexData.getGLU().getUnit(), null));
                }
                break;
            case "AET_exergen_ble":
            case "AET_exergen_ble_new":
                // Temperature is stored without a unit, so an empty value makes newResultInfo
                // return null and T is set to null.
                if (indexData.getT() != null) {
                    resultInfo.setT(newResultInfo(indexData.getT().getValue(), null, null));
                }
                break;
            case "slx_120_ble":
                // Only the fields copied by fillResultInfo are sent for this protocol.
                fillResultInfo(resultInfo, indexData);
                break;
            case "sino_body_scale_ble":
                if (indexData.getWeight() != null) {
                    resultInfo.setWEIGHT(newResultInfo(indexData.getWeight().getValue(), indexData.getWeight().getUnit(), null));
                }
                if (indexData.getHeight() != null) {
                    resultInfo.setHEIGHT(newResultInfo(indexData.getHeight().getValue(), indexData.getHeight().getUnit(), null));
                }
                break;
            case "CMS50D_oximeter_ble":
                if (indexData.getSPO2() != null) {
                    resultInfo.setSPO2(newResultInfo(indexData.getSPO2().getValue(), indexData.getSPO2().getUnit(), null));
                }
                if (indexData.getP() != null) {
                    resultInfo.setP(newResultInfo(indexData.getP().getValue(), indexData.getP().getUnit(), null));
                }
                if (indexData.getT() != null) {
                    resultInfo.setT(newResultInfo(indexData.getT().getValue(), null, null));
                }
                break;
            case "pch_50_ble":
                if (indexData.getHbA1c() != null) {
                    // Values in mmol/mol pass through unchanged. Any other unit is converted as
                    // 2.152 + 0.09148 × value and formatted with #.00, so 40 gives 5.8112 and is
                    // sent as 5.81, still labelled with the original unit string.
                    if ("mmol/mol".equals(indexData.getHbA1c().getUnit())) {
                        resultInfo.setHbA1c(newResultInfo(indexData.getHbA1c().getValue(), indexData.getHbA1c().getUnit(), null));
                    } else {
                        NumberFormat nf = new DecimalFormat("#.00");
                        // Values equal to the localized low or high marker strings are passed
                        // through as they are instead of being parsed as numbers.
                        if (!indexData.getHbA1c().getValue().equals(MulticriteriaSDKManager.getString(R.string.blood_sugar_L))
                                && !indexData.getHbA1c().getValue().equals(MulticriteriaSDKManager.getString(R.string.blood_sugar_H))) {
                            resultInfo.setHbA1c(newResultInfo(nf.format(2.152 + 0.09148 * Float.parseFloat(indexData.getHbA1c().getValue())), indexData.getHbA1c().getUnit(), null));
                        } else {
                            resultInfo.setHbA1c(newResultInfo(indexData.getHbA1c().getValue(), indexData.getHbA1c().getUnit(), null));
                        }
                    }
                }
                break;
            case "pch_100_ble":
                if (indexData.getHbA1c() != null) {
                    resultInfo.setHbA1c(newResultInfo(indexData.getHbA1c().getValue(), indexData.getHbA1c().getUnit(), null));
                }
                break;
            default:
                return null;
        }
        return resultInfo;
    }

    /**
     * Copies CHOL, TG, HDLC, GLU, LDLC, TCHDLC, LDLCHDLC and NONHDLC with unit and original
     * result, skipping any that are null. Both the sino_standard_ble_01 and slx_120_ble branches
     * use it.
     */
    public final void fillResultInfo(DetectionResultInfo resultInfo, IndicatorResultsInfo indexData) {
        if (indexData.getCHOL() != null) {
            resultInfo.setCHOL(newResultInfo(indexData.getCHOL().getValue(), indexData.getCHOL().getUnit(), indexData.getCHOL().getIndicatorOriginalResult()));
        }
        if (indexData.getTG() != null) {
            resultInfo.setTG(newResultInfo(indexData.getTG().getValue(), indexData.getTG().getUnit(), indexData.getTG().getIndicatorOriginalResult()));
        }
        if (indexData.getHDLC() != null) {
            resultInfo.setHDLC(newResultInfo(indexData.getHDLC().getValue(), indexData.getHDLC().getUnit(), indexData.getHDLC().getIndicatorOriginalResult()));
        }
        if (indexData.getGLU() != null) {
            resultInfo.setGLU(newResultInfo(indexData.getGLU().getValue(), indexData.getGLU().getUnit(), indexData.getGLU().getIndicatorOriginalResult()));
        }
        if (indexData.getLDLC() != null) {
            resultInfo.setLDLC(newResultInfo(indexData.getLDLC().getValue(), indexData.getLDLC().getUnit(), indexData.getLDLC().getIndicatorOriginalResult()));
        }
        if (indexData.getTCHDLC() != null) {
            resultInfo.setTCHDLC(newResultInfo(indexData.getTCHDLC().getValue(), indexData.getTCHDLC().getUnit(), indexData.getTCHDLC().getIndicatorOriginalResult()));
        }
        if (indexData.getLDLCHDLC() != null) {
            resultInfo.setLDLCHDLC(newResultInfo(indexData.getLDLCHDLC().getValue(), indexData.getLDLCHDLC().getUnit(), indexData.getLDLCHDLC().getIndicatorOriginalResult()));
        }
        if (indexData.getNONHDLC() != null) {
            resultInfo.setNONHDLC(newResultInfo(indexData.getNONHDLC().getValue(), indexData.getNONHDLC().getUnit(), indexData.getNONHDLC().getIndicatorOriginalResult()));
        }
    }

    /**
     * Posts one signed batch. On failure only the flag is cleared, so the same rows are picked up
     * by the next drain. On success the rows are marked, the flag is cleared and another drain is
     * queued, which repeats in batches of 50 until the query finds no pending rows.
     */
    public final void uploadRecords(List<NewMeasureDataEntity> list, String dataJson) {
        LogUtils.d(logTag, dataJson);
        HttpClient httpClient = new HttpClient() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtils.d(logTag, errorMsg);
                uploading = false; // 上传失败，设置标志位为false
            }

            @Override
            public void onSuccess(BaseHttpResult result) {
                LogUtils.d(logTag, result.toString());
                // The database update runs on its own thread instead of inside the callback. The
                // flag is cleared only after markUploaded, so the next drain cannot fetch these
                // rows again.
                new Thread(() -> {
                    measureDataDao.markUploaded(list, true);
                    uploading = false; // 上传成功后设置标志位为false，表示上传任务已完成

                    // 上传成功后再次检查是否有未上传的数据
                    uploadDetectionData(false, null, null, null);
                }).start();
            }
        };
        String url = "https://iot.vendor.example/api/device-access/sdk/upload-detect-record-v3";
        LogUtils.d(logTag, url);
        httpClient.requestDataByPost(url, dataJson);
    }

    /**
     * Returns null only when the result is empty and the unit is null; an empty result with a
     * unit, such as "" with mmol/L, still yields an object with an empty result. A null unit or
     * original result leaves that field unset.
     */
    public final ResutInfo newResultInfo(String result, String unit, String indicatorOriginalResult) {
        if (TextUtils.isEmpty(result) && unit == null) {
            return null;
        }

        ResutInfo resutInfo = new ResutInfo();
        resutInfo.setResult(result);
        if (unit != null) {
            resutInfo.setUnit(unit);
        }
        if (indicatorOriginalResult != null) {
            resutInfo.setIndicatorOriginalResult(indicatorOriginalResult);
        }
        return resutInfo;
    }

    /**
     * Sends a GET whose query is whatever StandardBodyData.toString returns, appended after the ?
     * already in the URL, and forwards the reply unchanged to a non-null baseCallBack. Unlike the
     * other lookups, it checks for no access token.
     */
    public static void getStandardBodyData(StandardBodyData standardBodyData, BaseCallBack baseCallBack) {
        String data = standardBodyData.toString();
        HttpClient httpClient = new HttpClient() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (baseCallBack != null) {
                    baseCallBack.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(BaseHttpResult result) {
                if (baseCallBack != null) {
                    baseCallBack.onSuccess(result);
                }
            }
        };
        String url = "https://tp.lefuenergy.com/quick-app/api/getStandardBodyData?";
        httpClient.requestDataByGet(url + data);

    }


    /**
     * Needs an access token. Without one, baseCallback gets error 400 at once on the calling
     * thread and no request is made, so the callback must be non-null on that path.
     */
    public static void getErrorLibList(String code, String indicatorCode, String mac, BaseCallBack baseCallback) {
        if (TextUtils.isEmpty(AuthUtils.getAccessToken())) {
            baseCallback.onError(400, "请先授权");
            return;
        }

        // The code, indicator code and mac are posted as JSON built from ErrorCodeBean.
        ErrorCodeBean bean = new ErrorCodeBean(code, indicatorCode, mac);
        String data = JsonUtils.toJsonL(bean);

        HttpClient httpClient = new HttpClient() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (baseCallback != null) {
                    baseCallback.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(BaseHttpResult result) {
                if (baseCallback != null) {
                    baseCallback.onSuccess(result);
                }
            }
        };
        String url = "https://iot.vendor.example/api/device-access/sdk/get-error-lib-list";
        httpClient.requestDataByPost(url, data);
    }

    /**
     * 按扫描到的设备 mac 查询设备列表，回调带回传入的扫描结果
     */
    public static void getDeviceList(HashMap<String, ScanResult> scanResults, BaseDeviceCallBack baseDeviceCallBack) {
        // Without a token, the scan map itself is handed back with error 400 and nothing is sent.
        if (TextUtils.isEmpty(AuthUtils.getAccessToken())) {
            baseDeviceCallBack.onError(scanResults, 400, "请先授权");
            return;
        }
        // Only the mac keys are posted, in HashMap iteration order. The full map goes to
        // DeviceCallBackClient, so both callbacks receive it back.
        String data = JsonUtils.toJsonL(new DeviceListBean(new ArrayList<>(scanResults.keySet())));
        String url = "https://iot.vendor.example/api/device-access/sdk/get-device-list";
        new DeviceCallBackClient(baseDeviceCallBack, scanResults).requestDataByPost(url, data);
    }

    /**
     * 按 productCode 查询设备产品信息
     */
    public static void getDeviceProductInfoList(List<String> productCodeList, BaseCallBack baseCallBack) {
        // Same token rule as the other lookups; the reply reaches baseCallBack through
        // BaseCallBackClient.
        if (TextUtils.isEmpty(AuthUtils.getAccessToken())) {
            baseCallBack.onError(400, "请先授权");
            return;
        }
        String data = JsonUtils.toJsonL(new DeviceProductinfoListBean(productCodeList));
        String url = "https://iot.vendor.example/api/device-access/sdk/get-device-productinfo-list";
        new BaseCallBackClient(baseCallBack).requestDataByPost(url, data);
    }

    /**
     * Runs on the executor thread. It optionally stores one device error, then sends up to 50
     * stored errors if no error batch is in flight. Saving needs save true and a device with a
     * non-empty mac; a detection payload that fails to parse is logged and not stored. No access
     * token is checked before sending.
     */
    private void saveErrorCode(boolean save, SNDevice sn, BaseDetectionData detectionData) {
        if (save && sn != null && !TextUtils.isEmpty(sn.getMac())) {

            DeviceErrorCodeEntity errorCodeInfo = new DeviceErrorCodeEntity();
            errorCodeInfo.setSn(sn.getSn());
            // The mac is stored without colons, in the same form used in upload items.
            errorCodeInfo.setMac(sn.getMac().replaceAll(":", ""));
            DeviceDetectionData deviceDetectionData = JsonUtils.fromJson(detectionData.getData(), DeviceDetectionData.class);

            if (deviceDetectionData != null) {
                errorCodeInfo.setErrorCode(deviceDetectionData.getErrorCode());

                // A ParseException from the test time is replaced by the current time, so the row
                // is still stored.
                try {
                    errorCodeInfo.setErrorTimestamp(TimerHelper.stringToLong(deviceDetectionData.getTestTime(), "yyyy-MM-dd HH:mm:ss"));
                } catch (ParseException e) {
                    e.printStackTrace();
                    errorCodeInfo.setErrorTimestamp(System.currentTimeMillis());
                }

                errorCodeInfo.setIndicatorCode(deviceDetectionData.getType());
                errorCodeDao.insert(errorCodeInfo);
                LogUtils.d("saveErrorCodeInfo: 保存成功 https://iot.vendor.example/api/device-access/sdk/upload-device-error-record-list");
            } else {
                LogUtils.d("saveErrorCodeInfo: 上传错误码解析错误");
            }
        }

        // The flag is set before reading rows. It is cleared when there are no rows, when building
        // the request fails, and in both request callbacks.
        if (!uploadingErrorCode) {
            uploadingErrorCode = true;
            List<DeviceErrorCodeEntity> records = errorCodeDao.getRecords(50);
            if (records != null && !records.isEmpty()) {
                DeviceErrorCodeRequest deviceErrorCodeRequest;
                try {
                    // All fetched rows are serialized into one JSON string inside
                    // DeviceErrorCodeRequest. An IllegalStateException here drops the batch and
                    // leaves the rows stored.
                    deviceErrorCodeRequest = new DeviceErrorCodeRequest(JsonUtils.toJsonL(records));
                } catch (IllegalStateException e) {
                    uploadingErrorCode = false;
                    return;
                }

                String json = JsonUtils.toJsonL(deviceErrorCodeRequest);
                Log.d(logTag, "saveErrorCodeInfo: " + json);
                String url = "https://iot.vendor.example/api/device-access/sdk/upload-device-error-record-list";
                new HttpClient() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // On failure the rows stay stored and are sent again by the next call that
                        // reaches this method.
                        uploadingErrorCode = false;
                        Log.d(logTag, "saveErrorCodeInfo: errorCode:" + errorCode + " errorMsg:" + errorMsg);
                    }

                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        Log.d(logTag, "saveErrorCodeInfo: " + result.toString());
                        // Sent rows are deleted rather than marked, on a separate thread, before
                        // the flag is cleared and the next drain is queued. That chain continues
                        // until getRecords returns no rows.
                        new Thread(() -> {
                            errorCodeDao.deleteList(records);
                            uploadingErrorCode = false;
                            uploadErrorCode(false, null,null);
                        }).start();
                    }
                }.requestDataByPost(url, json);
            } else {
                uploadingErrorCode = false;
                Log.d(logTag, "saveErrorCodeInfo: 没有需要上传的错误码数据");
            }
        } else {
            LogUtils.d("saveErrorCodeInfo: 正在上传错误码数据");
        }
    }


    /**
     * Queues the trim behind any tasks already on the executor; init calls it, and it can be
     * called again to trim later.
     */
    public void deleteExcessDataAsync() {
        // 使用线程池来处理删除任务
        executor.execute(this::deleteExcessData);
    }
}
