package com.caltano.constructionwaste.driver

import android.app.Dialog
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import api.ApiServer
import com.caltano.constructionwaste.driver.handler.UserHandler
import com.caltano.constructionwaste.driver.net.APIInstance
import com.caltano.constructionwaste.driver.net.resq.GetCodeReq
import com.caltano.constructionwaste.driver.net.resq.LoginReq
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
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
        // A code is asked for first, so the server has one for sentCode to return.
        api.getCode(GetCodeReq(phone, "captcha"))
        // The !! fails the test when the login gives back no data.
        UserHandler.putUser(api.login(LoginReq(phone, server.sentCode(phone))).data!!, phone)
    }

    /** The fragment as a page of a plain resumed activity (no MainFragment, so no start-up services). */
    fun <F : Fragment> host(fragment: F): F = fragment.also {
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
        // Runs the looper so the fragment's first work is done before it is returned.
        idle(200)
    }

    /**
     * Runs the main looper, with real time for the server's answers, until the value is there: the
     * clock moves on 10 s at most, then only real time passes (20 s at least), for a loaded machine.
     */
    fun <T> until(value: () -> T?): T {
        // The first 100 rounds move the clock 100 ms each (10 s in total, about 2 s real time).
        // The other 1000 rounds sleep 20 ms each, which is 20 s of real time.
        repeat(1100) {
            // false counts as not there yet, so a Boolean condition can be waited on.
            value()?.takeIf { it != false }?.let { return it }
            if (it < 100) idle(100) else shadowOf(Looper.getMainLooper()).idle().also { Thread.sleep(20) }
        }
        // One last try after the rounds; a null or false value fails with "timed out".
        return value().also { assertTrue("timed out", it != null && it != false) }!!
    }

    /** The showing dialog with this content, once it is shown. */
    fun dialog(content: String): Dialog = until {
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView>(R.id.Content)?.text?.toString() == content }
    }

    /**
     * Whole 100 ms steps only: for example, 250 runs 2 steps (200 ms), and less than 100 runs
     * nothing.
     */
    fun idle(millis: Long) = repeat((millis / 100).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
}

/** A test class with one stand-in API server: APIInstance builds its client once, with the first base URL. */
abstract class ServerTest {
    companion object {
        lateinit var server: ApiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // One server per test class, started before the first test of that class.
            server = Rig.startServer()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}
