package com.caltano.constructionwaste.driver.ui.mine

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.Rig
import com.caltano.constructionwaste.driver.Rig.dialog
import com.caltano.constructionwaste.driver.Rig.until
import com.caltano.constructionwaste.driver.ServerTest
import com.caltano.constructionwaste.driver.handler.UserHandler
import com.caltano.constructionwaste.driver.net.APIInstance
import com.caltano.constructionwaste.driver.net.resp.CarListRsp
import com.caltano.constructionwaste.driver.ui.login.LoginActivity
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
import org.robolectric.shadows.ShadowToast

/**
 * The mine page against the stand-in API server: figures, info pages, log out, deregister.
 */
@RunWith(RobolectricTestRunner::class)
class MineTest : ServerTest() {
    private lateinit var mine: MineFragment

    @Before
    fun openMine() {
        // Logged in before the fragment is hosted, so it loads this driver.
        Rig.logIn(server, "13800000001")
        mine = Rig.host(MineFragment())
    }

    @Test
    fun profileShowsTheDriversFigures() {
        // The expected figures come from the server, not from fixed numbers.
        val p = runBlocking { APIInstance.instance.getMineInfo().data!! }
        val vb = mine.viewBinding!!
        until { vb.name.text == "张师傅" }
        assertEquals(listOf("(13800000001)", "示例清运有限公司", "${p.completeOrderNum} 单", "${p.clearOrderWeigh} 吨", "${p.weightOrderTotal} 吨"),
            listOf(vb.phone, vb.company, vb.history1, vb.history2, vb.history3).map { it.text.toString() })
        assertEquals(View.VISIBLE, vb.featureExit.visibility)
    }

    @Test
    fun infoPagesShowTheServersNoticesAndContactDialsItsNumber() {
        val vb = mine.viewBinding!!
        listOf(vb.featureAbout to "关于我们", vb.featureUser to "用户协议", vb.featureKnow to "接单须知", vb.featurePrivacy to "隐私协议")
            .forEach { (feature, name) ->
                feature.performClick()
                // The page just opened is the last child fragment.
                val page = until { mine.childFragmentManager.fragments.lastOrNull() as? PrivacyWebDialog }
                // Gives the page time to load its content into the web view.
                Rig.idle(200)
                val shown = shadowOf(page.viewBinding!!.webview).lastLoadDataWithBaseURL
                assertEquals(server.data.notices.first { it.name == name }.content, shown.data)
                // The title bar's first child is the back control.
                page.viewBinding!!.titleBar.getChildAt(0).performClick()
                // Each page must close fully before the next feature is opened.
                assertTrue(until { mine.childFragmentManager.fragments.isEmpty() })
            }
        vb.featureContact.performClick()
        val dial = until { shadowOf(mine.requireActivity()).nextStartedActivity }
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:057400000000", dial.dataString)
    }

    @Test
    fun backAsksToLogOutConfirmClearsTheSessionAndOpensLogin() {
        // Back on this page asks to log out.
        mine.requireActivity().onBackPressedDispatcher.onBackPressed()
        val ask = dialog("是否确认退出登录")
        // readable: the floating window spans the screen, not just its widest word
        assertTrue(ask.window!!.decorView.width > ask.context.resources.displayMetrics.widthPixels * 0.9)
        ask.findViewById<View>(R.id.CancelButton).performClick()
        assertTrue(UserHandler.isLogined())
        // A car is set so that logging out can be seen clearing it.
        UserHandler.selectedCar = CarListRsp(1, "浙B10001", 5.0, 8.0, 1)
        mine.viewBinding!!.featureExit.performClick()
        dialog("是否确认退出登录").findViewById<View>(R.id.ConfirmButton).performClick()
        assertFalse(UserHandler.isLogined())
        assertNull(UserHandler.phone)
        assertNull(UserHandler.selectedCar)
        assertTrue(mine.requireActivity().isFinishing)
        val login = shadowOf(mine.requireActivity()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // Only this bit is checked; other flags may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION, login.flags and Intent.FLAG_ACTIVITY_NO_ANIMATION)
    }

    @Test
    fun deregisterMarksThePhoneWhichLoginThenRefuses() {
        mine.viewBinding!!.featureLogout.performClick()
        dialog("是否确认注销账户，您的账户信息将会被删除").findViewById<View>(R.id.ConfirmButton).performClick()
        // The mark is stored under the phone number, so the login for this phone is refused
        // afterwards.
        assertTrue(MMKV.defaultMMKV().getBoolean("unlogin13800000001", false))
        assertFalse(UserHandler.isLogined())
        val next = shadowOf(mine.requireActivity()).nextStartedActivity
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        login.findViewById<TextView>(R.id.phone).text = "13800000001"
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        login.findViewById<TextView>(R.id.code).text = "123456"
        login.findViewById<View>(R.id.btnLogin).performClick()
        assertEquals("该账户已注销", ShadowToast.getTextOfLatestToast())
    }
}
