package cn.ellazo.torrenix.cstore.app

import android.app.Application
import android.content.Context

/**
 * The Application: keeps the app context for the code that has none and starts the router.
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
    }
}
