/*
 * Connects a chronic-care web page to native features. initChronicHandler registers named JS
 * handlers on a NativeBridgeWebView for BLE, outbound-call login, dialing, logout, route jumps,
 * timed delays and OCR image picking. It also installs a call-status listener that pushes session
 * events back to the page. Singleton state links the pieces: the listener fills and empties
 * sessionIdMap, which leaving the page or destroying the activity reads. lastLoginTime and
 * cacheConfigJson throttle login and dial requests, and func and ocrMaxkb hold an OCR request
 * until the hosting activity forwards its picker result to onOcrImageChooseResult.
 */
package cn.ellazo.torrenix.cstore.module.chronic.web

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import cn.ellazo.torrenix.cstore.R
import cn.ellazo.torrenix.cstore.app.BaseApp
import cn.ellazo.torrenix.cstore.app.GRouter
import cn.ellazo.torrenix.cstore.base.BaseNativeWebActivity
import cn.ellazo.torrenix.cstore.base.GlideEngine
import cn.ellazo.torrenix.cstore.common.SerializableMap
import cn.ellazo.torrenix.cstore.module.chronic.activity.NativeChronicWebActivity
import cn.ellazo.torrenix.cstore.module.chronic.ble.UnifiedBleJsBridge
import cn.ellazo.torrenix.cstore.module.chronic.tccc.GjTcccManager
import cn.ellazo.torrenix.cstore.module.chronic.util.ChronicApiManager
import cn.ellazo.torrenix.cstore.module.chronic.util.ChronicRouteUtils
import cn.ellazo.torrenix.cstore.utils.Base64Util
import cn.ellazo.torrenix.cstore.utils.ImageUtils
import cn.ellazo.torrenix.cstore.utils.ToastUtils
import cn.ellazo.torrenix.cstore.utils.ext.toJsonObject
import cn.ellazo.torrenix.cstore.utils.jsonutils.GsonUtil
import cn.ellazo.torrenix.cstore.utils.jsonutils.JsonObjectBuilder
import cn.ellazo.torrenix.cstore.view.widget.jswebview.jsbridge.CallBackFunction
import cn.ellazo.torrenix.cstore.view.widget.jswebview.jsbridge.NativeBridgeWebView

import com.vellerex.gjtccc.model.ApiException
import com.torrenix.library.http.utils.Convert
import com.torrenix.library.utils.IntentUtils
import com.torrenix.library.utils.log.Logger
import com.google.gson.JsonObject
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.tencent.qcloud.tccccallkit.base.TUICommonDefine

import org.json.JSONException
import org.json.JSONObject

/**
 * 原生慢病Web容器js桥接类
 */
object NativeChronicWebJsBridge : LifecycleEventObserver {
    //外呼会话map   key:sdk会话sessionId      value:自定义X-TCCC-SESSIONID
    val sessionIdMap = HashMap<String, String>()

    //上次登录或拨号的毫秒时间
    private var lastLoginTime = 0L

    //配置缓存
    private var cacheConfigJson: String? = null

    /**
     * 外呼登录防抖
     * @return null 可登录；2秒内重复调用时不可登录：有缓存配置则直接回调并返回空串，否则返回提示信息
     */
    private fun checkDebounceLogin(function: CallBackFunction): String? {
        // The result has three states: null lets the caller proceed, an empty string means a
        // cached config was already sent so the caller stops silently, and non-empty text is shown
        // as a toast before the caller stops.
        var errorMsg: String? = null
        // Example: with lastLoginTime 10000 and now 11500 the gap is 1500, under the 2000 ms
        // window, so the request is throttled; at 12500 the gap is 2500 and it passes.
        val duration = System.currentTimeMillis() - lastLoginTime
        if (duration < 2000) {
            GjTcccManager.trackSensorEvent( "checkDebounceLogin", "登录或拨号过于频繁${duration}  config${cacheConfigJson}")
            // A cached config exists only after a successful login, and the page receives it as
            // this request's reply even when the request was a dial.
            if (cacheConfigJson != null) {
                function.onCallBack(cacheConfigJson)
                errorMsg = ""
            } else {
                errorMsg = "服务繁忙，请稍后重试"
            }
        } else {
            GjTcccManager.trackSensorEvent("checkDebounceLogin", "校验成功")
            // The timestamp is updated only when a request passes, so throttled calls do not
            // extend the window; login and dial handlers share it.
            lastLoginTime = System.currentTimeMillis()
        }
        return errorMsg
    }


