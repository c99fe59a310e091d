package cn.ellazo.torrenix.cstore.app

import android.app.Application
import android.content.Context
import cn.ellazo.torrenix.cstore.module.app.bean.Event
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.torrenix.library.http.GHttp
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The Application: keeps the app context for the code that has none, starts the router and the
 * HTTP layer, and waits for the start's "third library init" event (136).
 */
class BaseApp : Application() {

    companion object {
        @JvmStatic
        lateinit var context: Context
            private set
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        GRouter.init(this)
        cn.ellazo.torrenix.cstore.utils.ActivityManager.getInstance().register(this)
        GHttp.getInstance().setBaseUrl { ApiManager.getInstance().baseURL }
        EventBus.getDefault().register(this)
    }

    @Subscribe
    fun onEventBus(event: Event) {
        if (event.code != 136) return
        EventBus.getDefault().unregister(this)
        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false).registerApp("YOUR_WX_APP_ID")
    }
}
