package com.caltano.constructionwaste.driver.push

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.caltano.constructionwaste.driver.utils.toast
import com.google.gson.Gson

/**
 * 推送消息处理类
 */
class PushHandler(val context: Context) {


    /**
     * Synchronized, so handle and messageHandle never overlap on one instance.
     * An opened notification brings the app to the front, or opens the page its message links to.
     */
    @Synchronized
    fun handle(bundle: Bundle) {
        val url = message(bundle)?.messageUrl
        val intent = if (url.isNullOrEmpty()) context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        else Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }


    /**
     * A notification that arrives while the app runs is told on screen as well.
     */
    @Synchronized
    fun messageHandle(bundle: Bundle) {
        bundle.getString("cn.jpush.android.ALERT")?.toast()
    }

    /**
     * The message a notification carries as JSON in its extra, or null without one.
     */
    private fun message(bundle: Bundle) =
        runCatching { Gson().fromJson(bundle.getString("cn.jpush.android.EXTRA"), PushMessage::class.java) }.getOrNull()
}
