package com.caltano.constructionwaste.driver.ui.mine

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps2d.model.LatLng
import com.bumptech.glide.Glide
import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.databinding.FragmentUserInfoBinding
import com.caltano.constructionwaste.driver.handler.UserHandler
import com.caltano.constructionwaste.driver.net.resp.RegionInfo
import com.caltano.constructionwaste.driver.net.resq.UserInfoReq
import com.caltano.constructionwaste.driver.ui.base.AppDialog
import com.caltano.constructionwaste.driver.ui.base.AppViewHolder
import com.caltano.constructionwaste.driver.ui.mine.vm.UserInfoVM
import com.caltano.constructionwaste.driver.ui.widget.MySpinner
import com.caltano.constructionwaste.driver.ui.widget.NineGridImageAdapter
import com.caltano.constructionwaste.driver.ui.widget.RegionSelectDialog
import com.caltano.constructionwaste.driver.ui.widget.TitleInputView
import com.caltano.constructionwaste.driver.utils.AppPermission
import com.caltano.constructionwaste.driver.utils.AppUtils
import com.caltano.constructionwaste.driver.utils.DataCallback
import com.caltano.constructionwaste.driver.utils.collectWithLifecycle
import com.caltano.constructionwaste.driver.utils.toast
import java.io.File
import java.util.Calendar
import org.vallerex.rock.imagepicker.MediaStoreUtils

/**
 * 自主清运: the driver records a clearing he took on himself: the customer, the waste, the car, the
 * times, the site photos and the watermarked loading photo. Confirm uploads the photos, then sends
 * the form.
 */
class UserInfoFragment : AppDialog<FragmentUserInfoBinding>() {
    companion object {
        /**
         * The two request codes tell site photos from the loading photo when the camera returns.
         */
        private const val REQUEST_FIELD_PIC = 1001
        private const val REQUEST_AFTER_PIC = 1002

        fun newInstance() = UserInfoFragment()
    }

    private val vm by viewModels<UserInfoVM>()

