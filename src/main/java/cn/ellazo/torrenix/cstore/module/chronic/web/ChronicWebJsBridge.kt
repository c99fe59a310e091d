/*
 * Registers the chronic-disease H5 bridge handlers on a BridgeWebView and reports call events back
 * to the page. The handlers cover outbound-call login, logout and dialing, call-status events, OCR
 * image picking, native routing and timed delays, and BLE handlers are added through
 * UnifiedBleJsBridge. initChronicHandler wires everything for one web activity: it resets the
 * debounce clock, subscribes this singleton to the activity lifecycle and installs a call-status
 * listener that fills sessionIdMap. All state lives in the object, so every page that registers
 * these handlers shares it. OCR picking finishes asynchronously, so the host activity must forward
 * its activity result to onOcrImageChooseResult.
 */
package cn.ellazo.torrenix.cstore.module.chronic.web

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import cn.ellazo.torrenix.cstore.R
import cn.ellazo.torrenix.cstore.app.GRouter
import cn.ellazo.torrenix.cstore.base.BaseWebViewActivity
import cn.ellazo.torrenix.cstore.base.GlideEngine
import cn.ellazo.torrenix.cstore.common.SerializableMap
import cn.ellazo.torrenix.cstore.module.chronic.activity.ChronicWebActivity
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
import cn.ellazo.torrenix.cstore.view.widget.jswebview.jsbridge.BridgeWebView
import cn.ellazo.torrenix.cstore.view.widget.jswebview.jsbridge.CallBackFunction
import cn.ellazo.torrenix.cstore.app.BaseApp
import com.vellerex.gjtccc.model.ApiException
import com.vellerex.gjtccc.model.SdkConfig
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
 * 慢病模块：与 H5 的 JSBridge 统一注册入口。
 */
object ChronicWebJsBridge: LifecycleEventObserver {
    /**
     * Request code handed to PictureSelector.forResult. onOcrImageChooseResult ignores its
     * requestCode argument, so the host activity has to match this value before forwarding the
     * result.
     */
    const val CHOOSE_REQUEST_OCR = 10001

    /**
     * Callback of the latest getOCRImagesJSBridge request. A newer request overwrites it, and it
     * stays set after a result has been delivered.
     */
    private var func: CallBackFunction? = null
    /**
     * Per-image size limit in KB for OCR output. It is set on each request (default 5120) and read
     * later in onOcrImageChooseResult.
     */
    private var ocrMaxkb: Int = 0
    /**
     * Time in milliseconds of the last accepted login or dial attempt. initChronicHandler sets it
     * to 0, so the first attempt on a page always passes the debounce.
     */
    private var lastLoginTime: Long = 0

    /**
     * JSON of the last successful login result. It is replayed to callers rejected by the debounce
     * and cleared whenever a login fails.
     */
    private var cacheConfigJson: String? = null

    /**
     * Maps the SDK session id to the X-TCCC-SESSIONID header value. A non-empty map means a call
     * is in progress, which the back handler and ON_DESTROY both check.
     */
    private val sessionIdMap = hashMapOf<String, String>()

    /**
     * Returns null when the attempt may go ahead, "" when the cached config was already sent to
     * function, and otherwise a message to toast. Example: with lastLoginTime 10000, a call at
     * 11500 gives an interval of 1500, which is under 2000, so it is rejected; a call at 12000
     * gives 2000, passes, and moves lastLoginTime to 12000.
     */
    private fun checkDebounceLogin(function: CallBackFunction):String?{
        val interval = System.currentTimeMillis() - lastLoginTime
        return if (interval < 2000){
            GjTcccManager.trackSensorEvent("checkDebounceLogin","登录或拨号过于频繁$interval  config$cacheConfigJson")
            if (cacheConfigJson != null){
                function.onCallBack(cacheConfigJson!!)
                ""
            }else{
                "服务繁忙，请稍后重试"
            }
        }else{
            GjTcccManager.trackSensorEvent("checkDebounceLogin","校验成功")
            // Only accepted attempts move the window, so rapid repeated taps do not keep extending
            // it.
            lastLoginTime = System.currentTimeMillis()
            null
        }
    }

