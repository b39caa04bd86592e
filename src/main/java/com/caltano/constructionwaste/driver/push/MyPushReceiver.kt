/*
 * Receives broadcasts from the JPush SDK and sorts them by intent action string. Each branch logs
 * what arrived, and two of them hand the extras bundle to AppApplication.pushHandler. An incoming
 * notification goes to messageHandle, and an opened notification goes to handle. printBundle only
 * builds the log text. All the work runs in one try block, and its catch is empty, so any
 * exception stops handling without a trace.
 */
package com.caltano.constructionwaste.driver.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.caltano.constructionwaste.driver.AppApplication

import org.json.JSONException
import org.json.JSONObject

class MyPushReceiver : BroadcastReceiver() {
    private val TAG = "JIGUANG-Example"
    override fun onReceive(context: Context, intent: Intent) {
        try {
            // An intent with no extras throws here, and the empty catch drops it, so nothing at
            // all is logged for that broadcast.
            val bundle = intent.extras!!
            Log.d(
                TAG,
                "[MyReceiver] onReceive - " + intent.action + ", extras: " + printBundle(bundle)
            )
            // The constant is on the left so a null action never throws in the comparisons. A null
            // action falls to the last branch, where action!! throws and the exception is
            // swallowed.
            if ("cn.jpush.android.intent.REGISTRATION" == intent.action) {
                // A registration broadcast without an ID string throws here and ends handling.
                val regId = bundle.getString("cn.jpush.android.REGISTRATION_ID")!!
                Log.d(TAG, "[MyReceiver] 接收Registration Id : $regId")
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED" == intent.action) {
                Log.d(
                    TAG,
                    "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE")!!
                )
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED" == intent.action) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知")
                // Bundle.getInt gives 0 when the key is missing, so an absent ID is logged as 0.
                val notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID")
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: $notificationId")

                // Notifications that reach the device go to messageHandle, which toasts the ALERT
                // text when it is present.
                AppApplication.pushHandler.messageHandle(bundle)
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED" == intent.action) {
                Log.d(TAG, "[MyReceiver] 用户点击打开了通知")
                // Opening a notification starts a VIEW intent for the messageUrl in its extra
                // JSON. With no URL it starts the app's launch intent.
                AppApplication.pushHandler.handle(bundle)
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK" == intent.action) {
                Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA")!!)
            } else if ("cn.jpush.android.intent.CONNECTION" == intent.action) {
                // A missing extra is read as disconnected (false).
                val connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false)
                Log.w(TAG, "[MyReceiver]" + intent.action + " connected state change to " + connected)
            } else {
                Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.action!!)
            }
        } catch (e: Exception) {
        }
    }

    // 打印所有的 intent extra 数据
    private fun printBundle(bundle: Bundle): String {
        // Builds one line per bundle key. Each value is read by the type that key is known to
        // carry, and any other key is read as a string.
        val sb = StringBuilder()
        for (key in bundle.keySet()) {
            when (key) {
                "cn.jpush.android.NOTIFICATION_ID" -> sb.append(
                    "\nkey:$key, value:${bundle.getInt(key)}"
                )
                "cn.jpush.android.CONNECTION_CHANGE" -> sb.append(
                    "\nkey:$key, value:${bundle.getBoolean(key)}"
                )
                "cn.jpush.android.EXTRA" -> {
                    // A missing or empty extra adds nothing for that key, and continue moves on to
                    // the next bundle key.
                    if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                        Log.i(TAG, "This message has no Extra data")
                        continue
                    }
                    try {
                        // Each field of the extra JSON becomes its own line under the same key.
                        // For example, {"a":1,"b":"x"} gives "[a - 1]" and "[b - x]".
                        val json = JSONObject(bundle.getString("cn.jpush.android.EXTRA"))
                        val keys = json.keys()
                        while (keys.hasNext()) {
                            val extraKey = keys.next()
                            sb.append(
                                "\nkey:$key, value: [$extraKey - ${json.optString(extraKey)}]"
                            )
                        }
                    } catch (e: JSONException) {
                        // Bad JSON leaves out only this key's lines, and the loop goes on with the
                        // rest.
                        Log.e(TAG, "Get message extra JSON error!")
                    }
                }
                else -> sb.append(
                    "\nkey:$key, value:${bundle.getString(key)}"
                )
            }
        }
        return sb.toString()
    }
}
