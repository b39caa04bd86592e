package com.caltano.constructionwaste.driver.ui.mine

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.Rig
import com.caltano.constructionwaste.driver.Rig.until
import com.caltano.constructionwaste.driver.ServerTest
import com.caltano.constructionwaste.driver.ui.widget.AppDataHandler
import com.caltano.constructionwaste.driver.ui.widget.NineGridImageVH
import com.caltano.constructionwaste.driver.ui.widget.RegionSelectDialog
import com.caltano.constructionwaste.driver.ui.widget.TitleInputView
import com.caltano.constructionwaste.driver.utils.AppUtils
import com.caltano.constructionwaste.driver.utils.DataCallback
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.fakes.RoboCursor
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The self-initiated clearing form and region selection against the stand-in API server.
 */
@RunWith(RobolectricTestRunner::class)
class UserInfoTest : ServerTest() {
    private lateinit var activity: AppCompatActivity
    private lateinit var form: UserInfoFragment

    /**
     * Each test logs in, grants camera and fine location, and clears the cached region list and
     * location, so nothing from an earlier test carries over.
     */
    @Before
    fun openForm() {
        Rig.logIn(server, "13800000001")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        AppDataHandler.setRegionList(null)
        AppUtils.location = null
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        form = UserInfoFragment.newInstance().also { it.show(activity.supportFragmentManager, null) }
        // pickRegion and siteSpin.setSelection(1) both need the two-entry site list and the region
        // tree cached under "region", so the form is ready only when both exist.
        until { form.viewBinding?.siteSpin?.adapter?.count == 2 && MMKV.defaultMMKV().getString("region", null) != null }
    }

