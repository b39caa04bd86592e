package com.caltano.constructionwaste.driver.ui.order

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.View
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import api.ApiServer
import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.Rig.idle
import com.caltano.constructionwaste.driver.Rig.dialog
import com.caltano.constructionwaste.driver.Rig.until
import com.caltano.constructionwaste.driver.Rig
import com.caltano.constructionwaste.driver.handler.UserHandler
import com.caltano.constructionwaste.driver.net.APIInstance
import com.caltano.constructionwaste.driver.net.resq.OrderReq
import com.caltano.constructionwaste.driver.ui.widget.PicsGalleryFragment
import com.caltano.constructionwaste.driver.ui.widget.RefuseOrderDialog
import com.caltano.constructionwaste.driver.ui.widget.UploadPicDialog
import com.caltano.constructionwaste.driver.utils.AppUtils
import com.caltano.constructionwaste.driver.utils.BitmapUtils
import com.github.chrisbanes.photoview.PhotoView
import com.tencent.mmkv.MMKV
import com.yanzhenjie.permission.bridge.BridgeActivity
import com.yanzhenjie.permission.bridge.BridgeService
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlin.random.Random

/**
 * The order detail, opened as an order row opens it, against the stand-in API server.
 * Native graphics, so the watermark drawn on a photo can be read back from the object store.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OrderDetailTest {
    companion object {
        lateinit var server: ApiServer

        /** A server fresh from the seed, on the port the app's client was built with. */
        fun freshServer() {
            // Only one server can hold the fixed port, so the old one stops before the new one
            // starts.
            if (::server.isInitialized) server.stop()
            server = Rig.startServer()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** Each test starts from the seed, logged in as 张师傅 (driver 1, car 1). */
    @Before
    fun freshServerAndLogin() {
        freshServer()
        MMKV.defaultMMKV().putBoolean("show_permission", false)
        MMKV.defaultMMKV().putInt("selectedSite", 0)
        AppUtils.location = null
        // picList is reached through the class, so pictures from an earlier test would otherwise
        // still be listed.
        UploadPicDialog.picList.clear()
        login()
    }

    @Test
    fun detailShowsItsFieldsCarItemsAndTotalsForEachStatus() {
        val waiting = detail(1001, 20)
        val o = order(1001)
        assertEquals("待清运", waiting.text(R.id.order_state))
        assertEquals("宁波市鄞州区天童南路100号", waiting.text(R.id.address))
        // dropLast(3) removes ":ss", so a clear time of "... 10:00:00" shows as "... 10:00", and
        // the end time shows as hours and minutes only.
        assertEquals("(预约时间：${o.clearTime.dropLast(3)}-11:00)", waiting.text(R.id.time))
        assertEquals("陈女士 13900000011", waiting.text(R.id.name))
        assertEquals("QY202401011001", waiting.text(R.id.order_no))
        assertEquals("备注：楼下堆放", waiting.text(R.id.waste_remark))
        assertEquals("(小型货车)", waiting.text(R.id.car_type))
        assertEquals("10.0吨 / 16.0m³", waiting.text(R.id.estimate_weight))
        assertEquals(2, waiting.cars().adapter!!.itemCount)
        val car = waiting.car(1)
        assertEquals(listOf("小型货车", "5.0吨  8.0方", "￥ 300.0", "待清运"), listOf(R.id.title, R.id.info, R.id.money, R.id.state).map { car.text(it) })
        // Opening the detail sets the activity result to the order id and status it was opened
        // with.
        val result = shadowOf(waiting.requireActivity()).resultIntent
        assertEquals("1001" to 20, result.getStringExtra("orderId") to result.getIntExtra("status", 0))

        val weighed = detail(1005, 22)
        assertEquals("已完成", weighed.text(R.id.order_state))
        // The header tap shows the second header, where the estimate field now holds the weighed
        // net weight.
        weighed.click(R.id.headBG)
        assertEquals("4.2吨", weighed.text(R.id.estimate_weight))
        assertEquals(View.VISIBLE, weighed.requireView().findViewById<View>(R.id.head2).visibility)
        assertEquals(1, detail(1004, 21).requireView().findViewById<RecyclerView>(R.id.waste_pic_recyclerView).adapter!!.itemCount)
        // A row's status 20 asks the waiting-order endpoint, which knows only orders still waiting.
        open(1003, 20)
        until { ShadowToast.getTextOfLatestToast() == "订单已不在待接单状态" }
    }

    @Test
    fun acceptTakesTheWaitingOrder() {
        val d = detail(1001, 20)
        // At status 20 this button accepts the order, and its label reads "确认订单".
        d.click(R.id.cancel_order)
        dialog("是否确认接单").findViewById<View>(R.id.ConfirmButton).performClick()
        until { d.text(R.id.order_state) == "清运中" }
        assertEquals(21, order(1001).status)
        assertEquals("取消订单", d.text(R.id.cancel_order))
    }

    @Test
    fun cancelSendsAnAcceptedOrderBackToTheLobby() {
        val d = detail(accepted(1002), 21)
        d.click(R.id.cancel_order)
        dialog("取消接单后，订单会回到接单大厅，是否确认操作").findViewById<View>(R.id.ConfirmButton).performClick()
        // Cancelling finishes the activity and returns status 200 in the result.
        until { d.requireActivity().isFinishing }
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast())
        assertEquals(20, order(1002).status)
        assertEquals(200, shadowOf(d.requireActivity()).resultIntent.getIntExtra("status", 0))
    }

    @Test
    fun refuseNeedsOneReasonAndSendsItsCode() {
        val d = detail(accepted(1001), 21)
        d.click(R.id.refuse_order)
        val refuse = until { d.childFragmentManager.fragments.filterIsInstance<RefuseOrderDialog>().firstOrNull() }.requireView()
        refuse.findViewById<View>(R.id.btnOK).performClick()
        assertEquals("请选择原因", ShadowToast.getTextOfLatestToast())
        refuse.findViewById<View>(R.id.checkBox2).performClick()
        refuse.findViewById<View>(R.id.checkBox3).performClick()
        // The reasons act as radio buttons, so checking the third unchecks the second and one
        // reason is sent.
        assertFalse(refuse.findViewById<RadioButton>(R.id.checkBox2).isChecked)
        refuse.findViewById<View>(R.id.btnOK).performClick()
        until { d.requireActivity().isFinishing }
        assertEquals(20, order(1001).status)
        assertEquals("车辆故障，无法前往", order(1001).cancelReason)
    }

    @Test
    fun assignGivesACarItemToAnotherDriver() {
        val d = detail(1003, 21)
        assertEquals("指派", d.car(0).text(R.id.action_1))
        d.car(0).findViewById<View>(R.id.action_1).performClick()
        val choose = until { d.childFragmentManager.fragments.filterIsInstance<ChooseDriverDialog>().firstOrNull() }.requireView()
        val drivers = choose.findViewById<RecyclerView>(R.id.drivers_recyclerview)
        // The row at position 1 is driver 2, the one the item ends up with.
        until { drivers.findViewHolderForAdapterPosition(1) }.itemView.performClick()
        choose.findViewById<View>(R.id.confirm).performClick()
        until { ShadowToast.getTextOfLatestToast() == "指派成功" }
        assertEquals(2, item(2001).driverId)
        // Once assigned, the item no longer offers the assign action.
        until { d.car(0).findViewById<View>(R.id.action_1).visibility == View.GONE }
    }

    @Test
    fun loadingPhotosAreWatermarkedUploadedAndRecorded() {
        val bridge = Intent("${app.packageName}.andpermission.bridge").setPackage(app.packageName)
        // Robolectric does not bind services by itself, so the permission bridge's intent is
        // registered with the BridgeService binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bridge, ComponentName(app, BridgeService::class.java),
            Robolectric.buildService(BridgeService::class.java, bridge).create().get().onBind(bridge))
        val d = detail(1003, 21)
        val upload = uploadDialog(d)
        // The first shot asks for the camera and storage permissions, then opens the camera.
        upload.findViewById<View>(R.id.pic1).performClick()
        // The permission request runs in BridgeActivity, which is built and answered with a grant.
        val ask = until { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == BridgeActivity::class.java.name } }
        val asking = Robolectric.buildActivity(BridgeActivity::class.java, ask).setup().get()
        val request = shadowOf(asking).lastRequestedPermission
        assertEquals(setOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE), request.requestedPermissions.toSet())
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // Granting the permission already opened the camera for pic1, so only the later slots are
        // tapped.
        listOf(R.id.pic1, R.id.pic2, R.id.pic3).forEach { takePhoto(d, upload.findViewById(it), it != R.id.pic1) }
        assertTrue(listOf(R.id.delete1, R.id.delete2, R.id.delete3).all { upload.findViewById<View>(it).visibility == View.VISIBLE })
        upload.findViewById<View>(R.id.delete2).performClick()
        // Deleting the second photo moves the third into its place, which leaves the third slot
        // empty.
        assertEquals(View.GONE, upload.findViewById<View>(R.id.delete3).visibility)
        val car = upload.findViewById<Spinner>(R.id.select_car)
        val site = upload.findViewById<Spinner>(R.id.clear_pos)
        // Both spinners fill from the server, and the seed gives each two entries.
        until { car.count == 2 && site.count == 2 }
        car.setSelection(1)
        site.setSelection(1)
        idle(200)
        upload.findViewById<View>(R.id.ConfirmButton).performClick()
        until { ShadowToast.getTextOfLatestToast() == "上传照片成功" }
        val loaded = item(2001)
        assertEquals(4L to 2, loaded.carId to loaded.dumpingSiteId)
        // One watermark time is stored per photo, comma-joined like the photos.
        assertEquals(2, loaded.photographWatermarkTime.split(",").size)
        val photos = loaded.photographPhotos.split(",")
        assertEquals(2, photos.size)
        // The stored picture is the camera's white photo under a dark band with the place and time.
        val stored = server.objects[photos[0].substringAfter("/oss/")]!!
        val bitmap = BitmapFactory.decodeByteArray(stored, 0, stored.size)
        // The top-right corner lies in the dark band, and the bottom middle is still the white
        // photo.
        assertTrue(Color.red(bitmap.getPixel(bitmap.width - 2, 2)) < 160)
        assertTrue(Color.red(bitmap.getPixel(bitmap.width / 2, bitmap.height - 2)) > 230)
        // The chosen site is remembered for the next upload.
        assertEquals(2, MMKV.defaultMMKV().getInt("selectedSite", 0))
        until { d.car(0).text(R.id.action) == "过磅完成" }
    }

    @Test
    fun photosNeedAPictureACarAndASiteAndAFailedUploadSaysSo() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Removing every car of type 1 leaves no car to pick, so the car check fails.
        server.data.cars.removeIf { it.carType == 1 }
        val d = detail(1003, 21)
        var upload = uploadDialog(d)
        upload.findViewById<View>(R.id.ConfirmButton).performClick()
        assertEquals("请上传至少1张图片", ShadowToast.getTextOfLatestToast())
        takePhoto(d, upload.findViewById(R.id.pic1))
        idle(300)
        upload.findViewById<View>(R.id.ConfirmButton).performClick()
        assertEquals("请选择车辆", ShadowToast.getTextOfLatestToast())
        upload.findViewById<View>(R.id.CancelButton).performClick()

        // A new server has a new session store, so the login runs again.
        freshServer()
        server.data.sites.clear()
        login()
        upload = uploadDialog(d)
        takePhoto(d, upload.findViewById(R.id.pic1))
        until { upload.findViewById<Spinner>(R.id.select_car).count == 2 }
        idle(300)
        upload.findViewById<View>(R.id.ConfirmButton).performClick()
        assertEquals("请选择清运点", ShadowToast.getTextOfLatestToast())
        upload.findViewById<View>(R.id.CancelButton).performClick()

        freshServer()
        login()
        MMKV.defaultMMKV().putInt("selectedSite", 2)
        upload = uploadDialog(d)
        takePhoto(d, upload.findViewById(R.id.pic1))
        // The site of the last upload comes preselected.
        until { upload.findViewById<Spinner>(R.id.clear_pos).selectedItemPosition == 1 }
        // The session is gone, so no storage key is handed out and nothing is uploaded.
        UserHandler.putUser(null)
        upload.findViewById<View>(R.id.ConfirmButton).performClick()
        until { ShadowToast.getTextOfLatestToast() == "上传失败，请重试" }
        assertNull(item(2001).photographPhotos)
        // After a failed upload the dialog stays open with its photos.
        assertTrue(upload.isShown)
    }

    @Test
    fun finishWeighingInsideTheFenceEndsTheItem() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val d = detail(1003, 21)
        // Created and resumed, the detail runs one location client.
        assertEquals(1, gpsListeners())
        // This position lies inside the fence of item 2002's dump site, so no alarm is recorded.
        fix(29.8205, 121.5905)
        d.car(1).findViewById<View>(R.id.action).performClick()
        dialog("是否确认完成过磅?").findViewById<View>(R.id.ConfirmButton).performClick()
        until { ShadowToast.getTextOfLatestToast() == "操作成功" }
        assertEquals(3, item(2002).status)
        assertFalse(item(2002).alarm)
        until { d.car(1).text(R.id.state) == "已完成" }
        d.parentFragmentManager.beginTransaction().remove(d).commitNow()
        // Removing the fragment unregisters its location listener.
        assertEquals(0, gpsListeners())
    }

    private fun gpsListeners() = shadowOf(app.getSystemService(LocationManager::class.java)).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size

    @Test
    fun finishNeedsAFixAndWarnsOutsideTheFence() {
        val d = detail(1004, 21)
        // For order 1004 this button finishes the weighing, and without the location permission it
        // first asks to turn location on.
        d.click(R.id.refuse_order)
        val off = dialog("当前未打开定位，请前往设置界面打开定位再试")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Its confirm starts location again, now with the permission.
        off.findViewById<View>(R.id.ConfirmButton2).performClick()
        d.click(R.id.refuse_order)
        dialog("需要在设置里开启<甬废清司机端>的精准定位服务").findViewById<View>(R.id.ConfirmButton2).performClick()
        // This position lies outside the fence, so the finish asks again and is recorded with an
        // alarm.
        fix(29.80, 121.50)
        d.click(R.id.refuse_order)
        dialog("当前定位不在去向处置场地电子围栏内，是否确认完成?").findViewById<View>(R.id.ConfirmButton).performClick()
        until { ShadowToast.getTextOfLatestToast() == "操作成功" }
        assertTrue(item(2003).alarm)
        assertEquals(22, order(1004).status)
        until { d.text(R.id.order_state) == "已完成" }
    }

    @Test
    fun actionsFollowStatusAndInitiator() {
        fun offered(d: OrderDetailFragment) = listOf(R.id.cancel_order, R.id.refuse_order).map { id ->
            d.requireView().findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else null }
        }
        fun carActions(d: OrderDetailFragment, i: Int) = listOf(R.id.action, R.id.action_1, R.id.action_2).mapNotNull { id ->
            d.car(i).findViewById<TextView>(id).takeIf { it.visibility == View.VISIBLE }?.text?.toString()
        }
        assertEquals(listOf("确认订单", null), offered(detail(1002, 20)))
        val fresh = detail(accepted(1002), 21)
        assertEquals(listOf("取消订单", "拒绝订单"), offered(fresh))
        assertEquals(listOf("装车拍照", "指派", "清运信息"), carActions(fresh, 0))
        val loading = detail(1003, 21)
        assertEquals(listOf(null, null), offered(loading))
        assertEquals(listOf("过磅完成", "清运信息"), carActions(loading, 1))
        val own = detail(1004, 21)
        assertEquals(listOf(null, "过磅完成"), offered(own))
        assertEquals(listOf("清运信息"), carActions(own, 0))
        val done = detail(1005, 22)
        assertEquals(listOf(null, null), offered(done))
        assertEquals(listOf("清运信息"), carActions(done, 0))
    }

    @Test
    fun carItemInfoShowsTheWeighingAndPhotosAndTheGalleryPagesThem() {
        val d = detail(1005, 22)
        d.car(0).findViewById<View>(R.id.action_2).performClick()
        val info = until { d.childFragmentManager.fragments.filterIsInstance<CleanInfoFragment>().firstOrNull() }
        until { info.requireView().findViewById<TextView>(R.id.weigh_idno).text.isNotEmpty() }
        val v = info.requireView()
        assertEquals("清运单号： QY202401011005", v.text(R.id.idno))
        assertEquals("司机： 张师傅", v.text(R.id.driver))
        assertEquals("车牌号： 浙B10001", v.text(R.id.car_no))
        assertEquals("预处置场所: 东区建筑垃圾处置场", v.text(R.id.clean_address))
        assertEquals("过磅单号： GB2004", v.text(R.id.weigh_idno))
        assertEquals("净重(吨)： 4.2", v.text(R.id.net_weight))
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.weigh_views).visibility)
        val pics = v.findViewById<RecyclerView>(R.id.pic_recyclerView)
        until { pics.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        val gallery = until { info.childFragmentManager.fragments.filterIsInstance<PicsGalleryFragment>().firstOrNull() }
        val pager = gallery.requireView().findViewById<ViewPager2>(R.id.viewpager)
        assertEquals(1, pager.adapter!!.itemCount)
        // The page is ready once its PhotoView has a drawable.
        until { (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)?.itemView?.let { (it as PhotoView).drawable } }

        val clearing = detail(1003, 21)
        clearing.car(0).findViewById<View>(R.id.action_2).performClick()
        val noWeighing = until { clearing.childFragmentManager.fragments.filterIsInstance<CleanInfoFragment>().firstOrNull() }.requireView()
        until { noWeighing.text(R.id.idno).endsWith("QY202401011003") }
        assertEquals(View.GONE, noWeighing.findViewById<View>(R.id.weigh_views).visibility)
        // Opened without an item id, it says so instead of loading some other item.
        CleanInfoFragment().show(clearing.childFragmentManager, null)
        until { ShadowToast.getTextOfLatestToast() == "orderId空值，请退出后重新打开" }
    }

    @Test
    fun photoHelpersTakeABusyPictureAndAMissingFile() {
        // A fixed seed gives the same specks on every run.
        val random = Random(1)
        // Black and white specks: still over 32 KB as a JPEG of the lowest quality.
        val busy = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).apply {
            setPixels(IntArray(600 * 600) { if (random.nextBoolean()) Color.BLACK else Color.WHITE }, 0, 600, 0, 0, 600, 600)
        }
        assertTrue(BitmapUtils.bmpToByteArray_WX(busy, false).isNotEmpty())
        // A path with no file gives null instead of throwing.
        assertNull(BitmapUtils.imgToString(File(app.cacheDir, "none.jpg").path))
    }

    @Test
    fun copyCallNavigateAndPickADumpSite() {
        listOf("geo:29.855,121.566", "geo:29.87,121.48").forEach {
            // Each geo Uri gets a map activity, so a lookup for a handler finds one.
            shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(it)),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "map.example"; name = "Map" } })
        }
        val d = detail(1003, 21)
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        d.click(R.id.order_no_copy)
        assertEquals("QY202401011003", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast())
        d.click(R.id.address)
        assertEquals("宁波市鄞州区泰康中路5号", clipboard.primaryClip!!.getItemAt(0).text)
        d.click(R.id.btn_contact)
        // Calling starts from the activity, while navigation starts through the application, as
        // the two shadows show.
        assertEquals("tel:13900000013", shadowOf(d.requireActivity()).nextStartedActivity.dataString)
        d.click(R.id.go_customer)
        assertEquals("geo:29.855,121.566", shadowOf(app).nextStartedActivity.dataString)
        d.click(R.id.go_clean_address)
        val sites = until { d.childFragmentManager.fragments.filterIsInstance<ChooseSiteDialog>().firstOrNull() }
        val list = sites.requireView().findViewById<RecyclerView>(R.id.drivers_recyclerview)
        // The go button on the second site row opens that site's coordinates.
        until { list.findViewHolderForAdapterPosition(1) }.itemView.findViewById<View>(R.id.go).performClick()
        assertEquals("geo:29.87,121.48", shadowOf(app).nextStartedActivity.dataString)
    }

    private fun login() = Rig.logIn(server, "13800000001")

    private fun order(id: Long) = server.data.orders.first { it.id == id }

    private fun item(id: Long) = server.data.orders.flatMap { it.items }.first { it.id == id }

    /** The order taken by 张师傅 through the API, as the lobby takes it. */
    private fun accepted(id: Long): Long = id.also { runBlocking { assertTrue(APIInstance.instance.acceptOrder(OrderReq(id)).success()) } }

    private fun open(orderId: Long, status: Int): OrderDetailFragment {
        val intent = Intent(app, OrderActivity::class.java).putExtra("orderId", "$orderId").putExtra("status", status)
        val activity = Robolectric.buildActivity(OrderActivity::class.java, intent).setup().get()
        return activity.supportFragmentManager.findFragmentById(R.id.app_content) as OrderDetailFragment
    }

    /** The detail as a row opens it, once its data is shown. */
    private fun detail(orderId: Long, status: Int) = open(orderId, status).also { f ->
        until { f.curData?.id == orderId && f.childFragmentManager.findFragmentByTag("loading_dialog") == null }
        // Below 22 the dump sites and drivers come next.
        until { f.curData!!.status >= 22 || f.vm.allDrivers != null && f.vm.cleanSiteAddress != null }
        idle(200)
    }

    private fun uploadDialog(d: OrderDetailFragment): View {
        d.car(0).findViewById<View>(R.id.action).performClick()
        idle(100)
        // singleOrNull gives null while two dialogs exist, so the wait keeps polling until one is
        // left.
        return until { d.childFragmentManager.fragments.filterIsInstance<UploadPicDialog>().singleOrNull()?.view }
    }

    /** The camera app's part: a white photo saved where MediaStore's row for the output Uri points, then RESULT_OK. */
    private fun takePhoto(d: OrderDetailFragment, slot: View, click: Boolean = true) {
        if (click) slot.performClick()
        // Only a camera intent is taken, so any other started activity is passed over.
        val capture = until { shadowOf(d.requireActivity()).nextStartedActivityForResult?.intent?.takeIf { it.action == MediaStore.ACTION_IMAGE_CAPTURE } }
        val output = capture.getParcelableExtra("output", Uri::class.java)!!
        // The photo is written where MediaStore's row points before RESULT_OK, because the picture
        // is read from there.
        val path = app.contentResolver.query(output, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!.use { it.moveToFirst(); it.getString(0) }
        File(path).apply { parentFile!!.mkdirs() }.outputStream().use {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        shadowOf(d.requireActivity()).receiveResult(capture, Activity.RESULT_OK, Intent())
        idle(100)
    }

    private fun OrderDetailFragment.text(id: Int) = requireView().text(id)
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun OrderDetailFragment.click(id: Int) = requireView().findViewById<View>(id).performClick().also { idle(100) }
    private fun OrderDetailFragment.cars() = requireView().findViewById<RecyclerView>(R.id.cars_recycle_view)
    /**
     * The row may not be bound yet, so the lookup polls until it is.
     */
    private fun OrderDetailFragment.car(i: Int) = until { cars().findViewHolderForAdapterPosition(i) }.itemView

    /** A GPS fix at this position, as the AMap stand-in gets it from LocationManager. */
    private fun fix(lat: Double, lng: Double) {
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lng
            // Both clocks are set to now, so the location carries the current time.
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        // The position counts as received once the app-wide location shows this latitude.
        until { AppUtils.location?.latitude == lat }
    }
}
