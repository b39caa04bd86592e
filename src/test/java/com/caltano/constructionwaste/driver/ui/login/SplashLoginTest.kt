package com.caltano.constructionwaste.driver.ui.login

import android.app.Activity
import android.app.Dialog
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.Rig
import com.caltano.constructionwaste.driver.Rig.idle
import com.caltano.constructionwaste.driver.Rig.until
import com.caltano.constructionwaste.driver.ServerTest
import com.caltano.constructionwaste.driver.handler.UserHandler
import com.caltano.constructionwaste.driver.net.APIInstance
import com.caltano.constructionwaste.driver.net.resq.GetCodeReq
import com.caltano.constructionwaste.driver.net.resq.LoginReq
import com.caltano.constructionwaste.driver.ui.main.MainActivity
import com.caltano.constructionwaste.driver.ui.splash.SplashActivity
import com.caltano.constructionwaste.driver.ui.widget.PrivacyWebDialog
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Splash to login against the stand-in API server, started in-process on a free port.
 */
@RunWith(RobolectricTestRunner::class)
class SplashLoginTest : ServerTest() {
    @Before
    fun noUpdateDue() = newestVersion(26, false)

    @Test
    fun privacyRefusedGoesOnAndAsksAgainAgreedIsKept() {
        var splash = splash()
        // Refusing shows a toast and still moves on to login, finishing the splash.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.refuse).performClick()
        assertEquals("您未同意隐私协议，部分功能可能会受限", ShadowToast.getTextOfLatestToast())
        assertNext(splash, LoginActivity::class.java)
        assertTrue(splash.isFinishing)

        // Refusing is not stored, so the next start asks again.
        splash = splash()
        val asked = ShadowDialog.getLatestDialog()
        assertTrue(asked.isShowing)
        asked.findViewById<View>(R.id.agree).performClick()
        assertNext(splash, LoginActivity::class.java)

        splash = splash()
        // Once agreed, no new dialog is shown; the latest is still the one agreed to.
        assertEquals(asked, ShadowDialog.getLatestDialog())
        assertNext(splash, LoginActivity::class.java)
    }

    @Test
    fun agreementLinksOpenTheirPagesAndBackReturnsToConsent() {
        val splash = splash()
        val consent = ShadowDialog.getLatestDialog()
        val content = consent.findViewById<TextView>(R.id.Content)
        val text = content.text as Spanned
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
        val pages = listOf(
            "https://privacy-pages.example/static/web/latest.html" to "隐私协议",
            "file:///android_asset/user.html" to "用户协议"
        )
        // zip stops at the shorter list, so only the first two links are checked, in order.
        links.zip(pages).forEach { (link, page) ->
            link.onClick(content)
            idle(500)
            // The consent dialog hides while the page is shown.
            assertFalse(consent.isShowing)
            // In the title bar, child 0 is the back button and child 1 is the title.
            val bar = (splash.supportFragmentManager.fragments.last() as PrivacyWebDialog).viewBinding!!.titleBar
            assertEquals(page.first, shadowOf(pageWeb(splash)).lastLoadedUrl)
            assertEquals(page.second, (bar.getChildAt(1) as TextView).text.toString())
            bar.getChildAt(0).performClick()
            idle(500)
            assertTrue(consent.isShowing)
        }
    }

    @Test
    fun forcedUpdateKeepsThePromptOptionalOneCanBeClosed() {
        agreed()
        newestVersion(27, true)
        var splash = splash()
        var prompt = ShadowDialog.getLatestDialog()
        assertEquals("修复问题", prompt.findViewById<TextView>(R.id.content).text.toString())
        assertEquals(View.GONE, prompt.findViewById<View>(R.id.btn_close).visibility)
        prompt.findViewById<View>(R.id.btn_update).performClick()
        assertEquals("http://downloads.example/driver.apk", shadowOf(splash).nextStartedActivity.dataString)
        // A forced update never moves on, even after 3 s.
        idle(3000)
        assertNull(shadowOf(splash).nextStartedActivity)

        newestVersion(27, false)
        // A last prompt time of 0 is long past, so the prompt shows again.
        MMKV.defaultMMKV().putLong("lastUpdateTime", 0)
        splash = splash()
        prompt = ShadowDialog.getLatestDialog()
        prompt.findViewById<View>(R.id.btn_close).performClick()
        assertFalse(prompt.isShowing)
        assertNext(splash, LoginActivity::class.java)
    }

    @Test
    fun noPromptWhenNoNewerVersionOrAskedWithinInterval() {
        agreed()
        assertNext(splash(), LoginActivity::class.java)
        newestVersion(27, false)
        // One hour ago (3,600,000 ms) is within the interval, so no prompt shows.
        MMKV.defaultMMKV().putLong("lastUpdateTime", System.currentTimeMillis() - 3_600_000)
        assertNext(splash(), LoginActivity::class.java)
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
    }