    fun initChronicHandler(webActivity: BaseNativeWebActivity<*>, webView: NativeBridgeWebView) {
        // Resetting to 0 makes the gap from now very large, so the first login or dial after
        // opening a page passes the 2 s check.
        lastLoginTime = 0

        //注册activity状态监听   ---暂用于监听activity的onDestory方法
        webActivity.lifecycle.addObserver(this)

        //统一的蓝牙桥接处理（插件化）
        UnifiedBleJsBridge.register(webActivity, webActivity.lifecycle, { name, handler ->
            webView.registerHandler(name, handler)
        }) { name, data ->
            webView.callHandler(name, data, null)
        }


        //腾讯外呼登出
        webView.registerHandler("GJTCCCLogoutJsBridge") { _, function ->
            GjTcccManager.logOut(webActivity.applicationContext, function)
        }

        //新老慢病外呼通用打开新webiew跳转链接
        //跳转到新的界面，外层传递链接即可
        webView.registerHandler(
            "openOutboundWindowJsBridge"
        ) { data, function -> //data : url
            val url = toJsonObject(data).getAsJsonPrimitive("url")?.asString ?: ""
            // A missing url key is passed on as an empty url; this handler never replies to the
            // page.
            NativeChronicWebActivity.open(webActivity, url, false)
        }


        //外呼 离开当前界面
        webView.registerHandler(
            "goBackVisitJSBridge"
        ) { data, function ->
            if (sessionIdMap.isEmpty()) { //没有接通的会话   那就直接关闭界面好了
                // An empty sessionIdMap means no call session is in progress, because onNewSession
                // adds entries and onEnded removes them, so the page closes without asking.
                webActivity.finish()
            } else { //挂断提醒  弹窗！
                // When isActivityEnable is false, nothing happens: no dialog is shown and the
                // activity is not finished.
                if (!webActivity.isActivityEnable) return@registerHandler
                val dialogBuilder = AlertDialog.Builder(
                    webActivity
                )
                dialogBuilder.setTitle("温馨提醒")
                dialogBuilder.setMessage("离开当前窗口将挂断外呼电话，是否继续？")
                dialogBuilder.setCancelable(true)
                dialogBuilder.setNegativeButton(
                    "我再想想"
                ) { dialog, id -> dialog.dismiss() }
                dialogBuilder.setPositiveButton(
                    "确认挂断"
                ) { dialog, id ->
                    webView.callHandler("webActivityListener", "") { }
                    dialog.dismiss()
                    // The page is told through webActivityListener first; finishing a
                    // NativeChronicWebActivity while sessions are still mapped then triggers
                    // GjTcccManager.logOut in onStateChanged.
                    webActivity.finish()
                }
                val dialog = dialogBuilder.show() // 使用show方法直接显示对话框
                // Button colors are applied after show() because AlertDialog creates its buttons
                // only when shown, and getButton returns null before that.
                dialog.getButton(
                    AlertDialog.BUTTON_POSITIVE
                ).setTextColor(ContextCompat.getColor(webActivity, R.color.app_brand_color))
                dialog.getButton(
                    AlertDialog.BUTTON_NEGATIVE
                ).setTextColor(ContextCompat.getColor(webActivity, R.color.abc_tab_text_normal))
            }
        }

        //腾讯版外呼
        webView.registerHandler("GJTCCCCallOutJsBridge"
        ) { data, function ->
          Thread {
            // A new worker thread waits 3 seconds so the UI thread is not blocked, then the rest
            // of the handler runs on the UI thread.
            try {
                Thread.sleep(3000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            webActivity.runOnUiThread handler@{
            // When the SDK is not initialized, the request ends with a toast and no reply to the
            // page.
            if (!GjTcccManager.isInit(webActivity)) {
                ToastUtils.showToast(webActivity, "拨号初始化失败!")
                return@handler
            }
            //防抖
            val loginDebounce = checkDebounceLogin(function)
            // Dialing shares the login throttle, so a dial within 2 s of a login or another dial
            // is refused; if a config is cached, the page receives that config JSON as this dial's
            // reply.
            if (loginDebounce != null) {
                if (loginDebounce.isNotEmpty()) ToastUtils.showToast(
                    webActivity, loginDebounce
                )
                return@handler
            }

            val obj = toJsonObject(data)
            val phone = GsonUtil.getKeyValue(obj, "phone").asString ?: ""
            // A missing callerPhoneNumber or uui falls back to an empty string.
            val callerPhoneNumber = GsonUtil.getKeyValue(obj, "callerPhoneNumber")?.asString ?: ""
            val uui = GsonUtil.getKeyValue(obj, "uui")?.asString ?: ""
            // The page's function is passed to startCall as well, alongside the success and error
            // callbacks built here.
            GjTcccManager.startCall(
                webActivity.applicationContext, uui, phone, callerPhoneNumber,
                object : TUICommonDefine.Callback {
                    // Success replies {"desc":"拨打成功","status":1} on the UI thread.
                    override fun onSuccess() {
                        webActivity.runOnUiThread {
                            val jsonObject = JSONObject()
                            try {
                                jsonObject.put("desc", "拨打成功")
                                jsonObject.put("status", 1)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                            val statusStr = jsonObject.toString()
                            if (!TextUtils.isEmpty(statusStr)) {
                                function.onCallBack(statusStr)
                            }
                        }
                    }

                    // Errors reply status 2 with desc from errMsg and code from errCode; org.json
                    // drops the desc key when errMsg is null.
                    override fun onError(errCode: Int, errMsg: String?) {
                        webActivity.runOnUiThread {
                            val jsonObject = JSONObject()
                            try {
                                jsonObject.put("desc", errMsg)
                                jsonObject.put("status", 2)
                                jsonObject.put("code", errCode)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                            val statusStr = jsonObject.toString()
                            if (!TextUtils.isEmpty(statusStr)) {
                                function.onCallBack(statusStr)
                            }
                        }
                    }
                }, function
            )
            }
          }.start()
        }


        //慢病外呼登录
        //先获取 sdkconfig，存本地  之后从地赋值
        webView.registerHandler("loginOutBoundJs"
        ) handler@{ data, function ->
            //防抖
            val loginDebounce = checkDebounceLogin(function)
            if (loginDebounce != null) {
                if (loginDebounce.isNotEmpty()) ToastUtils.showToast(
                    webActivity, loginDebounce
                )
                return@handler
            }

            val obj = toJsonObject(data)
            //默认外呼场景值
            val sceneCode = GsonUtil.getKeyValue(obj, "sceneCode")?.asString ?: "follow"

            // The health URL and scene code go to GjTcccManager.login; the first lambda handles an
            // ApiException and the trailing one receives the SDK config.
            val healthUrl = ChronicApiManager.getHealthUrl()
            GjTcccManager.login(webActivity, healthUrl, sceneCode, { e: ApiException ->
                webActivity.runOnUiThread {
                    val errorObject = JsonObject()
                    errorObject.addProperty("errorMessage", e.message)
                    webView.callHandler(
                        "outboundLoginErrorJSBridge",
                        errorObject.toString()
                    ) { }
                    // A failed login clears the cache, so a later throttled request gets the busy
                    // toast instead of an old config. The failure reaches the page through
                    // outboundLoginErrorJSBridge, not through this request's function.
                    cacheConfigJson = null
                }
            }) { sdkConfig ->
                webActivity.runOnUiThread {
                    val jsonObject = GsonUtil.beanToJsonObject(sdkConfig)
                    function.onCallBack(jsonObject.toString())

                    // The same JSON sent to the page is cached so checkDebounceLogin can replay
                    // it.
                    cacheConfigJson = jsonObject.toString()
                }
            }
        }

        // NO1    OCR 拍照识别
        webView.registerHandler("getOCRImagesJSBridge"
        ) { data, function ->
            val rootObject = GsonUtil.getRootJsonObject(data)
            // imageCount sets the picker's selection limit; ocrCompression defaults to 90 and
            // ocrMaxkb to 5 * 1024 = 5120 when absent.
            val maxSelectNum = rootObject["imageCount"].asInt
            val compressQuality = rootObject["ocrCompression"]?.asInt ?: 90
            ocrMaxkb = rootObject["ocrMaxkb"]?.asInt ?: 5 * 1024
            // The callback is kept in the singleton because the picker result arrives through the
            // activity. Each new request replaces the earlier callback, so only the latest page
            // request receives images.
            func = function
            // The hosting activity must pass the result for CHOOSE_REQUEST_OCR to
            // onOcrImageChooseResult, or the page never gets a reply.
            PictureSelector.create(webActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(maxSelectNum)
                    .imageSpanCount(4)// 每行显示个数 int
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                    .compress(true)// 是否压缩 true or false
                    .cropCompressQuality(compressQuality)// 裁剪压缩质量 int
                    .previewImage(true)// 是否可预览图片 true or false
                    .isCamera(true)// 是否显示拍照按钮 true or false
                    .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                    .forResult(CHOOSE_REQUEST_OCR)
        }


        //会员外呼登录
        webView.registerHandler("GJTCCCLoginJsBridge"
        ) { data, function ->
            //防抖
            val loginDebounce = checkDebounceLogin(function)
            // Throttling runs before the payload check, so an empty or malformed request still
            // starts the 2 s window.
            if (loginDebounce != null) {
                if (loginDebounce.isNotEmpty()) ToastUtils.showToast(
                    webActivity, loginDebounce
                )
                return@registerHandler
            }

            // Empty or malformed JSON ends the request without any reply to the page.
            if (TextUtils.isEmpty(data) || GsonUtil.isBadJson(data)) {
                return@registerHandler
            }


            /**
             * 登录逻辑
             */
            GjTcccManager.memberLogin(data, webActivity,{ e: ApiException ->
                    webActivity.runOnUiThread {
                        // Errors reply status 2 with the exception message and code, the same
                        // shape as dial errors, and clear the cached config.
                        val jsonObject = JSONObject()
                        try {
                            jsonObject.put("desc", e.message.toString())
                            jsonObject.put("status", 2)
                            jsonObject.put("code", e.code)
                        } catch (e1: JSONException) {
                            e1.printStackTrace()
                        }
                        val statusStr = jsonObject.toString()
                        if (!TextUtils.isEmpty(statusStr)) {
                            function.onCallBack(statusStr)
                        }
                        cacheConfigJson = null
                    }
                }
            ) { json ->
                webActivity.runOnUiThread {
                    // The member-login result string is passed to the page unchanged and cached
                    // as-is for throttled replays.
                    function.onCallBack(json)
                    cacheConfigJson = json
                }
            }
        }


        //配合外呼  拨号前延迟指定时间
        webView.registerHandler("memberOutBoundSleepJs"
        ) { data, function ->
            val sleepTime = GsonUtil.getKeyValue(toJsonObject(data), "sleepTime").asLong
            // Thread.sleep reads sleepTime as milliseconds. The wait runs on a new thread, and the
            // reply {"sleepDone":1} is posted to the UI thread even if the sleep is interrupted.
            Thread {
                try {
                    Thread.sleep(sleepTime)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                webActivity.runOnUiThread {
                    function.onCallBack("{\"sleepDone\":1}")
                }
            }.start()
        }


        // NO1    OCR 拍照识别
        webView.registerHandler("getOCRImagesJSBridge"
        ) { data, function ->
            val rootObject = GsonUtil.getRootJsonObject(data)
            val maxSelectNum = rootObject["imageCount"].asInt
            val compressQuality = rootObject["ocrCompression"]?.asInt ?: 90
            ocrMaxkb = rootObject["ocrMaxkb"]?.asInt ?: 5 * 1024
            func = function
            // Opens a multi-select gallery with camera and preview enabled, limited to
            // maxSelectNum images shown 4 per row.
            PictureSelector.create(webActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(maxSelectNum)
                    .imageSpanCount(4)// 每行显示个数 int
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                    .compress(true)// 是否压缩 true or false
                    .cropCompressQuality(compressQuality)// 裁剪压缩质量 int
                    .previewImage(true)// 是否可预览图片 true or false
                    .isCamera(true)// 是否显示拍照按钮 true or false
                    .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                    .forResult(CHOOSE_REQUEST_OCR)
        }

        //A库  B库路由跳转
        // NO1    路由跳转
        webView.registerHandler("ChornicH5PushNativeRoute"
        ) { data, function ->
            if (TextUtils.isEmpty(data) || !GsonUtil.isGoodJson(data)) {
                // Only non-empty, well-formed JSON is routed; otherwise nothing happens and no
                // reply is sent.
                return@registerHandler
            }

            // The whole payload becomes a map that travels with the route as the serializable
            // callback extra.
            val map =
                Convert.fromJson<Map<String, Any>>(data, MutableMap::class.java)
            val serializableMap = SerializableMap()
            serializableMap.map = map
            // When NativeRoute is absent, path is null and none of the navigation branches below
            // run.
            val path = map["NativeRoute"] as String?

            //传递别的路由后，支持处理别的路由
            if (ChronicRouteUtils.handleSpecialBusinessRoute(path, serializableMap)) {
                // Routes claimed by ChronicRouteUtils.handleSpecialBusinessRoute stop here.
                return@registerHandler
            }
            if (path != null && path.contains("torrenix://cstore/chronicdisease/patientRecord")) {
                val patientRecord = "$path&isPatientRecord=true"
                // All three navigations use request code 777, so their results come back to the
                // web activity under that code.
                webActivity.router.build(patientRecord)
                        .withSerializable("callback", serializableMap).navigation(webActivity, 777)
            } else if (path != null && path.contains("torrenix://cstore/react/index")) {
                // React routes go to /react/index. IntentUtils.parseUrlWithBundle fills params
                // from the URL, the URL's path key becomes gInitView, and both travel inside
                // initProps with hyBirdId and module fixed to cstore.
                val bundle = Bundle()
                val postcard = GRouter.getInstance().build("/react/index")
                val initProps = Bundle()
                val params = Bundle()
                IntentUtils.parseUrlWithBundle(params, path)
                initProps.putString("gInitView", ChronicRouteUtils.parseUrlForKey(path, "path"))
                initProps.putBundle("params", params)
                bundle.putString("hyBirdId", "cstore")
                bundle.putString("module", "cstore")
                bundle.putBundle("initProps", initProps)
                postcard.with(bundle).navigation(webActivity, 777)
            } else if (path != null) {
                // Any other route is built directly from the path with the payload map attached.
                webActivity.router
                        .build(path).withSerializable("callback", serializableMap).navigation(webActivity, 777)
            }
        }


        //设置外呼状态
        GjTcccManager.setCallStatusListener(
            webActivity.applicationContext,
            object : TUICommonDefine.CallStatusListener {
                // Status codes sent to GJTCCCStatusJsBridge are 0 for a new session, 1 for
                // accepted and 2 for ended. The page sees the custom session id, not the SDK one,
                // and an unmapped id is sent as an empty string.
                override fun onAccepted(sessionId: String) {
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("status", 1)
                    jsonObject.addProperty("sessionId", sessionIdMap[sessionId] ?: "")
                    webView.callHandler("GJTCCCStatusJsBridge", jsonObject.toString()) {}
                }

                override fun onEnded(
                    reason: TUICommonDefine.EndedReason?,
                    reasonMessage: String?,
                    sessionId: String
                ) {
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("status", 2)
                    jsonObject.addProperty("sessionId", sessionIdMap[sessionId] ?: "")
                    jsonObject.addProperty("reasonMessage", (reasonMessage ?: ""))
                    jsonObject.addProperty("reason", reason?.name ?: "")
                    webView.callHandler("GJTCCCStatusJsBridge", jsonObject.toString()) {}
                    // The mapping is removed only after the page is notified, so the ended message
                    // still carries the custom id. Once the map is empty, goBackVisitJSBridge
                    // closes without the dialog and the destroy-time logout is skipped.
                    sessionIdMap.remove(sessionId)
                    // A remote cancel or a rejection also shows a long toast through the
                    // application context.
                    if (reason == TUICommonDefine.EndedReason.RemoteCancel || reason == TUICommonDefine.EndedReason.Rejected) {
                        ToastUtils.toastL(BaseApp.context, "用户暂时繁忙，请10分钟后再尝试")
                    }
                }

                override fun onAudioVolume(total: TUICommonDefine.VolumeInfo?) {
                }

                override fun onNetworkQuality(
                    localQuality: TUICommonDefine.QualityInfo?,
                    remoteQuality: TUICommonDefine.QualityInfo?
                ) {
                }

                override fun onNewSession(info: TUICommonDefine.SessionInfo?) {
                    // The custom id comes from the X-TCCC-SESSIONID key of the session's custom
                    // header JSON; a missing key yields an empty id.
                    val customId = GsonUtil.getKeyValue(
                        toJsonObject(
                            info?.customHeaderJson ?: ""
                        ), "X-TCCC-SESSIONID"
                    )?.asString ?: ""
                    // A null info stores the entry under an empty key, which onEnded removes only
                    // if it reports an empty session id.
                    sessionIdMap[info?.sessionId ?: ""] = customId
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("status", 0)
                    jsonObject.addProperty("sessionId", customId)
                    webView.callHandler("GJTCCCStatusJsBridge", jsonObject.toString()) { }
                }
            })
    }

    //获取OCR识别
    private var func: CallBackFunction? = null
    /**
     * Size limit passed to ImageUtils.compressImageToString for each picked image; every OCR
     * request sets it, and it is 5120 when the page omits ocrMaxkb.
     */
    private var ocrMaxkb: Int = 0
    /**
     * Request code given to PictureSelector.forResult for OCR picks.
     */
    const val CHOOSE_REQUEST_OCR = 10001


    /**
     * 获取webactivity界面的识别图片回执
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    fun onOcrImageChooseResult(requestCode: Int, resultCode: Int, data: Intent) {
        // A cancelled or failed pick sends nothing to the page.
        if (resultCode == Activity.RESULT_OK) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            val responseList: MutableList<String> = ArrayList()
            for (i in selectList.indices) {
                // Images without a compressPath are skipped, so responseData can hold fewer
                // entries than were picked. Each kept image is shrunk via
                // Base64Util.getSmallBitmap and compressed to a string within ocrMaxkb.
                if (!TextUtils.isEmpty(
                        selectList[i]
                                .compressPath
                    )
                ) responseList.add(
                    ImageUtils.compressImageToString(
                        Base64Util.getSmallBitmap(
                            selectList[i].compressPath
                        ), ocrMaxkb
                    )
                )
            }
            if (func != null) {
                val jsonObjectBuilder = JsonObjectBuilder()
                // The reply has the shape {"responseData":[...]} with one string per kept image;
                // func is not cleared afterwards.
                jsonObjectBuilder.append("responseData", GsonUtil.ListToJsonArrary(responseList))
                if (func != null) func!!.onCallBack(jsonObjectBuilder.toString())
                Logger.v("IMGS123：$jsonObjectBuilder")
            }
        }
    }


    /**
     * 生命周期回调处理函数
     *
     * @param source
     * @param event
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {}
            Lifecycle.Event.ON_START -> {}
            Lifecycle.Event.ON_RESUME -> {}
            Lifecycle.Event.ON_PAUSE -> {}
            Lifecycle.Event.ON_STOP -> {}
            // Only the destroy of a NativeChronicWebActivity is acted on; other owners and events
            // are ignored.
            Lifecycle.Event.ON_DESTROY -> if (source is NativeChronicWebActivity) {
                // When sessions are still mapped, GjTcccManager.logOut is called with the
                // destroyed activity.
                if (!sessionIdMap.isEmpty()) {
                    GjTcccManager.logOut(source)
                }
            }
            Lifecycle.Event.ON_ANY -> {}
        }
    }
}
