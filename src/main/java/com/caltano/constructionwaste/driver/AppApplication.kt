package com.caltano.constructionwaste.driver

import android.app.Application
import android.content.Context
import com.caltano.constructionwaste.driver.push.PushHandler
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mmkv.MMKV

class AppApplication : Application() {

    companion object {
        /**
         * Set in onCreate, before any screen starts.
         */
        lateinit var appContext: Context
        lateinit var pushHandler: PushHandler
    }

    override fun onCreate() {
        super.onCreate()
        // appContext is assigned before anything else because APIInstance reads it to find the
        // base URL on the first request.
        appContext = this
        pushHandler = PushHandler(this)
        // Every screen reads MMKV.defaultMMKV(), so the store opens before the first activity.
        MMKV.initialize(this)
        // The order lists declare no header or footer of their own.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> ClassicsFooter(context) }
    }
}
