package com.caltano.constructionwaste.driver

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import api.ApiServer
import com.caltano.constructionwaste.driver.handler.UserHandler
import com.caltano.constructionwaste.driver.net.APIInstance
import com.caltano.constructionwaste.driver.net.resq.GetCodeReq
import com.caltano.constructionwaste.driver.net.resq.LoginReq
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URI
import java.time.Duration

/** What the app's tests share: the stand-in API server, a host page, the looper. */
object Rig {
    /** Retrofit is built once per sandbox, so a server of an earlier class is replaced on its port. */
    fun startServer(): ApiServer =
        ApiServer.start(APIInstance.baseUrl?.let { URI(it).port } ?: 0).also { APIInstance.baseUrl = it.url() }

    /** Logs the driver in through the API and keeps the session as LoginActivity does. */
    fun logIn(server: ApiServer, phone: String) = runBlocking {
        val api = APIInstance.instance
        api.getCode(GetCodeReq(phone, "captcha"))
        UserHandler.putUser(api.login(LoginReq(phone, server.sentCode(phone))).data!!, phone)
    }

    /** The fragment as a page of a plain resumed activity (no MainFragment, so no start-up services). */
    fun <F : Fragment> host(fragment: F): F = fragment.also {
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
        idle(200)
    }

    /** Runs the main looper, with real time for the server's answers, until the value is there. */
    fun <T> until(value: () -> T?): T {
        repeat(100) {
            value()?.takeIf { it != false }?.let { return it }
            idle(100)
        }
        return value().also { assertTrue("timed out", it != null && it != false) }!!
    }

    fun idle(millis: Long) = repeat((millis / 100).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
}