    @Test
    fun smsCodeLoginKeepsSessionAcrossRestart() {
        val login = login("13800000002")
        login.findViewById<View>(R.id.btnCode).performClick()
        until { ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        // The code is read from the server, as the driver would read the SMS.
        login.findViewById<TextView>(R.id.code).text = server.sentCode("13800000002")
        login.findViewById<View>(R.id.btnLogin).performClick()
        assertNext(login, MainActivity::class.java)
        assertTrue(login.isFinishing)
        assertEquals("13800000002", UserHandler.phone)
        // The stored token must be one the server issued.
        assertTrue(server.tokens.containsKey(UserHandler.getUserToken()))

        // With privacy agreed and a session kept, a new start goes straight to the main screen.
        agreed()
        assertNext(splash(), MainActivity::class.java)
    }

    @Test
    fun loginChecksPhoneAgreementAndCodeFirst() {
        // Seven digits are not a valid phone number.
        val login = login("1380000")
        login.findViewById<View>(R.id.btnCode).performClick()
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        login.findViewById<TextView>(R.id.phone).text = "13800000001"
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = false
        login.findViewById<View>(R.id.btnLogin).performClick()
        assertEquals("请阅读并勾选同意隐私协议", ShadowToast.getTextOfLatestToast())
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        login.findViewById<TextView>(R.id.code).text = "12"
        login.findViewById<View>(R.id.btnLogin).performClick()
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast())
        // Waits so that a late start would also be caught.
        idle(500)
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun wrongCodeShowsTheServersMessage() {
        val login = login("13800000001")
        login.findViewById<View>(R.id.btnCode).performClick()
        until { server.sentCode("13800000001") != null }
        // Uses a code that surely differs from the one sent.
        login.findViewById<TextView>(R.id.code).text = if (server.sentCode("13800000001") == "000000") "111111" else "000000"
        login.findViewById<View>(R.id.btnLogin).performClick()
        until { ShadowToast.getTextOfLatestToast() == "登录失败，原因为：验证码错误或已过期" }
        assertFalse(UserHandler.isLogined())
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun oneKeyLoginForAKnownDriverPhone() {
        val login = login("13800000003")
        // The first tap fetches the number and shows it masked; the second logs in.
        login.findViewById<View>(R.id.btnOneKeyLogin).performClick()
        idle(500)
        // Only the first 3 and last 4 digits are shown.
        assertEquals("138****0003", login.findViewById<TextView>(R.id.titleOneKeyLogin).text.toString())
        login.findViewById<View>(R.id.btnOneKeyLogin).performClick()
        assertNext(login, MainActivity::class.java)
        assertEquals("13800000003", UserHandler.phone)
    }

    @Test
    fun loginPrivacyNoticeShowsTheServersText() {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        screen.get().findViewById<View>(R.id.privacy).performClick()
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        val notice = server.data.notices.first { it.name == "隐私协议" }.content
        assertEquals(notice, shadowOf(pageWeb(screen.get())).lastLoadDataWithBaseURL.data)
        // Recreated by the system, as on a rotation, the page shows the same text.
        screen.recreate()
        idle(300)
        assertEquals(notice, shadowOf(pageWeb(screen.get())).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun expiredOrMissingTokenIsRefused() = runBlocking {
        val api = APIInstance.instance
        api.getCode(GetCodeReq("13800000001", "captcha"))
        val session = api.login(LoginReq("13800000001", server.sentCode("13800000001"))).data!!
        UserHandler.putUser(session, "13800000001")
        assertTrue(api.getMineInfo().success())
        // An expiry of 0 makes the token already expired.
        server.tokens[session.token]!!.expires = 0
        assertEquals("登录已过期，请重新登录", api.getMineInfo().errMsg())
        // Without a session, the server asks for a login.
        UserHandler.putUser(null)
        assertEquals("请先登录", api.getMineInfo().errMsg())
    }

    private fun newestVersion(code: Int, force: Boolean) = server.data.version.run {
        versionCode = code
        isForce = force
        updDesc = "修复问题"
        url = "downloads.example/driver.apk"
    }

    /**
     * needShowPrivacy set to false stands for privacy agreed on an earlier start.
     */
    private fun agreed() = MMKV.defaultMMKV().putBoolean("needShowPrivacy", false)

    /**
     * Setup is followed by 500 ms of idling, so the start-up checks have run.
     */
    private fun splash(): FragmentActivity = Robolectric.buildActivity(SplashActivity::class.java).setup().get().also { idle(500) }

    private fun login(phone: String): Activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get().apply {
        findViewById<TextView>(R.id.phone).text = phone
        findViewById<CheckBox>(R.id.checkBox).isChecked = true
    }

    private fun pageWeb(activity: Activity): WebView =
        (ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup).findViewById(R.id.webview)

    private fun assertNext(from: Activity, next: Class<out Activity>) {
        // A start can follow a server answer, so it is waited for. nextStartedActivity then takes
        // it off the queue.
        until { shadowOf(from).peekNextStartedActivity() != null }
        assertEquals(next.name, shadowOf(from).nextStartedActivity.component!!.className)
    }
}