    /**
     * 注册 H5 与原生交互的 JSBridge（呼出管理、登录、OCR 等）。
     */
    fun initChronicHandler(webActivity: BaseWebViewActivity<*>, webView: BridgeWebView) {
        // Resets the debounce so a new page's first login is not blocked by a timestamp left by an
        // earlier page.
        lastLoginTime = 0
        // Subscribes the singleton so that ON_DESTROY can log out while a call is still active.
        webActivity.lifecycle.addObserver(this)
        // The BLE bridge gets lambdas rather than the view, so it registers and calls handlers
        // through this webView.
        UnifiedBleJsBridge.register(
            activity = webActivity,
            lifecycle = webActivity.lifecycle,
            registerHandler = { method, callback -> webView.registerHandler(method, callback) },
            callHandler = { method, json -> webView.callHandler(method, json, null) }
        )
        //主动注销当前登录
        webView.registerHandler("GJTCCCLogoutJsBridge") { _, function ->
            val context = webActivity.applicationContext
            // The H5 callback is passed along, so GjTcccManager gives the page its answer.
            GjTcccManager.logOut(context, function)
        }
        //外呼外链窗口打开
        webView.registerHandler("openOutboundWindowJsBridge") { data, _ ->
            val keyValue = data.toJsonObject().getAsJsonPrimitive("url")?.asString ?: ""
            ChronicWebActivity.open(webActivity, keyValue, false)
        }
        //外呼外链页面退出
        webView.registerHandler("goBackVisitJSBridge") { _, _ ->
            if (sessionIdMap.isEmpty()) webActivity.finish() else {
                // With a call active, leaving the page needs confirmation. If isActivityEnable
                // reports false, nothing happens and the page stays open.
                if (!webActivity.isActivityEnable()) return@registerHandler
                val builder = AlertDialog.Builder(webActivity)
                builder.setTitle("温馨提醒")
                builder.setMessage("离开当前窗口将挂断外呼电话，是否继续？")
                builder.setCancelable(true)
                builder.setNegativeButton("我再想想", DialogInterface.OnClickListener{ dialog, _ ->
                    dialog.dismiss()
                })
                // On confirm, H5 is notified through webActivityListener with an empty payload
                // before the activity finishes. The ON_DESTROY observer then logs out because
                // sessionIdMap is not empty.
                builder.setPositiveButton("确认挂断", DialogInterface.OnClickListener{ dialog, _ ->
                    webView.callHandler("webActivityListener", ""){

                    }
                    dialog.dismiss()
                    webActivity.finish()
                })
                val dialog:AlertDialog = builder.show()
                // Dialog buttons exist only after show(), so their colours are set afterwards.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(webActivity,R.color.app_brand_color))
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(webActivity,R.color.abc_tab_text_normal))
            }
        }
        // 向H5提供注册能力
        // 外呼
        webView.registerHandler("GJTCCCCallOutJsBridge") { data, function ->
            Thread {
            try {
                // The dial waits 3 s on a background thread and then does all its work on the UI
                // thread. Init and debounce are checked after this wait, not at the moment of the
                // tap.
                Thread.sleep(3000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            webActivity.runOnUiThread {
            // 拨号
            val isInitialization = GjTcccManager.isInit(webActivity)
            // If the SDK is not initialized, the page only sees a toast and function is never
            // called.
            if (!isInitialization) {
                ToastUtils.showToast(
                    webActivity,
                    "拨号初始化失败!"
                )
                return@runOnUiThread
            }
            // 如果2秒之内重复点击，就提示
            val pair = checkDebounceLogin(function)
            // A null result means proceed. An empty string means the cached config was already
            // returned, so nothing is toasted.
            if (pair != null){
                if (pair.isNotEmpty()) ToastUtils.showToast(webActivity, pair)
                return@runOnUiThread
            }
            val jsonObject = data.toJsonObject()
            val soNumberS = GsonUtil.getKeyValue(jsonObject, "phone").asString
            val soNumber = soNumberS ?: ""
            val callerPhoneNumberS = GsonUtil.getKeyValue(jsonObject, "callerPhoneNumber")?.asString
            val callerPhoneNumber = callerPhoneNumberS ?: ""
            val uuiS = GsonUtil.getKeyValue(jsonObject, "uui")?.asString
            val uui = uuiS ?: ""
            val context1 = webActivity.applicationContext
            // The result goes to the H5 callback: status 1 on success, or status 2 with the SDK's
            // code and message on error.
            GjTcccManager.startCall(context1, uui, soNumber, callerPhoneNumber, object : TUICommonDefine.Callback{
                override fun onSuccess() {
                    val result = JSONObject()
                    try {
                        result.put("desc","拨打成功")
                        result.put("status",1)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    val resultStr = result.toString()
                    if (!TextUtils.isEmpty(resultStr)){
                        function.onCallBack(resultStr)
                    }
                }

                override fun onError(errCode: Int, errMsg: String) {
                    val result = JSONObject()
                    try {
                        result.put("desc",errMsg)
                        result.put("status",2)
                        result.put("code",errCode)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    val resultStr = result.toString()
                    if (!TextUtils.isEmpty(resultStr)){
                        function.onCallBack(resultStr)
                    }
                }
            })
            }
            }.start()
        }
        // 登陆
        webView.registerHandler("loginOutBoundJs") { data, function ->
            // 如果2秒之内重复点击，就提示
            val pair = checkDebounceLogin(function)
            // Shares the 2 s debounce window with dialing and GJTCCCLoginJsBridge, since all three
            // use lastLoginTime.
            if (pair != null){
                if (pair.isNotEmpty()) ToastUtils.showToast(webActivity, pair)
                return@registerHandler
            }
            //外呼场景，未传时默认 follow
            val sceneCode = GsonUtil.getKeyValue(data.toJsonObject(), "sceneCode")?.asString ?: "follow"
            val healthUrl = ChronicApiManager.getHealthUrl()
            // A failure is pushed as an outboundLoginErrorJSBridge event rather than through
            // function. Success serializes the SdkConfig, returns it and caches it.
            GjTcccManager.login(webActivity, healthUrl, sceneCode, { e: ApiException ->
                webActivity.runOnUiThread {
                    val resultMsg = JsonObject()
                    resultMsg.addProperty("errorMessage", e.message)
                    webView.callHandler("outboundLoginErrorJSBridge", resultMsg.toString()) {
                    }
                    cacheConfigJson = null
                }
            }, { config: SdkConfig ->
                webActivity.runOnUiThread {
                    val result = GsonUtil.beanToJsonObject(config)
                    function.onCallBack(result.toString())
                    // Caching lets a repeat request inside the debounce window receive the same
                    // config instead of an error.
                    cacheConfigJson = result.toString()
                }
            })
        }
        webView.registerHandler("GJTCCCLoginJsBridge") { data, function ->
            // 如果2秒之内重复点击，就提示
            val pair = checkDebounceLogin(function)
            if (pair != null){
                if (pair.isNotEmpty()) ToastUtils.showToast(webActivity, pair)
                return@registerHandler
            }
            // 登陆
            if (!TextUtils.isEmpty(data) && !GsonUtil.isBadJson(data)) {
                // Runs only for non-empty, well-formed JSON. Otherwise nothing is returned,
                // although the debounce window has already been used up.
                GjTcccManager.memberLogin(data,webActivity,{ e: ApiException ->
                    webActivity.runOnUiThread {
                        val result = JSONObject()
                        try {
                            result.put("desc",e.message.toString())
                            result.put("status",2)
                            result.put("code",e.code)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        val resultStr = result.toString()
                        if (!TextUtils.isEmpty(resultStr)){
                            function.onCallBack(resultStr)
                        }
                        cacheConfigJson = null
                    }
                }, { config: String ->
                    webActivity.runOnUiThread {
                        // The config string from memberLogin is passed through unchanged and
                        // becomes the cached replay value.
                        function.onCallBack(config)
                        cacheConfigJson = config
                    }
                })
            }
        }
        webView.registerHandler("memberOutBoundSleepJs") { data, function ->
            val sleepTimeS = GsonUtil.getKeyValue(data.toJsonObject(), "sleepTime").asLong
            Thread{
                try {
                    Thread.sleep(sleepTimeS)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                webActivity.runOnUiThread {
                    // Once the delay ends, the fixed payload is sent back on the UI thread.
                    function.onCallBack("{\"sleepDone\":1}")
                }
            }.start()
        }
        webView.registerHandler("getOCRImagesJSBridge") { data, func ->
            val json = GsonUtil.getRootJsonObject(data)
            // imageCount must be present, because it is read without a null fallback. It caps how
            // many images can be selected.
            val imgCount = json["imageCount"].asInt
            //压缩图片 质量百分比 0-100
            val ocrCompression: Int = json["ocrCompression"]?.asInt ?: 90
            //ocr图片大小限制 单位kb
            ocrMaxkb = json["ocrMaxkb"]?.asInt ?: 5120

            // The callback and ocrMaxkb are stored because the picker's result arrives later
            // through the activity result.
            this.func = func
            PictureSelector.create(webActivity)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_QQ_style_new) // 主题样式设置 具体参考 values/styles
                .maxSelectNum(imgCount) // 最大图片选择数量 int
                .imageSpanCount(4) // 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE) // 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .compress(true) //是否压缩 true or false
                .cropCompressQuality(ocrCompression) //压缩图片百分比
                .previewImage(true) // 是否可预览图片 true or false
                .isCamera(true) // 是否显示拍照按钮 true or false
                .loadImageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
                .forResult(CHOOSE_REQUEST_OCR)
        }
        // 拦截处理web已注册的路由
        webView.registerHandler("ChornicH5PushNativeRoute") { data, function ->
            if (!TextUtils.isEmpty(data) && GsonUtil.isGoodJson(data)) {
                // The JSON body becomes a map, which is wrapped as a serializable callback extra
                // for the target page.
                val paramsMap =
                    Convert.fromJson(data, Map::class.java) as Map<String, Any>
                val map = SerializableMap()
                map.map = paramsMap
                // NativeRoute selects the destination. ChronicRouteUtils gets the first chance to
                // consume it.
                val param = paramsMap["NativeRoute"] as String?
                if (ChronicRouteUtils.handleSpecialBusinessRoute(param, map)) {
                    return@registerHandler
                }
                // Patient-record routes get isPatientRecord=true appended after "&". All router
                // navigations use request code 777.
                if (param != null && param.contains("torrenix://cstore/chronicdisease/patientRecord")) {
                    val url = "$param&isPatientRecord=true"
                    webActivity.router.build(url).withSerializable("callback", map)
                        .navigation(webActivity, 777)
                } else if (param != null && param.contains("torrenix://cstore/react/index")) { // 跳转rn
                    // React Native routes: the URL's query parameters go into params, its path
                    // parameter becomes gInitView, and both are nested under initProps.
                    val postcard = GRouter.getInstance().build("/react/index")
                    val data = Bundle()
                    val bundle = Bundle()
                    // 解析url中的参数
                    IntentUtils.parseUrlWithBundle(data, param)
                    bundle.putString("gInitView", ChronicRouteUtils.parseUrlForKey(param, "path"))
                    bundle.putBundle("params", data)
                    val props = Bundle()
                    // 设置需要打开的的React Native的页面参数等信息
                    props.putString("hyBirdId", "cstore")
                    props.putString("module", "cstore")
                    props.putBundle("initProps", bundle)
                    postcard.with(props).navigation(webActivity, 777)
                } else if (param != null) {
                    // Any other non-null route is opened directly with the map as its callback
                    // extra.
                    webActivity.router.build(param).withSerializable("callback", map)
                        .navigation(webActivity, 777)
                }
            }
        }
        val context = webActivity.applicationContext
        // The listener is installed on every initChronicHandler call and holds references to this
        // page's webView.
        GjTcccManager.setCallStatusListener(context,object : TUICommonDefine.CallStatusListener{
            override fun onNewSession(info: TUICommonDefine.SessionInfo?) {
                // A missing session info or header gives an empty JSON string, and then an empty
                // TCCC session id.
                val header = info?.customHeaderJson ?: ""
                val headerJsonObject = header.toJsonObject()
                val tcccSession = GsonUtil.getKeyValue(headerJsonObject,"X-TCCC-SESSIONID")?.asString ?: ""
                val sessionId = info?.sessionId ?: ""
                // The id is stored because later events carry only the SDK session id, yet H5
                // expects the TCCC id.
                sessionIdMap[sessionId] = tcccSession
                val resultMsg = JsonObject()
                resultMsg.addProperty("callStatus",0)
                resultMsg.addProperty("sessionId",tcccSession)
                webView.callHandler("GJTCCCStatusJsBridge", resultMsg.toString()) {
                }
            }

            override fun onAccepted(sessionId: String) {
                val resultMsg = JsonObject()
                resultMsg.addProperty("callStatus",1)
                // An unknown session id is reported as an empty sessionId.
                val tcccSession = sessionIdMap[sessionId] ?: ""
                resultMsg.addProperty("sessionId",tcccSession)
                webView.callHandler("GJTCCCStatusJsBridge", resultMsg.toString()) {
                }
            }

            override fun onEnded(reason: TUICommonDefine.EndedReason?, reasonMessage: String?, sessionId: String) {
                val resultMsg = JsonObject()
                resultMsg.addProperty("callStatus",2)
                val tcccSession = sessionIdMap[sessionId] ?: ""
                resultMsg.addProperty("sessionId",tcccSession)
                resultMsg.addProperty("reasonMessage",reasonMessage ?: "")
                resultMsg.addProperty("reason",reason?.name ?: "")
                webView.callHandler("GJTCCCStatusJsBridge", resultMsg.toString()) {
                }
                // The entry is removed only after notifying H5, so the end event still carries the
                // TCCC id. Once the map is empty, going back no longer asks for confirmation.
                sessionIdMap.remove(sessionId)
                // The extra toast is shown only for remote-cancel and rejected endings.
                if (reason == TUICommonDefine.EndedReason.RemoteCancel || reason == TUICommonDefine.EndedReason.Rejected){
                    ToastUtils.toastL(BaseApp.context,"用户暂时繁忙，请10分钟后再尝试")
                }
            }


            override fun onNetworkQuality(localQuality: TUICommonDefine.QualityInfo, remoteQuality: TUICommonDefine.QualityInfo) {

            }

            override fun onAudioVolume(volumeInfo: TUICommonDefine.VolumeInfo) {

            }
        })
    }

    /**
     * Converts every selected image with a compressPath into a string compressed to ocrMaxkb, and
     * sends them as responseData. Example: with three picks where one lacks a compressPath, the
     * array holds two strings. Nothing is sent when the result is not RESULT_OK.
     */
    fun onOcrImageChooseResult(requestCode: Int, resultCode: Int, data: Intent) {
        if (resultCode == Activity.RESULT_OK) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            val imgs = ArrayList<String>()
            for (index in selectList.indices) {
                if (!TextUtils.isEmpty(selectList[index].compressPath)) {
                    val bitmap: Bitmap = Base64Util.getSmallBitmap(selectList[index].compressPath)
                    //按 ocrMaxkb 压缩后再转码
                    imgs.add(ImageUtils.compressImageToString(bitmap, ocrMaxkb))
                }
            }
            // 以 responseData JSON 数组返回
            if (func != null) {
                // The payload has the shape {"responseData":[...]}, which answers the callback
                // stored by getOCRImagesJSBridge.
                val json = JsonObjectBuilder().apply {
                    append("responseData", GsonUtil.ListToJsonArrary(imgs))
                }
                func?.onCallBack(json.toString())
                Logger.v("IMGS123：${json}")
            }
        }
    }

    /**
     * Only ON_DESTROY does anything; every other lifecycle event is ignored.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when(event){
            Lifecycle.Event.ON_CREATE -> {}
            Lifecycle.Event.ON_START -> {}
            Lifecycle.Event.ON_RESUME -> {}
            Lifecycle.Event.ON_PAUSE -> {}
            Lifecycle.Event.ON_STOP -> {}
            Lifecycle.Event.ON_DESTROY -> {
                // Logs out only when the destroyed owner is a ChronicWebActivity and a call
                // session is still tracked.
                if (source is ChronicWebActivity && sessionIdMap.isNotEmpty()){
                    GjTcccManager.logOut(source)
                }
            }
            Lifecycle.Event.ON_ANY -> {}
        }
    }
}