    // Site photos sit between the example tile (first) and the upload tile (last).
    private val picsAdapter = NineGridImageAdapter()
    /**
     * This is where the camera writes. It is not saved in state, so after a recreation the
     * camera's result is ignored.
     */
    private var captureUri: Uri? = null
    private var loadingPic: Uri? = null
    /**
     * The time the watermark added to the loading photo, sent with the form.
     */
    private var loadingPicTime = ""
    private var regions: List<RegionInfo> = listOf()
    /**
     * This is filled once the site photos are uploaded and is sent together with the loading
     * photo's URL.
     */
    private var fieldPicUrls: List<String> = listOf()
    private var locationClient: AMapLocationClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Dialog_fullScreen)
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentUserInfoBinding = FragmentUserInfoBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sized here because the dialog's window exists by now. When the fragment is added as a
        // page, the window is null and this is skipped.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        viewBinding?.run {
            titlebar.init(requireActivity())
            titlebar.setTitle("自主清运")
            contact.setup("联系人", "请输入联系人")
            phone.setup("联系电话", "请输入联系电话")
            area.setup("所在区域", "请选择所在区域") { pickRegion() }
            address.setup("详细地址", "请输入详细地址")
            type.setup("垃圾类型", "")
            car.setup("清运车辆", "")
            site.setup("倾倒点", "")
            orderTime.setup("清运时间", "请选择清运时间") { pickTime(orderTime) }
            carTime.setup("装车时间", "请选择装车时间") { pickTime(carTime) }
            finishTime.setup("完成时间", "请选择完成时间") { pickTime(finishTime) }
            // These are the two placeholder tiles: the example at index 0 and the upload tile at
            // the end. Pictures go between them.
            picsAdapter.setDataList(listOf(Uri.EMPTY, Uri.EMPTY), false)
            picsAdapter.viewholderClickListener = object : AppViewHolder.OnClickListener<Bundle> {
                override fun onViewHolderClick(v: View?, position: Int, data: Bundle?) {
                    if (v?.id == R.id.Delete) {
                        picsAdapter.dataList.removeAt(position)
                        picsAdapter.notifyDataSetChanged()
                    } else if (position == picsAdapter.itemCount - 1) {
                        takePic(REQUEST_FIELD_PIC)
                    }
                }
            }
            wastePicRecyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
            wastePicRecyclerView.adapter = picsAdapter
            pic.setOnClickListener { takePic(REQUEST_AFTER_PIC) }
            delete.setOnClickListener {
                loadingPic = null
                showAfterPic()
            }
            onSelect(typeSpin) { vm.selectTypeIndex(it) }
            // Selecting nothing passes -1, and getOrNull turns that or any stale index into a null
            // car.
            onSelect(carSpin) { vm.selectCar(vm.allCars?.getOrNull(it)?.carNo) }
            onSelect(siteSpin) { vm.selectSiteIndex(it) }
            confirmBtn.setOnClickListener { confirm() }
        }
        showAfterPic()
        initVM()
        vm.loadRegion()
        vm.loadWasteType()
        // Cars are filtered by the bound car's type, or by 0 when no car is bound.
        vm.loadAllCars(UserHandler.selectedCar?.carType ?: 0)
        vm.loadAllCleanSite()
        // The loading photo's watermark carries the location.
        val perms = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        // Location starts now if permission is already granted. Otherwise
        // UserInfoPermissionCallback starts it after the grant.
        if (AppPermission.hasPermission(requireContext(), true, perms, UserInfoPermissionCallback(this))) {
            initLocation()
        }
    }

    private fun initVM() {
        vm.wasteTypeListResult.collectWithLifecycle(viewLifecycleOwner) {
            setItems(viewBinding?.typeSpin, it.data?.map { type -> type.skuName })
        }
        vm.allCarsResult.collectWithLifecycle(viewLifecycleOwner) {
            // A null car number shows as a blank entry, so every row still takes one spinner
            // position.
            setItems(viewBinding?.carSpin, it.data?.rows?.map { car -> car.carNo ?: "" })
        }
        vm.cleanSiteListResult.collectWithLifecycle(viewLifecycleOwner) {
            setItems(viewBinding?.siteSpin, it.data?.map { site -> site.name })
        }
        vm.uploadImgsResult.collectWithLifecycle(viewLifecycleOwner) {
            // An empty result means a site photo failed to upload.
            if (it.isEmpty()) {
                uploadFailed()
            } else {
                fieldPicUrls = it
                // The loading photo is uploaded only after the site photos. confirm has already
                // checked that it is set.
                vm.uploadImg(loadingPic!!, requireContext())
            }
        }
        vm.uploadImgResult.collectWithLifecycle(viewLifecycleOwner) {
            if (it == null) uploadFailed() else send(it)
        }
        vm.confirmResult.collectWithLifecycle(viewLifecycleOwner) {
            // The loading dialog closes on both success and failure.
            AppUtils.dismissLoadingDialog(childFragmentManager, viewLifecycleOwner)
            AppUtils.rspToast(it.success(), it.errMsg(), false, "提交")
            if (it.success()) dismiss()
        }
    }

    private fun onSelect(spinner: MySpinner, select: (Int) -> Unit) {
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = select(position)
            override fun onNothingSelected(parent: AdapterView<*>?) = select(-1)
        }
    }

    private fun setItems(spinner: MySpinner?, items: List<String>?) {
        spinner?.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, items ?: listOf())
            .also { it.setDropDownViewResource(R.layout.item_car_no) }
    }

    private fun pickRegion() {
        RegionSelectDialog.createDialog("region").apply {
            selectedRegionsCallback = DataCallback { list ->
                regions = list.toList()
                this@UserInfoFragment.viewBinding?.area?.text = list.joinToString("") { it.name }
            }
        }.show(childFragmentManager, null)
    }

    private fun pickTime(view: TitleInputView) {
        val now = Calendar.getInstance()
        // The date picker's month is 0-based, hence month + 1. The text reads yyyy-MM-dd HH:mm:00
        // with seconds fixed at 00.
        DatePickerDialog(requireContext(), { _, year, month, day ->
            TimePickerDialog(requireContext(), { _, hour, minute ->
                view.text = String.format("%04d-%02d-%02d %02d:%02d:00", year, month + 1, day, hour, minute)
            }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show()
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun takePic(request: Int) {
        val perms = arrayOf(Manifest.permission.CAMERA)
        // Without permission this returns now, and the grant callback calls takePic again.
        if (!AppPermission.hasPermission(requireContext(), true, perms) { takePic(request) }) return
        captureUri = MediaStoreUtils.createImageUri(requireActivity().contentResolver)
        // The camera writes the full picture to captureUri, so the result's data is not read.
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, captureUri), request)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = captureUri ?: return
        // A cancelled capture leaves both the grid and the loading photo unchanged.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == REQUEST_FIELD_PIC) {
            // Inserted just before the upload tile, which stays last.
            picsAdapter.dataList.add(picsAdapter.itemCount - 1, uri)
            picsAdapter.notifyDataSetChanged()
        } else if (requestCode == REQUEST_AFTER_PIC) {
            // Reset, so the time read below is the one this watermark adds.
            AppUtils.watermarkTimeString = mutableListOf()
            val path = AppUtils.addWaterMark(requireContext(), AppUtils.getStringByUri(requireContext(), uri), 0, true)
            loadingPicTime = AppUtils.watermarkTimeString.lastOrNull() ?: ""
            // The watermarked file, not the camera's picture, is what is previewed and uploaded.
            loadingPic = Uri.fromFile(File(path))
            showAfterPic()
        }
    }

    private fun showAfterPic() {
        viewBinding?.run {
            delete.visibility = if (loadingPic == null) View.GONE else View.VISIBLE
            if (loadingPic == null) pic.setImageResource(R.drawable.ic_upload_pic) else Glide.with(this@UserInfoFragment).load(loadingPic).into(pic)
        }
    }

    /**
     * Starts location for the watermark; UserInfoPermissionCallback calls it once permission is given.
     */
    fun initLocation() {
        // Stops any earlier client, so a repeated call never leaves two running.
        locationClient?.stopLocation()
        locationClient = AMapLocationClient(requireContext()).apply {
            setLocationListener { location ->
                if (location?.errorCode == 0) {
                    AppUtils.location = LatLng(location.latitude, location.longitude)
                    AppUtils.locationStr = location.province + location.city + location.description
                }
            }
            setLocationOption(AMapLocationClientOption().apply { isNeedAddress = true })
            startLocation()
        }
    }

    override fun onDestroy() {
        // Stopped in onDestroy rather than onDestroyView, so location keeps running while the
        // fragment exists.
        locationClient?.stopLocation()
        super.onDestroy()
    }

    /**
     * A live view of the adapter's list without the two placeholder tiles. It is empty when only
     * the tiles remain.
     */
    private val fieldPics get() = picsAdapter.dataList.subList(1, picsAdapter.itemCount - 1)

    private fun confirm() {
        val vb = viewBinding ?: return
        val error = when {
            // The checks run in order, and only the first failing one is shown.
            vb.contact.text.isEmpty() || !AppUtils.matchesMobile(vb.phone.text) -> "请填写联系人和正确的联系电话"
            regions.isEmpty() || vb.address.text.isEmpty() -> "请选择区域并填写详细地址"
            vm.selectedType == null || vm.selectedCar == null || vm.selectedSite == null -> "请选择垃圾类型、车辆和倾倒点"
            listOf(vb.orderTime, vb.carTime, vb.finishTime).any { it.text.isEmpty() } -> "请选择时间"
            fieldPics.isEmpty() || loadingPic == null -> "请拍摄现场照片和装车照片"
            !vb.check.isChecked -> "请勾选确认"
            else -> null
        }
        if (error != null) {
            toast(error)
            return
        }
        AppUtils.showLoading(childFragmentManager, viewLifecycleOwner)
        // Copied, because the grid's list can still change during the upload. The loading photo
        // and then send follow from uploadImgsResult.
        vm.uploadImgs(fieldPics.toList(), requireContext())
    }

    private fun uploadFailed() {
        AppUtils.dismissLoadingDialog(childFragmentManager, viewLifecycleOwner)
        toast("上传失败，请重试")
    }

    private fun send(loadingPicUrl: String) {
        val vb = viewBinding ?: return
        // Region levels that the chosen region does not reach are sent as empty codes.
        val code = { grade: Int -> regions.getOrNull(grade)?.code ?: "" }
        val req = UserInfoReq(
            vb.address.text, vb.phone.text, vb.contact.text, vm.selectedType!!.skuCode,
            code(0), code(1), code(2), code(3), fieldPicUrls, vb.remark.text.toString().trim(),
            vm.selectedCar!!.id, vb.orderTime.text, vb.finishTime.text, loadingPicUrl, vb.carTime.text,
            vm.selectedSite!!.id, loadingPicTime
        )
        // With a position the clearing goes through the fence-checked endpoint.
        if (AppUtils.location != null) vm.confirmUserInfoWithLocation(req) else vm.confirmUserInfo(req)
    }
}
