package com.caltano.constructionwaste.driver.push

import android.content.Intent
import com.caltano.constructionwaste.driver.Rig
import com.caltano.constructionwaste.driver.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Push messages: JPush's broadcasts reach the manifest's MyPushReceiver, which hands them to
 * the app's PushHandler.
 */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun openedNotificationBringsUpTheAppOrThePageItLinksTo() {
        // Type 1 opens the app at SplashActivity. The test checks it starts in a new task, which a
        // start from outside an activity needs.
        push("NOTIFICATION_OPENED", """{"id":7,"messageType":1}""")
        val launch = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        // Masks out the other flags, so only the new-task flag is compared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, launch.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        push("NOTIFICATION_OPENED", """{"id":8,"messageType":2,"messageUrl":"https://notices.example/8"}""")
        val page = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://notices.example/8", page.dataString)
    }

    @Test
    fun notificationReceivedWhileRunningIsToldOnScreen() {
        // The extra is empty; the toast shows the ALERT text.
        push("NOTIFICATION_RECEIVED", "")
        assertEquals("您有新的订单", ShadowToast.getTextOfLatestToast())
    }

    private fun push(action: String, extra: String) {
        // The action names and extra keys are JPush's own.
        app.sendBroadcast(Intent("cn.jpush.android.intent.$action").putExtra("cn.jpush.android.EXTRA", extra)
            .putExtra("cn.jpush.android.ALERT", "您有新的订单").putExtra("cn.jpush.android.NOTIFICATION_ID", 1))
        // Lets the main looper deliver the broadcast to the receiver.
        Rig.idle(100)
    }
}
