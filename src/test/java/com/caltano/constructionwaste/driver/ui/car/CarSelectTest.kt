package com.caltano.constructionwaste.driver.ui.car

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.Rig
import com.caltano.constructionwaste.driver.Rig.until
import com.caltano.constructionwaste.driver.ServerTest
import com.caltano.constructionwaste.driver.net.resp.CarTypeRsp
import com.caltano.constructionwaste.driver.ui.main.FragmentPagerAdapter
import com.caltano.constructionwaste.driver.utils.AppUtils
import com.caltano.constructionwaste.driver.utils.DataCallback
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Car selection on its own: a tab per car type (or none), and a bind the server refuses.
 */
@RunWith(RobolectricTestRunner::class)
class CarSelectTest : ServerTest() {
    /**
     * Set by the dialog's callback; null means no bind was reported. Each test gets a new
     * instance.
     */
    private var bound: Int? = null

    @Test
    fun typeTabsListTheirCarsAndABindNeedsAFreeSelectedCar() {
        val dialog = open(server.data.carTypes.map { CarTypeRsp(it.id, it.name) })
        val tabs = dialog.requireView().findViewById<TabLayout>(R.id.tablayout)
        // "全部" comes first, then one tab per type in the given order.
        assertEquals(listOf("全部", "小型货车", "中型货车", "重型自卸车"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        tabs.getTabAt(1)!!.select()
        val pager = dialog.requireView().findViewById<ViewPager2>(R.id.viewPager)
        // Waits until the page of tab 1 has its view.
        val page = until { (pager.adapter as FragmentPagerAdapter).createFragment(1).view }
        val list = page.findViewById<RecyclerView>(R.id.recycleview)
        // Waits until the list shows 2 rows, the free cars of the first type in the server's data.
        val rows = until { list.takeIf { it.childCount == 2 } }.let { (0 until 2).map { i -> list.getChildViewHolder(list.getChildAt(i)) as CarSelectVH } }
        assertEquals(listOf("浙B10001", "浙B10004"), rows.map { it.vb.carNo.text.toString() })
        page.findViewById<View>(R.id.button_sure).performClick()
        // Without a selected car, confirming only shows a toast.
        assertEquals("请选择车辆", ShadowToast.getTextOfLatestToast())
        rows[0].itemView.performClick()
        page.findViewById<View>(R.id.button_sure).performClick()
        // The server refuses the bind and its reason is shown.
        until { ShadowToast.getTextOfLatestToast() == "绑定车辆失败，原因为：该车辆已被其他司机绑定" }
        // A refused bind does not call the callback, leaves the server unchanged and keeps the
        // dialog open.
        assertNull(bound)
        assertNull(server.data.drivers.first { it.phone == "13800000002" }.carId)
        assertTrue(dialog.isAdded)
    }

    @Test
    fun withoutCarTypesOnlyTheAllTabIsShown() {
        val tabs = open(listOf()).requireView().findViewById<TabLayout>(R.id.tablayout)
        assertEquals(listOf("全部"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }

    private fun open(types: List<CarTypeRsp>): CarSelectDialog {
        // The bind request is made as driver 13800000002, who must be logged in.
        Rig.logIn(server, "13800000002")
        // The dialog builds its tabs from AppUtils.carTypeList.
        AppUtils.carTypeList = types
        val dialog = CarSelectDialog.createDialog().apply { setCallback(DataCallback { bound = it }) }
        dialog.show(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().supportFragmentManager, null)
        // Lets the dialog show and its first work run.
        Rig.idle(300)
        return dialog
    }
}
