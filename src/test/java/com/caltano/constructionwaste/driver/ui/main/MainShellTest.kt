package com.caltano.constructionwaste.driver.ui.main

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import api.ApiServer
import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.Rig
import com.caltano.constructionwaste.driver.Rig.idle
import com.caltano.constructionwaste.driver.Rig.dialog
import com.caltano.constructionwaste.driver.Rig.until
import com.caltano.constructionwaste.driver.ServerTest
import com.caltano.constructionwaste.driver.databinding.ItemOrderListBinding
import com.caltano.constructionwaste.driver.handler.UserHandler
import com.caltano.constructionwaste.driver.net.APIInstance
import com.caltano.constructionwaste.driver.net.resp.OrderListRsp
import com.caltano.constructionwaste.driver.ui.base.BaseEvent
import com.caltano.constructionwaste.driver.ui.mine.MineFragment
import com.caltano.constructionwaste.driver.ui.mine.UserInfoFragment
import com.caltano.constructionwaste.driver.ui.order.OrderActivity
import com.caltano.constructionwaste.driver.ui.splash.SplashActivity
import com.caltano.constructionwaste.driver.ui.widget.NeedKnowDialog
import com.caltano.constructionwaste.driver.utils.AppUtils
import com.amap.api.maps2d.model.LatLng
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mmkv.MMKV
import com.yanzhenjie.permission.bridge.BridgeActivity
import com.yanzhenjie.permission.bridge.BridgeService
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Date

/**
 * The main shell, logged in, against the stand-in API server.
 */
@RunWith(RobolectricTestRunner::class)
class MainShellTest : ServerTest() {
    /**
     * A getter, so each access reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set by main() and torn down in close(); a test that destroys the screen itself sets it back
     * to null.
     */
    private var shown: ActivityController<MainActivity>? = null

    @Before
    fun freshStatics() {
        // The consent dialog stays hidden unless a test turns this flag back on.
        MMKV.defaultMMKV().putBoolean("show_permission", false)
        // These statics outlive a test, so they are cleared to stop one test's car types or
        // position from showing in the next.
        AppUtils.carTypeList = null
        AppUtils.location = null
    }

    /** Ends the test's screen, so that it leaves the static EventBus. */
    @After
    fun close() {
        // Safe calls, because some tests never build the screen and one destroys it itself.
        shown?.pause()?.stop()?.destroy()
    }

