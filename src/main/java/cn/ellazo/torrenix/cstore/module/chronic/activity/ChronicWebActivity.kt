/*
 * Opens chronic-disease H5 pages in the X5-based web container and adds the chronic bridge
 * handlers to its web view once the base setup has run. The open helper builds the final URL and
 * starts the activity from any context. OCR image picks come back through onActivityResult and are
 * handed to ChronicWebJsBridge.
 */
package cn.ellazo.torrenix.cstore.module.chronic.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.ellazo.torrenix.cstore.app.ApiManager
import cn.ellazo.torrenix.cstore.base.BasePresenter
import cn.ellazo.torrenix.cstore.base.BaseWebViewActivity
import cn.ellazo.torrenix.cstore.module.chronic.web.ChronicWebJsBridge

/**
 * 慢病 H5 容器（X5）：注册慢病、外呼与蓝牙 JSBridge。
 */
class ChronicWebActivity : BaseWebViewActivity<BasePresenter<*>>() {

    companion object {
        /** withHost：相对路径前拼接 H5 域名 */
        @JvmOverloads
        fun open(context: Context, url: String, withHost: Boolean = true) {
            // A relative path gets the configured web host in front: with withHost true, "/page"
            // becomes webURL + "/page". Anything starting with "http", including "https" URLs, is
            // used as is.
            val target = if (withHost && !url.startsWith("http")) ApiManager.getInstance().webURL + url else url
            val intent = Intent(context, ChronicWebActivity::class.java).putExtra("url", target)
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // startActivity throws.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle) {
        super.initView(savedInstanceState)
        // The bridge is registered after super.initView, so it attaches to the web view the base
        // class has set up.
        ChronicWebJsBridge.initChronicHandler(this, mWebView.webView)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the OCR request is forwarded, and only when an Intent came back; a result with no
        // data never reaches the bridge.
        if (requestCode == ChronicWebJsBridge.CHOOSE_REQUEST_OCR && data != null) {
            ChronicWebJsBridge.onOcrImageChooseResult(requestCode, resultCode, data)
        }
    }
}
