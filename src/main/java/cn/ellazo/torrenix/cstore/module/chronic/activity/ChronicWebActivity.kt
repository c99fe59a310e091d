package cn.ellazo.torrenix.cstore.module.chronic.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import cn.ellazo.torrenix.cstore.app.ApiManager

/**
 * A chronic-care web page (a relative path is taken from the web host). Minimal container for the
 * member search's links; the chronic web helper's full page with its JS bridges replaces it.
 */
class ChronicWebActivity : AppCompatActivity() {
    companion object {
        fun open(context: Context, url: String) = open(context, url, false)

        fun open(context: Context, url: String, landscape: Boolean) {
            val full = if (url.startsWith("http://") || url.startsWith("https://")) url else ApiManager.getInstance().webURL + url
            val intent = Intent(context, ChronicWebActivity::class.java).putExtra("url", full).putExtra("landscape", landscape)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val web = WebView(this)
        web.settings.javaScriptEnabled = true
        web.webViewClient = WebViewClient()
        setContentView(web)
        web.loadUrl(intent.getStringExtra("url") ?: return)
    }
}
