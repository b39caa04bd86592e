package com.caltano.constructionwaste.driver.push

import android.content.Context
import android.os.Bundle

/**
 * 推送消息处理类
 */
class PushHandler(val context: Context) {


    /**
     * Synchronized, so handle and messageHandle never overlap on one instance.
     */
    @Synchronized
    fun handle(bundle: Bundle) {

    }


    @Synchronized
    fun messageHandle(bundle: Bundle) {

    }
}
