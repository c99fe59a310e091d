/*
 * Wraps the outbound-call kit in one object. The methods that use the kit fetch it for the
 * application context and then sign in, place a call, sign out or register a status listener.
 * Sign-in has two paths that both end in kitLogin. login first fetches an SdkConfig from the
 * health service for a scene code, while memberLogin parses one from JSON supplied by the page.
 * Calls need a prior successful sign-in, which isInit reports. Replies to the page go through
 * status as a small JSON object with a numeric status and a text.
 */
package cn.ellazo.torrenix.cstore.module.chronic.tccc

import android.app.Activity
import android.content.Context
import cn.ellazo.torrenix.cstore.http.callback.GJCallback
import cn.ellazo.torrenix.cstore.http.model.GResponse
import cn.ellazo.torrenix.cstore.view.widget.jswebview.jsbridge.CallBackFunction
import com.google.gson.JsonObject
import com.tencent.qcloud.tccccallkit.TCCCCallKit
import com.tencent.qcloud.tccccallkit.base.TUICommonDefine
import com.torrenix.library.http.GHttp
import com.torrenix.library.http.utils.Convert
import com.torrenix.library.utils.log.Logger
import com.vellerex.gjtccc.model.ApiException
import com.vellerex.gjtccc.model.SdkConfig

/**
 * 慢病外呼：腾讯云联络中心（TCCC）呼叫组件的登录、拨号、登出与通话状态。
 */
object GjTcccManager {

    /**
     * The kit is built from the application context, so an Activity passed in is never what the
     * kit receives. Each use goes through createInstance rather than a cached field.
     */
    private fun kit(context: Context) = TCCCCallKit.createInstance(context.applicationContext)

    /** 呼叫组件已登录，可拨号 */
    fun isInit(context: Context): Boolean = kit(context).isUserLogin

    /** 按外呼场景从健康服务取 SDK 配置，再登录呼叫组件 */
    fun login(activity: Activity, healthUrl: String, sceneCode: String, onError: (ApiException) -> Unit, onSuccess: (SdkConfig) -> Unit) {
        trackSensorEvent("login", "sceneCode$sceneCode")
        GHttp.get<SdkConfig>("$healthUrl/tccc/sdkConfig").params("sceneCode", sceneCode)
            .execute(object : GJCallback<SdkConfig>(activity) {
                override fun onGSuccess(response: GResponse<SdkConfig>) {
                    val config = response.data
                    // A reply that is not ok, or that is ok but has no data, is reported as an
                    // error with the server's code and message, and sign-in is not attempted.
                    if (!response.isOk || config == null) {
                        onError(ApiException(response.code, response.msg))
                        return
                    }
                    // The caller's onSuccess gets the fetched config only after the kit itself has
                    // signed in.
                    kitLogin(activity, config, onError) { onSuccess(config) }
                }

                override fun onGError(code: Int, msg: String?) {
                    onError(ApiException(code, msg))
                }
            })
    }

    /** 会员外呼：H5 直接给出 SDK 配置（JSON）登录 */
    fun memberLogin(data: String, activity: Activity, onError: (ApiException) -> Unit, onSuccess: (String) -> Unit) {
        trackSensorEvent("memberLogin", data)
        val config = Convert.fromJson(data, SdkConfig::class.java)
        // On success the caller gets back the original JSON string, not the parsed SdkConfig.
        kitLogin(activity, config, onError) { onSuccess(data) }
    }

    private fun kitLogin(context: Context, config: SdkConfig, onError: (ApiException) -> Unit, onSuccess: () -> Unit) {
        kit(context).login(config.userId, config.token, config.sdkAppId, object : TUICommonDefine.Callback {
            override fun onSuccess() = onSuccess()

            override fun onError(errCode: Int, errMsg: String?) = onError(ApiException(errCode, errMsg))
        })
    }

    fun startCall(context: Context, uui: String, phone: String, callerPhoneNumber: String, callback: TUICommonDefine.Callback) {
        trackSensorEvent("startCall", "uui$uui")
        kit(context).call(phone, callerPhoneNumber, uui, callback)
    }

    /** 同上；号码为空时直接回复 H5 */
    fun startCall(context: Context, uui: String, phone: String, callerPhoneNumber: String, callback: TUICommonDefine.Callback, function: CallBackFunction) {
        // An empty number never reaches the kit: the page gets status 2 and callback is not
        // invoked.
        if (phone.isEmpty()) {
            function.onCallBack(status(2, "号码为空"))
            return
        }
        startCall(context, uui, phone, callerPhoneNumber, callback)
    }

    /** 挂断并登出；function 不为空时回复 H5 */
    @JvmOverloads
    fun logOut(context: Context, function: CallBackFunction? = null) {
        trackSensorEvent("logOut", "")
        kit(context).logout(object : TUICommonDefine.Callback {
            // The page gets status 1 on success, or status 2 with the kit's message (empty if
            // null) on failure. With no function, nothing is reported either way.
            override fun onSuccess() {
                function?.onCallBack(status(1, "登出成功"))
            }

            override fun onError(errCode: Int, errMsg: String?) {
                function?.onCallBack(status(2, errMsg ?: ""))
            }
        })
    }

    fun setCallStatusListener(context: Context, listener: TUICommonDefine.CallStatusListener) {
        kit(context).setCallStatusListener(listener)
    }

    /**
     * Only writes a debug log line made of the event name and its description.
     */
    fun trackSensorEvent(name: String, desc: String) {
        Logger.d("GjTccc $name: $desc")
    }

    /**
     * For example, status(2, "号码为空") yields {"status":2,"desc":"号码为空"}.
     */
    private fun status(status: Int, desc: String): String {
        val json = JsonObject()
        json.addProperty("status", status)
        json.addProperty("desc", desc)
        return json.toString()
    }
}