    @Test
    fun bottomTabsSwitchPages() {
        val main = main()
        val tabs = main.findViewById<TabLayout>(R.id.mainTabLayout)
        val pager = main.findViewById<ViewPager>(R.id.mainViewPager)
        // The titles live in each tab's custom view, not in the tab's own text.
        assertEquals(listOf("首页", "接单大厅", "我的"),
            (0..2).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tv).text.toString() })
        // Visits 1, 2, then 0, so every selection is a real change from the current page.
        listOf(1 to OrderReceiveFragment::class.java, 2 to MineFragment::class.java, 0 to MainFragment::class.java).forEach { (tab, page) ->
            tabs.getTabAt(tab)!!.select()
            idle(200)
            assertEquals(tab, pager.currentItem)
            assertEquals(page, (pager.adapter as TabLayoutAdapter).getItem(tab).javaClass)
        }
    }

    @Test
    fun homeShowsTheDriversDayNoticeCarTypesAndBoundCar() {
        val main = main()
        // Reads the same figures from the server, so the check does not depend on fixed numbers.
        val day = runBlocking { APIInstance.instance.getMineInfo().data!! }
        // Waits for both the profile and the bound car before reading any field.
        until { main.text(R.id.name) == "张师傅" && UserHandler.selectedCar != null }
        assertEquals("13800000001", main.text(R.id.phone))
        assertEquals(listOf("${day.orderNumDay}", "${day.completeOrderNumDay}", "${day.turnoverDay}"),
            listOf(R.id.data1, R.id.data2, R.id.data3).map { main.text(it) })
        assertEquals("本周起处置场开放时间调整为 7:00-19:00。", main.text(R.id.notice).trim())
        assertEquals(server.data.carTypes.map { it.name }, AppUtils.carTypeList!!.map { it.name })
        assertEquals("浙B10001", UserHandler.selectedCar!!.carNo)
    }

    @Test
    fun orderTakingNoticeNeedsTheTickThenShowsThePrivacyNotice() {
        val main = main(agreed = false)
        // With agreed false, the order-taking notice shows first.
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        val notice = main.home.childFragmentManager.fragments.filterIsInstance<NeedKnowDialog>().single().requireDialog()
        assertEquals("接单后请按预约时间到场，装车后拍照上传，过磅后点击完成。", notice.findViewById<TextView>(R.id.content).text.trim())
        assertEquals("本周起处置场开放时间调整为 7:00-19:00。", main.text(R.id.notice).trim())
        notice.findViewById<View>(R.id.btnOK).performClick()
        // An unticked confirm only toasts, and the notice must stay open.
        assertEquals("请勾选同意", ShadowToast.getTextOfLatestToast())
        assertTrue(notice.isShowing)
        notice.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        notice.findViewById<View>(R.id.btnOK).performClick()
        assertTrue(MMKV.defaultMMKV().getBoolean("agree_privacy", false))
        // Once the notice is agreed, the privacy text is added to the home's notice.
        until { main.text(R.id.notice).contains("我们仅为提供清运服务收集您的手机号、位置和照片。") }
        assertFalse(notice.isShowing)
        // Recreated by the system without its text and callback, a notice leaves for the one its host shows anew.
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // An empty callback is enough, since only the dialog's removal after recreation is
        // checked.
        NeedKnowDialog.createDialog("须知") {}.show(screen.get().supportFragmentManager, null)
        idle(100)
        screen.recreate()
        idle(100)
        assertTrue(screen.get().supportFragmentManager.fragments.none { it is NeedKnowDialog })
    }

    @Test
    fun locationConsentThenTrackingFeedsTheRowDistances() {
        // Permission requests go through a bound BridgeService. Binding this intent to a real
        // instance lets the request reach BridgeActivity.
        val bridge = Intent("${app.packageName}.andpermission.bridge").setPackage(app.packageName)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bridge, ComponentName(app, BridgeService::class.java),
            Robolectric.buildService(BridgeService::class.java, bridge).create().get().onBind(bridge))
        // Overrides freshStatics so this test gets the location consent dialog.
        MMKV.defaultMMKV().putBoolean("show_permission", true)
        val main = main()
        val consent = dialog("显示附近的订单需要开启定位权限，是否同意")
        consent.findViewById<View>(R.id.ConfirmButton).performClick()
        // nextStartedActivity consumes entries, so the poll skips anything that is not
        // BridgeActivity.
        val ask = until { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == BridgeActivity::class.java.name } }
        val asking = Robolectric.buildActivity(BridgeActivity::class.java, ask).setup().get()
        val request = shadowOf(asking).lastRequestedPermission
        // Grants in the shadow and also delivers the result, so both the system check and the
        // library callback see the grant.
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        val clearing = main.list(1)
        // The row's order is at 29.855, 121.566, so from 29.82, 121.59 the row reads 4.53 km.
        fix(29.82, 121.59)
        until { AppUtils.location != null }
        assertEquals(LatLng(29.82, 121.59), AppUtils.location)
        until { clearing.row("宁波市鄞州区泰康中路5号").text(R.id.distance) == "距离 4.53 km" }
        // Moves the main looper's clock 31 s before the next fix, so any timed location work runs
        // first.
        idleFor(31_000)
        fix(29.855, 121.566)
        // This fix is the order's own position, hence 0.00 km.
        until { clearing.row("宁波市鄞州区泰康中路5号").text(R.id.distance) == "距离 0.00 km" }
    }

    @Test
    fun homeViewBuiltAgainAndResumedKeepsItsPagesEventsAndOneLocationClient() {
        // Granted up front, so the home starts location without the consent flow.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val main = main()
        // Counts the GPS listeners, one for each live location client.
        val gps = { shadowOf(app.getSystemService(LocationManager::class.java)).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size }
        val home = main.home
        // Detach then attach rebuilds the fragment's view while keeping the same instance.
        main.supportFragmentManager.beginTransaction().detach(home).commitNow()
        main.supportFragmentManager.beginTransaction().attach(home).commitNow()
        shown!!.pause().resume()
        idle(300)
        // The new view's pages show; resumes and a location event restart the one client.
        main.list(1).row("宁波市鄞州区泰康中路5号")
        EventBus.getDefault().post(BaseEvent<Any>("UPDATE_LOCATION"))
        // Exactly one listener shows that the re-attach, the resume and the event replaced the
        // client rather than adding to it.
        assertEquals(1, gps())
        shown!!.pause().stop().destroy()
        // Cleared so close() does not destroy the screen a second time.
        shown = null
        // Destroying the screen must remove its listener.
        assertEquals(0, gps())
    }

    @Test
    fun transportButtonOpensTheFormOrLogsOutWhenThePhoneChanged() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val main = main()
        // The button depends on the user info, so the click waits for it.
        until { UserHandler.userInfo != null }
        main.home.requireView().findViewById<View>(R.id.btnTransport).performClick()
        until { main.home.childFragmentManager.fragments.any { it is UserInfoFragment } }
        val driver = server.data.drivers.first { it.phone == "13800000001" }
        // The phone is restored in finally, so the driver's record is back even when an assertion
        // fails.
        try {
            driver.phone = "13800000009"
            idle(1600)
            main.home.requireView().findViewById<View>(R.id.btnTransport).performClick()
            until { ShadowToast.getTextOfLatestToast() == "司机手机号已变更，请重新登录" }
            assertFalse(UserHandler.isLogined())
            val restart = shadowOf(app).nextStartedActivity
            assertEquals(SplashActivity::class.java.name, restart.component!!.className)
            // Compared whole, so no flag beyond these two may be set.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, restart.flags)
        } finally {
            driver.phone = "13800000001"
        }
    }

    @Test
    fun orderListTabsShowTheDriversOrdersWithTheirFields() {
        val main = main()
        val tabs = main.home.requireView().findViewById<TabLayout>(R.id.tablayout)
        assertEquals(listOf("全部", "清运中", "已完成"),
            (0..2).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tv).text.toString() })
        // The home's order tabs open on the clearing tab.
        assertEquals(1, tabs.selectedTabPosition)
        val row = main.list(1).row("宁波市鄞州区泰康中路5号")
        // The expected appointment time uses today's date in the default locale and zone.
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        assertEquals("装修垃圾", row.text(R.id.name))
        assertEquals("预约时间：$today 10:00-12:00", row.text(R.id.time))
        assertEquals("吴女士 13900000013", row.text(R.id.contact))
        assertEquals("小型货车(5.0吨 8.0m³)", row.text(R.id.type))
        // No position is known yet, so the distance shows a dash.
        assertEquals("距离 - km", row.text(R.id.distance))
        assertEquals(View.GONE, row.findViewById<View>(R.id.btnGet).visibility)
        // row() waits until the completed tab holds this order.
        main.list(2).row("宁波市鄞州区学士路3号")
        // containsAll, because the all tab may hold other orders too.
        until { main.list(0).addresses().containsAll(listOf("宁波市鄞州区泰康中路5号", "宁波市鄞州区学士路3号",
            "宁波市鄞州区日丽中路9号", "宁波市鄞州区鄞县大道7号")) }
    }

    @Test
    fun searchFiltersEveryTab() {
        val main = main()
        // Waits for the first load before searching.
        main.list(1).row("宁波市鄞州区泰康中路5号")
        main.home.requireView().findViewById<TextView>(R.id.search).text = "泰康"
        main.home.requireView().findViewById<View>(R.id.btnSearch).performClick()
        // One search filters all three tabs; the completed tab ends up empty.
        until { (0..1).all { main.list(it).addresses() == listOf("宁波市鄞州区泰康中路5号") } && main.list(2).addresses().isEmpty() }
        assertEquals(View.VISIBLE, main.list(2).requireView().findViewById<View>(R.id.emptyStr).visibility)
    }

    @Test
    fun monthFilterOnTheAllTabReloadsThatMonth() {
        val main = main()
        val all = main.list(0)
        until { all.addresses().contains("宁波市鄞州区泰康中路5号") }
        // Calendar.MONTH counts from 0, so January gives 1.
        val month = Calendar.getInstance().get(Calendar.MONTH) + 1
        assertEquals("$month", all.requireView().findViewById<TextView>(R.id.timeStr).text.toString())
        // Only the all tab has the month filter.
        assertEquals(View.GONE, main.list(1).requireView().findViewById<View>(R.id.layout_time).visibility)
        all.requireView().findViewById<View>(R.id.layerTime).performClick()
        val picker = ShadowDialog.getLatestDialog()
        // The wheels come back in layout order, year first and then month.
        val (year, monthWheel) = wheels(picker.window!!.decorView)
        pick(year, 2022)
        // The month wheel counts from 0: value 0 shows as "1". No orders fall in that month, so
        // the list empties.
        pick(monthWheel, 0)
        // The confirm button has no known id, so it is found by its text.
        picker.findViewById<ViewGroup>(android.R.id.content).findText("确定").performClick()
        until { all.addresses().isEmpty() && all.requireView().findViewById<TextView>(R.id.timeStr).text == "1" }
        assertEquals(View.VISIBLE, all.requireView().findViewById<View>(R.id.emptyStr).visibility)
    }

    @Test
    fun navigateAndCallFromARow() {
        // This is the order's position; the resolve info makes the map intent resolvable.
        val geo = Intent(Intent.ACTION_VIEW, Uri.parse("geo:29.855,121.566"))
        shadowOf(app.packageManager).addResolveInfoForIntent(geo,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "map.example"; name = "Map" } })
        val main = main()
        val row = main.list(1).row("宁波市鄞州区泰康中路5号")
        row.findViewById<View>(R.id.btnGo2).performClick()
        assertEquals(geo.data, shadowOf(app).nextStartedActivity.data)
        row.findViewById<View>(R.id.btnContact).performClick()
        val dial = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:13900000013", dial.dataString)
    }

    @Test
    fun rowOpensTheDetailAndItsResultUpdatesTheList() {
        val main = main()
        val clearing = main.list(1)
        val address = "宁波市鄞州区泰康中路5号"
        clearing.row(address).findViewById<View>(R.id.item_root).performClick()
        val detail = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(OrderActivity::class.java.name, detail.component!!.className)
        assertEquals("1003", detail.getStringExtra("orderId"))
        // Orders with status 21 are the ones on the clearing tab.
        assertEquals(21, detail.getIntExtra("status", 0))
        val order = server.data.orders.first { it.id == 1003L }
        try {
            // Finished meanwhile: the detail finds it so, and the row leaves the clearing tab.
            order.status = 22
            val screen = Robolectric.buildActivity(OrderActivity::class.java, detail).setup()
            // Waits for the detail to set a result carrying 22.
            val result = until { shadowOf(screen.get()).resultIntent?.takeIf { it.getIntExtra("status", 0) == 22 } }
            screen.pause().stop().destroy()
            // The detail was built on its own, so its result is handed to the main screen by hand.
            shadowOf(main).receiveResult(detail, Activity.RESULT_OK, result)
            assertFalse(clearing.addresses().contains(address))
        } finally {
            // Restored in finally, so the order's status is back even when an assertion fails.
            order.status = 21
        }
    }

    @Test
    fun finishWeighingFromARowNeedsAFixAndTellsTheFence() {
        val main = main()
        val clearing = main.list(1)
        val address = "宁波市鄞州区四明中路12号工地"
        assertEquals("过磅完成", clearing.row(address).text(R.id.btnGet))
        // No location permission: the hint's confirm asks the home page to start location again.
        clearing.row(address).findViewById<View>(R.id.btnGet).performClick()
        var hint = dialog("当前未打开定位，请前往设置界面打开定位再试")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        hint.findViewById<View>(R.id.ConfirmButton2).performClick()
        idle(200)
        // Permission, but no fix yet.
        clearing.row(address).findViewById<View>(R.id.btnGet).performClick()
        hint = dialog("需要在设置里开启<甬废清司机端>的精准定位服务")
        hint.findViewById<View>(R.id.ConfirmButton2).performClick()
        val order = server.data.orders.first { it.id == 1004L }
        val item = order.items[0]
        // This position is outside the fence, so completing asks for confirmation.
        fix(29.80, 121.50)
        until { AppUtils.location != null }
        clearing.row(address).findViewById<View>(R.id.btnGet).performClick()
        var ask = dialog("当前定位不在去向处置场地电子围栏内，是否确认完成?")
        ask.findViewById<View>(R.id.CancelButton).performClick()
        // Cancelling leaves the item at status 2.
        assertEquals(2, item.status)
        idleFor(31_000)
        // This position is inside the fence, so the plain confirmation shows.
        fix(29.8205, 121.5905)
        until { AppUtils.location?.latitude == 29.8205 }
        clearing.row(address).findViewById<View>(R.id.btnGet).performClick()
        ask = dialog("是否确认完成过磅?")
        ask.findViewById<View>(R.id.ConfirmButton).performClick()
        until { ShadowToast.getTextOfLatestToast() == "操作成功" }
        // Completion moves the item to 3 with no alarm and the order to 22.
        assertEquals(3, item.status)
        assertFalse(item.alarm)
        assertEquals(22, order.status)
        until { !clearing.addresses().contains(address) }
    }

    @Test
    fun lobbyTabsListWaitingOrdersPagedByTheServersTotal() {
        // A Gson round trip copies order 1001. The copies take ids 5001 to 5031 and have no items.
        val extra = (1..31).map { n ->
            Gson().fromJson(Gson().toJson(server.data.orders.first { it.id == 1001L }), ApiServer.Order::class.java).apply {
                id = 5000L + n
                status = 20
                address = "宁波市测试路$n 号"
                items = ArrayList()
            }
        }
        server.data.orders.addAll(extra)
        try {
            val main = main()
            // The position the home page's tracking last published.
            AppUtils.location = LatLng(29.82, 121.59)
            main.findViewById<TabLayout>(R.id.mainTabLayout).getTabAt(1)!!.select()
            val open = main.lobby(0)
            val tabs = open.requireParentFragment().requireView().findViewById<TabLayout>(R.id.tablayout)
            val more = open.requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            assertEquals(listOf("运输", "分配"), (0..1).map { tabs.getTabAt(it)!!.text.toString() })
            // Waiting orders have status 20 and no assigned driver.
            val waiting = { server.data.orders.count { it.status == 20 && it.assignDriverId == null } }
            // The first page holds 30. With 31 extra waiting orders there is more than one page.
            until { open.addresses().size == 30 }
            more.autoLoadMore()
            until { open.addresses().size == waiting() }
            // A load past the server's total must add nothing.
            more.autoLoadMore()
            idle(500)
            assertEquals(waiting(), open.addresses().size)
            tabs.getTabAt(1)!!.select()
            val given = main.lobby(1)
            val row = given.row("宁波市鄞州区钟公庙路8号")
            // From 29.82, 121.59 this order is 4.27 km away.
            assertEquals("距离 4.27 km", row.text(R.id.distance))
            // The trailing spaces are part of the label.
            assertEquals("接单   ", row.text(R.id.btnGet))
            row.findViewById<View>(R.id.btnGet).performClick()
            dialog("是否确认接单").findViewById<View>(R.id.CancelButton).performClick()
            assertEquals(listOf("宁波市鄞州区钟公庙路8号"), given.addresses())
            // Back on the first tab it starts again at the first page.
            tabs.getTabAt(0)!!.select()
            // Also checks that no row from earlier pages was kept twice.
            until { open.addresses().size == 30 && open.addresses().distinct().size == 30 }
            // After the extras are removed, a refresh must shrink back to the remaining waiting
            // orders.
            server.data.orders.removeAll(extra)
            more.autoRefresh()
            until { open.addresses().size == waiting() }
        } finally {
            // Removing again does nothing if the extras are already gone.
            server.data.orders.removeAll(extra)
        }
    }

    @Test
    fun grabAnOrderInTheLobbyAndAGrabThatCameTooLate() {
        val main = main("13800000003")
        main.findViewById<TabLayout>(R.id.mainTabLayout).getTabAt(1)!!.select()
        val open = main.lobby(0)
        val first = server.data.orders.first { it.id == 1001L }
        open.row(first.address).findViewById<View>(R.id.btnGet).performClick()
        dialog("是否确认抢单").findViewById<View>(R.id.ConfirmButton).performClick()
        until { ShadowToast.getTextOfLatestToast() == "确认订单成功" }
        assertEquals(21, first.status)
        // Driver 3 is the one logged in by phone 13800000003.
        assertEquals(3, first.driverId)
        until { !open.addresses().contains(first.address) }
        // Another driver takes the next one before this driver's list is reloaded.
        val next = server.data.orders.first { it.id == 1009L }
        // Changed on the server only, so the client's list still offers the order.
        next.status = 21
        next.driverId = 2
        open.row(next.address).findViewById<View>(R.id.btnGet).performClick()
        dialog("是否确认抢单").findViewById<View>(R.id.ConfirmButton).performClick()
        until { ShadowToast.getTextOfLatestToast() == "确认订单失败，原因为：订单已被接走或不可接" }
        assertEquals(2, next.driverId)
    }

    @Test
    fun rowButtonFollowsStatusInitiatorAndFeeMode() {
        val inflater = LayoutInflater.from(ContextThemeWrapper(app, R.style.AppTheme))
        // Each case is (status, initiator, fee mode) and maps to the button label, or to null when
        // the button is hidden.
        val cases = listOf(
            Triple(20, 1, 1) to "抢单   ", Triple(20, 1, 2) to "抢单   ", Triple(20, 1, 3) to "接单   ",
            Triple(20, 1, 4) to "接单   ", Triple(20, 1, 0) to null, Triple(21, 2, 0) to "过磅完成",
            Triple(21, 1, 3) to null, Triple(22, 2, 0) to null
        )
        cases.forEach { (case, label) ->
            val (status, initiator, feeMode) = case
            val vh = MainVH(ItemOrderListBinding.inflate(inflater))
            vh.bind(order(status, initiator, feeMode, 0.0), null)
            assertEquals("$case", label != null, vh.vb.btnGet.visibility == View.VISIBLE)
            if (label != null) assertEquals(label, vh.vb.btnGet.text.toString())
        }
        val vh = MainVH(ItemOrderListBinding.inflate(inflater))
        // An order at 0.0, 0.0 shows no distance even when a position is known.
        vh.bind(order(21, 1, 3, 0.0), LatLng(29.82, 121.59))
        assertEquals("", vh.vb.distance.text.toString())
    }

    /**
     * The one value is used for both lat and lng.
     */
    private fun order(status: Int, initiator: Int, feeMode: Int, lat: Double): OrderListRsp =
        Gson().fromJson("""{"id":1,"address":"a","skuCodeName":"s","clearTime":"2024-01-01 09:00:00","fieldPerson":"p",
            "fieldPhone":"1","lat":$lat,"lng":$lat,"initiator":$initiator,"status":$status,"cleanFeeMode":$feeMode}""",
            OrderListRsp::class.java)

    private fun main(phone: String = "13800000001", agreed: Boolean = true): MainActivity {
        // Written before login and build, so the screen starts with this consent state.
        MMKV.defaultMMKV().putBoolean("agree_privacy", agreed)
        Rig.logIn(server, phone)
        shown = Robolectric.buildActivity(MainActivity::class.java).setup()
        return shown!!.get().also { idle(300) }
    }

    private val MainActivity.home get() = supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()

    private fun MainActivity.list(tab: Int) = home.page(tab)

    /**
     * Polls until the lobby page has a view.
     */
    private fun MainActivity.lobby(tab: Int) = until {
        supportFragmentManager.fragments.filterIsInstance<OrderReceiveFragment>().single().page(tab).takeIf { it.view != null }
    }

    /** The page fragment at this tab of the fragment's pager. */
    private fun Fragment.page(tab: Int) =
        (requireView().findViewById<ViewPager2>(R.id.viewPager).adapter as FragmentPagerAdapter).createFragment(tab) as MainSubFragment

    private fun MainSubFragment.adapter() = requireView().findViewById<RecyclerView>(R.id.view).adapter as MainAdapter

    private fun MainSubFragment.addresses() = adapter().getDataList().map { it.address }

    /** The laid-out row of the order at this address, once the list holds it. */
    private fun MainSubFragment.row(address: String): View {
        val list = requireView().findViewById<RecyclerView>(R.id.view)
        // Waits until the data list holds the order.
        val index = until { addresses().indexOf(address).takeIf { it >= 0 } }
        // A row has a view holder only once it is laid out, so the list scrolls to it first.
        list.scrollToPosition(index)
        return until { list.findViewHolderForAdapterPosition(index)?.itemView }
    }

    private fun MainActivity.text(id: Int) = home.requireView().text(id)

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * runCatching turns a subtree where firstNotNullOf finds nothing into null, so the search goes
     * on to the next child.
     */
    private fun ViewGroup.findText(text: String): View = (0 until childCount).map { getChildAt(it) }.firstNotNullOf {
        if (it is TextView && it.text == text) it else (it as? ViewGroup)?.runCatching { findText(text) }?.getOrNull()
    }

    /**
     * Depth first, so the wheels come back in layout order.
     */
    private fun wheels(view: View): List<NumberPicker> = when (view) {
        is NumberPicker -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { wheels(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun pick(wheel: NumberPicker, value: Int) {
        val old = wheel.value
        wheel.value = value
        // Setting the value in code does not notify the listener, so it is called directly.
        shadowOf(wheel).onValueChangeListener.onValueChange(wheel, old, value)
    }

    /** A GPS fix at this position, as the AMap stand-in gets it from LocationManager. */
    private fun fix(lat: Double, lng: Double) {
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lng
            // Both times are set to now, so the fix counts as current.
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        idle(100)
    }

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}
