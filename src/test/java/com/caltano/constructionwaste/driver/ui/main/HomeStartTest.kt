package com.caltano.constructionwaste.driver.ui.main

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.Rig
import com.caltano.constructionwaste.driver.Rig.until
import com.caltano.constructionwaste.driver.ServerTest
import com.caltano.constructionwaste.driver.handler.UserHandler
import com.caltano.constructionwaste.driver.ui.car.CarSelectDialog
import com.caltano.constructionwaste.driver.ui.car.CarSelectVH
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/**
 * What the logged-in home starts: the services, and for a driver without a car the car
 * selection, against the stand-in API server.
 */
@RunWith(RobolectricTestRunner::class)
class HomeStartTest : ServerTest() {
    /**
     * With no bound car, this driver gets the car selection dialog as soon as the home opens.
     */
    @Test
    fun aDriverWithoutACarBindsOneAndTheHomeKeepsIt() {
        val home = home("13800000002")
        // The dialog is a child of the home fragment, so it is looked up there and polled until it
        // is added.
        val dialog = until { home.childFragmentManager.fragments.filterIsInstance<CarSelectDialog>().firstOrNull() }
        val pages = until { dialog.view?.findViewById<ViewPager2>(R.id.viewPager)?.adapter as FragmentPagerAdapter? }
        // The page fragment's view is null until it is attached, so the list is polled for.
        val list = until { pages.createFragment(0).view?.findViewById<RecyclerView>(R.id.recycleview) }
        // Rows appear only once the car list has loaded; every child is expected to be a
        // CarSelectVH.
        until { (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as CarSelectVH }.firstOrNull { it.vb.carNo.text == "浙B10002" } }
            .itemView.performClick()
        (list.parent.parent as View).findViewById<View>(R.id.button_sure).performClick()
        // Waits for both the success toast and the dialog's removal, so the bind has fully
        // finished.
        until { ShadowToast.getTextOfLatestToast() == "绑定车辆成功" && !dialog.isAdded }
        // The server side must record car 2 for this driver, not just the client.
        assertEquals(2, server.data.drivers.first { it.phone == "13800000002" }.carId)
        assertEquals("浙B10002", until { UserHandler.selectedCar }.carNo)
    }

    @Test
    fun startUpServicesRunWhenTheHomeOpens() {
        home("13800000001")
        assertTrue(ShadowLog.getLogsForTag("JPushStandIn").any { it.msg.startsWith("init") })
        // Bugly starts once per process, so this holds from the first home on.
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID())
    }

    private fun home(phone: String): MainFragment {
        // Both flags are written before the activity is built, so neither the privacy notice nor
        // the permission consent covers the home.
        MMKV.defaultMMKV().putBoolean("agree_privacy", true)
        MMKV.defaultMMKV().putBoolean("show_permission", false)
        Rig.logIn(server, phone)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Gives the start-up requests time to finish before the test reads the home.
        Rig.idle(300)
        // single() fails if the home is missing or was added twice.
        return main.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
    }
}