    @Test
    fun filledFormUploadsThePhotosAndCreatesTheClearingOnTheServer() {
        val vb = form.viewBinding!!
        vb.contact.text = "赵先生"
        vb.phone.text = "13900000099"
        pickRegion("浙江省", "宁波市", "鄞州区", "首南街道")
        assertEquals("浙江省宁波市鄞州区首南街道", vb.area.text)
        vb.address.text = "首南路1号"
        vb.typeSpin.setSelection(1)
        vb.carSpin.setSelection(1)
        vb.siteSpin.setSelection(1)
        input(vb.orderTime).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2025, 0, 2) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The time dialog opens only after the date dialog closes, so it needs a short idle.
        Rig.idle(100)
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(9, 30) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Rig.idle(100)
        assertEquals("2025-01-02 09:30:00", vb.orderTime.text)
        vb.finishTime.text = "2025-01-02 11:00:00"
        vb.carTime.text = "2025-01-02 10:00:00"
        // Position 0 is the example tile, so the first tile that takes a photo is position 1.
        shoot(tile(1).vb.Image)
        shoot(vb.pic)
        vb.remark.setText("门口有坡")
        vb.check.isChecked = true
        // The count is taken first so the check proves exactly one order was added.
        val before = server.data.orders.size
        vb.confirmBtn.performClick()
        // Submitting is asynchronous, and the success toast is the point where the server holds
        // the order.
        until { ShadowToast.getTextOfLatestToast() == "提交成功" }
        val order = server.data.orders.last()
        assertEquals(before + 1, server.data.orders.size)
        assertEquals(listOf(21, 2), listOf(order.status, order.initiator))
        assertEquals(listOf("赵先生", "13900000099", "首南路1号", "门口有坡", "CC", "330000", "330200", "330212", "330212001", "2025-01-02 09:30:00", "2025-01-02 11:00:00"),
            listOf(order.fieldPerson, order.fieldPhone, order.address, order.customerRemark, order.skuCode, order.province, order.city,
                order.region, order.district, order.clearTime, order.clearEndTime))
        val item = order.items.single()
        assertEquals("2 2", "${item.carId} ${item.dumpingSiteId}")
        (order.fieldPics + item.photographPhotos).forEach { assertTrue(server.objects.containsKey(it.substringAfter("/oss/"))) }
        assertEquals(1, order.fieldPics.size)
        // After a successful submit the form dismisses itself.
        until { !form.isAdded }
    }

    @Test
    fun confirmTellsWhatIsMissingInTurnAndSendsNothing() {
        val vb = form.viewBinding!!
        val before = server.data.orders.size
        // With nothing filled, the contact-and-phone check fails first.
        refused("请填写联系人和正确的联系电话")
        vb.contact.text = "赵先生"
        // A seven-digit phone is refused like an empty one.
        vb.phone.text = "1390000"
        refused("请填写联系人和正确的联系电话")
        vb.phone.text = "13900000099"
        // The address is filled before the region, so the next refusal comes from the region
        // alone.
        vb.address.text = "南门路2号"
        refused("请选择区域并填写详细地址")
        pickRegion("浙江省", "宁波市", "海曙区", "南门街道")
        // Clearing the site selection makes the type, car and site check fail on its own.
        vb.siteSpin.onItemSelectedListener!!.onNothingSelected(vb.siteSpin)
        refused("请选择垃圾类型、车辆和倾倒点")
        // Position 0 counts as chosen; type and car were never touched, yet the check moves on to
        // the time.
        vb.siteSpin.setSelection(0)
        refused("请选择时间")
        listOf(vb.orderTime, vb.carTime, vb.finishTime).forEach { it.text = "2025-01-02 10:00:00" }
        shoot(tile(1).vb.Image)
        // One photo of the two kinds is not enough.
        refused("请拍摄现场照片和装车照片")
        shoot(vb.pic)
        tile(1).vb.Delete.performClick()
        // Deleting the site photo shrinks the grid, which needs a moment to rebind.
        Rig.idle(200)
        refused("请拍摄现场照片和装车照片")
        shoot(tile(1).vb.Image)
        refused("请勾选确认")
        // The wait gives any request a refusal might have sent time to reach the server, so an
        // unchanged count means none was sent.
        Rig.idle(500)
        assertEquals(before, server.data.orders.size)
    }

    @Test
    fun regionPickNeedsALeafAndStopsAtTheFourthGrade() {
        // This is a five-grade tree under the same key the dialog is created with.
        MMKV.defaultMMKV().putString("region", """[{"id":1,"pcode":"0","code":"1","name":"甲省","sort":1,"grade":1,"children":[
            {"id":2,"pcode":"1","code":"11","name":"乙市","sort":1,"grade":2,"children":[{"id":3,"pcode":"11","code":"111","name":"丙区","sort":1,"grade":3,
            "children":[{"id":4,"pcode":"111","code":"1111","name":"丁街道","sort":1,"grade":4,"children":[{"id":5,"pcode":"1111","code":"11111","name":"戊社区","sort":1,"grade":5}]}]}]}]}]""")
        var picked: List<String>? = null
        val dialog = RegionSelectDialog.createDialog("region").apply { selectedRegionsCallback = DataCallback { picked = it.map { r -> r.name } } }
        dialog.show(form.childFragmentManager, null)
        Rig.idle(200)
        row(dialog, "甲省").performClick()
        dialog.viewBinding!!.ok.performClick()
        // Confirming with only the province picked never calls back.
        assertNull(picked)
        listOf("乙市", "丙区", "丁街道").forEach { row(dialog, it).performClick() }
        // After the fourth grade the list stays on that grade, so the fifth-grade child is never
        // offered.
        assertEquals(listOf("丁街道"), rows(dialog).map { it.text.trim() })
        dialog.viewBinding!!.ok.performClick()
        // The callback receives the whole path, top grade first.
        assertEquals(listOf("甲省", "乙市", "丙区", "丁街道"), picked)
    }

    private fun refused(message: String) {
        form.viewBinding!!.confirmBtn.performClick()
        assertEquals(message, ShadowToast.getTextOfLatestToast())
    }

    /** A tile of the site photos: the example first, the pictures, then the one that takes a picture. */
    private fun tile(position: Int) = form.viewBinding!!.wastePicRecyclerView.findViewHolderForAdapterPosition(position) as NineGridImageVH

    /**
     * The row's second child is the view that takes the tap.
     */
    private fun input(row: TitleInputView) = row.getChildAt(1)

    private fun rows(dialog: RegionSelectDialog) = dialog.viewBinding!!.leftRecycler.let { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.region_tv) }
    }

    /**
     * Rows are bound after the list loads, so the lookup polls until the name appears.
     */
    private fun row(dialog: RegionSelectDialog, name: String): View = until { rows(dialog).firstOrNull { it.text.trim() == name } }

    /** Picks the regions in the form's region dialog, then confirms it. */
    private fun pickRegion(vararg names: String) {
        input(form.viewBinding!!.area).performClick()
        val dialog = until { form.childFragmentManager.fragments.filterIsInstance<RegionSelectDialog>().firstOrNull() }
        // Each pick loads the next grade's rows before the next name is looked up.
        names.forEach { row(dialog, it).performClick(); Rig.idle(100) }
        dialog.viewBinding!!.ok.performClick()
        until { !dialog.isAdded }
    }

    /** Taps the tile; the camera answers with a picture at the requested place. */
    private fun shoot(tile: View) {
        tile.performClick()
        val capture = shadowOf(activity).nextStartedActivityForResult.intent
        // The camera intent names the Uri it expects the picture at.
        val uri = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The content is never decoded here, so three bytes are enough.
        val file = File(activity.cacheDir, "${uri.lastPathSegment}.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The Uri is served both as a MediaStore DATA row and as a stream, so either way of
        // reading it finds the file.
        shadowOf(activity.contentResolver).run {
            setCursor(uri, RoboCursor().apply { setColumnNames(listOf(MediaStore.Images.Media.DATA)); setResults(arrayOf(arrayOf(file.path))) })
            registerInputStreamSupplier(uri) { file.inputStream() }
        }
        // The result carries no data because the picture is already at the output Uri.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null)
        Rig.idle(200)
    }
}
