/*
 * Dialog for attaching up to three photos to an order, choosing a vehicle and a clean site from
 * two spinners, then uploading the photos and submitting them with the order. Photos arrive either
 * from the camera (onActivityResult) or from the view model's picker result, are stored by slot in
 * picList, and updateUI redraws the three slots from that list. Confirm checks the inputs,
 * watermarks each photo and calls vm.uploadImg. The uploadResult collector joins the returned URLs
 * and calls uploadToServer, and the upToServerResult collector saves the chosen site, notifies the
 * listener and dismisses. The clickable flag blocks a second submit until the current one ends in
 * failure.
 */
package com.caltano.constructionwaste.driver.ui.widget

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.SpinnerAdapter
import android.widget.Toast
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.databinding.DialogUploadPicBinding
import com.caltano.constructionwaste.driver.net.resp.CarListRsp
import com.caltano.constructionwaste.driver.net.resp.CleanSiteAddress
import com.caltano.constructionwaste.driver.ui.base.AppDialog
import com.caltano.constructionwaste.driver.ui.order.vm.UploadPicVM
import com.caltano.constructionwaste.driver.utils.AppUtils
import com.caltano.constructionwaste.driver.utils.collectWithLifecycle
import com.caltano.constructionwaste.driver.utils.toast
import com.rennoria.sdk.agent.engine.external.MethodInfo
import com.tencent.mmkv.MMKV
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import org.vallerex.rock.imagepicker.MediaStoreUtils
import java.io.File

class UploadPicDialog : AppDialog<DialogUploadPicBinding>(), View.OnClickListener {

    companion object {
        /**
         * Held statically rather than in arguments, so it is the listener from the most recent
         * newInstance call; it is invoked only after the server submit succeeds.
         */
        var mOnClickButtonListener: OnClickButtonListener? = null
        /**
         * orderId and carTypeId go into the arguments bundle so they survive fragment recreation;
         * orderId is read with !! at submit, and carTypeId falls back to 0 in onViewCreated.
         */
        fun newInstance(orderId: Long,carTypeId: Int, listener: OnClickButtonListener): UploadPicDialog {
            val args = Bundle()
            args.putLong("orderId", orderId)
            args.putInt("carTypeId", carTypeId)
            mOnClickButtonListener = listener
            val fragment = UploadPicDialog()
            fragment.arguments = args
            return fragment
        }

        /**
         * Photo URIs in slot order, which is also their display and upload order; kept in the
         * companion so every instance shares it, and emptied in onDestroy.
         */
        var picList: MutableList<Uri> = mutableListOf()
    }

    private val vm: UploadPicVM by viewModels()
    private val REQUEST_CAPTURE = 1001
    /**
     * Slot that the pending camera capture fills, set just before the camera is launched.
     */
    var currentPicIndex = 0
    /**
     * MediaStore URI the camera writes into; it is added to picList only on RESULT_OK.
     */
    var currentUri: Uri? = null
    var carTypeIdArg : Int =0

    var carAdapter: SpinnerAdapter? = null
    var siteAdapter: SpinnerAdapter? = null


    /**
     * Inflates with the fragment's own layoutInflater, without attaching to the container.
     */
    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) =
        DialogUploadPicBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The style has to be set here, before the dialog is created, to take effect.
        setStyle(STYLE_NORMAL, R.style.Dialog_Common)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        carTypeIdArg = arguments?.getInt("carTypeId",0)?:0
        initView()
        updateUI()
        // view.post queues these loads until onViewCreated returns, so the collectors registered
        // in initView are already in place when results arrive.
        view.post {
            vm.loadAllCars(carTypeIdArg)
        }


        view.post {
            vm.loadAllCleanSite()
        }
    }

    override fun onResume() {
        super.onResume()

        // Re-applied on every resume so the window stays centred.
        val window = dialog?.window
        val attrs = window?.attributes
        attrs?.gravity = Gravity.CENTER
        window?.attributes = attrs
    }

    override fun onDestroy() {
        // Empties the shared list so the next dialog opens with no photos.
        picList.clear()
        super.onDestroy()
    }

    /**
     * Maps each of the six slot views to its slot index 0 to 2; clicks from any other view do
     * nothing.
     */
    override fun onClick(v: View?) {
        MethodInfo.onClickEventEnter(v ,UploadPicDialog :: class.java )
        when (v) {
            viewBinding?.delete1 -> {
                deletePic(0)
            }

            viewBinding?.delete2 -> {
                deletePic(1)
            }

            viewBinding?.delete3 -> {
                deletePic(2)
            }

            viewBinding?.pic1 -> {
                takePic(0)
            }

            viewBinding?.pic2 -> {
                takePic(1)
            }

            viewBinding?.pic3 -> {
                takePic(2)
            }

        }
        MethodInfo.onClickEventEnd()
    }

    /**
     * With both permissions granted, records the slot, creates an output URI and starts the
     * camera. Otherwise it requests them: a grant retries, a permanent denial shows a toast naming
     * the denied permissions, and any other denial retries, which asks again.
     */
    private fun takePic(index: Int) {
        val permissions = arrayOf(
            Permission.READ_EXTERNAL_STORAGE,
            Permission.CAMERA,
        )
        if (AndPermission.hasPermissions(this, permissions)) {
            currentPicIndex = index
            currentUri = MediaStoreUtils.createImageUri(requireActivity().contentResolver)
            val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // "output" is the key MediaStore.EXTRA_OUTPUT stands for, so the full image goes to
            // currentUri.
            capture.putExtra("output", currentUri);
            startActivityForResult(capture, REQUEST_CAPTURE);
        } else {
            AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .onGranted {
                    takePic(index)
                }
                .onDenied {
                    if (AndPermission.hasAlwaysDeniedPermission(context, permissions.toList())) {
                        Toast.makeText(
                            context,
                            resources.getString(
                                R.string.request_permissions_x,
                                Permission.transformText(context, it).toString()
                            ),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        takePic(index)
                    }
                }

                .rationale { _, _, requestExecutor -> requestExecutor.execute() }
                .start()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture leaves picList unchanged.
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
            currentUri?.let {
                // A slot past the end appends instead. For example, with one photo, tapping pic3
                // (index 2) adds the photo at index 1, so it shows in the second slot.
                if (currentPicIndex >= picList.size) {
                    picList.add(it)
                } else {
                    picList[currentPicIndex] = it
                }
                updateUI()
            }
        }
    }

    private fun initView() {
        viewBinding?.CancelButton?.setOnClickListener {
            dismiss()
        }
        viewBinding?.ConfirmButton?.setOnClickListener {
            // Blocks repeat taps while a submit is in flight; every validation failure and both
            // upload-failure paths set it back to true.
            if (!clickable) {
                return@setOnClickListener
            }
            clickable = false
            if (picList.isEmpty()) {
                toast("请上传至少1张图片")
                clickable = true
                return@setOnClickListener
            }
            if (vm.selectedCar == null) {
                toast("请选择车辆")
                clickable = true
                return@setOnClickListener
            }
            if (vm.selectedSite == null) {
                toast("请选择清运点")
                clickable = true
                return@setOnClickListener
            }
            var index = 0
            var listWaterStr = mutableListOf<String>()
            var list = mutableListOf<Uri>()
            AppUtils.watermarkTimeString = listWaterStr
            picList.forEach {
                 // Each URI is turned into a path, watermarked with its position, and the returned
                 // path is wrapped as a file Uri. picList keeps the original URIs, so a retry
                 // watermarks from the originals again.
                 var picPath = AppUtils.getStringByUri(requireContext(),it)
                val waterName = AppUtils.addWaterMark(requireContext(),picPath,index,true)
                val uri = Uri.fromFile (File(waterName))
                list.add(uri)
                ++index
            }
            // The loading dialog is dismissed in the failure branch of either collector, or after
            // a successful submit.
            AppUtils.showLoading(childFragmentManager, viewLifecycleOwner)
            vm.uploadImg(list, requireContext())
        }
        viewBinding?.delete1?.setOnClickListener(this)
        viewBinding?.delete2?.setOnClickListener(this)
        viewBinding?.delete3?.setOnClickListener(this)
        viewBinding?.pic1?.setOnClickListener(this)
        viewBinding?.pic2?.setOnClickListener(this)
        viewBinding?.pic3?.setOnClickListener(this)

        vm.uploadResult.collectWithLifecycle(viewLifecycleOwner) {
            // Both a null and an empty URL list count as a failed upload.
            if (it.isNullOrEmpty()) {
                toast("上传失败，请重试")
                AppUtils.dismissLoadingDialog(childFragmentManager, viewLifecycleOwner)
                clickable = true
                return@collectWithLifecycle
            }
            // Builds a comma-separated string; for example, [a, b, c] gives "a,b,c", with no comma
            // after the last element.
            var urlStr = ""
            it.forEach { url ->
                if (url == it.last()) {
                    urlStr += url
                } else {
                    urlStr = urlStr +  "$url" +  ","
                }
            }
            // selectedSite was checked for null before the upload started, and orderId comes from
            // newInstance.
            vm.uploadToServer(arguments?.getLong("orderId", 0L) !!,urlStr,vm.selectedSite!!.id)
        }
        vm.upToServerResult.collectWithLifecycle(viewLifecycleOwner) {
            if (!it.success()) {
                AppUtils.dismissLoadingDialog(childFragmentManager, viewLifecycleOwner)
                clickable = true
                toast("上传失败，请重试")
                return@collectWithLifecycle
            }
            toast("上传照片成功")
            // Saved so bindSiteAdapter can preselect this site the next time the dialog opens.
            MMKV.defaultMMKV()?.putInt("selectedSite",vm.selectedSite!!.id)

            AppUtils.dismissLoadingDialog(childFragmentManager, viewLifecycleOwner)
            // The listener runs before the dialog dismisses itself.
            mOnClickButtonListener?.onClickConfirmCallback()
            this@UploadPicDialog.dismiss()


        }
        // Second photo source: the picker result fills slot vm.picIndex, using the same
        // append-or-replace rule as the camera.
        vm.pickImgResult.collectWithLifecycle(viewLifecycleOwner) {
            it?.let {
                if (vm.picIndex >= picList.size) {
                    picList.add(it)
                } else {
                    picList[vm.picIndex] = it
                }
                updateUI()
            }
        }

        vm.initImgPicker(this)

        // Single hint item shown until the car list arrives; bindCarsAdapter replaces it.
        carAdapter = ArrayAdapter<String>(
            requireContext(),
            android.R.layout.simple_spinner_item,
            listOf("请选择车牌号")
        ).also { adapter ->
            adapter.setDropDownViewResource(R.layout.item_car_no)
        }

        viewBinding?.selectCar?.apply {
            adapter = carAdapter
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int, id: Long
                ) {
                    MethodInfo.onItemSelectedEnter(parent ,position, UploadPicDialog :: class.java)
                    // The spinner position is passed to the view model as a car index.
                    vm.selectCarIndex(position)
                    MethodInfo.onItemSelectedEnd()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

            }
        }

        viewBinding?.clearPos?.apply {
            adapter = carAdapter
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int, id: Long
                ) {
                    MethodInfo.onItemSelectedEnter(parent ,position, UploadPicDialog :: class.java)
                    // The spinner position is passed to the view model as a site index.
                    vm.selectSiteIndex(position)
                    MethodInfo.onItemSelectedEnd()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

            }
        }

        // On success the rows are bound, with null handled by bindCarsAdapter; on failure the
        // message is toasted if one exists.
        vm.allCarsResult.collectWithLifecycle(viewLifecycleOwner) {
            when {
                it.success() -> {
                    it.data?.rows.run(this@UploadPicDialog::bindCarsAdapter)
                }
                else -> {
                    it.message?.let { message -> toast(message) }
                }
            }
        }

        vm.cleanSiteListResult.collectWithLifecycle(viewLifecycleOwner) {
            when {
                it.success() -> {
                    // The site list may be null, which bindSiteAdapter turns into an empty
                    // spinner.
                    it.data.run(this@UploadPicDialog::bindSiteAdapter)
                }
                else -> {
                    it.message?.let { message -> toast(message) }
                }
            }
        }
    }

    private fun deletePic(index: Int) {
        if (index >= picList.size) {
            return
        }
        // removeAt shifts later photos down a slot. Deleting slot 0 of three moves the other two
        // photos into slots 0 and 1.
        picList.removeAt(index)
        updateUI()
    }

    private fun updateUI() {
        val images = listOf(
            viewBinding?.pic1,
            viewBinding?.pic2,
            viewBinding?.pic3
        )
        val deletes = listOf(
            viewBinding?.delete1,
            viewBinding?.delete2,
            viewBinding?.delete3
        )
        for (i in 0..2) {
            // Slot i shows a photo only when picList holds at least i + 1 entries. With a size of
            // 2, slots 0 and 1 show photos and delete buttons, and slot 2 shows the upload
            // placeholder.
            if (picList.size < i + 1) {
                deletes[i]?.visibility = View.GONE
                images[i]?.setImageResource(R.drawable.ic_upload_pic)
            } else {
                deletes[i]?.visibility = View.VISIBLE
                // Corners are rounded with a radius of 30 px.
                Glide.with(this)
                    .load(picList[i])
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(30)))
                    .into(images[i]!!)
            }
        }
    }
    /**
     * Cars with a null carNo are left out by mapNotNull; a null or empty list leaves the spinner
     * empty.
     */
    private fun bindCarsAdapter(cars: List<CarListRsp>?) {
        val carsList = arrayListOf<String>()

        if (!cars.isNullOrEmpty()) {
            carsList.addAll(cars.mapNotNull { it.carNo })
        }

        carAdapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item,
            carsList
        ).also { adapter ->
            adapter.setDropDownViewResource(R.layout.item_car_no)
        }
        viewBinding?.selectCar?.adapter = carAdapter
    }
    private fun bindSiteAdapter(sites: List<CleanSiteAddress>?) {
        val siteNames = arrayListOf<String>()
        var mmkv = MMKV.defaultMMKV()
        var indexTemp = 0
        // A stored value of 0, or no stored value, means no site is preselected.
        var savedSiteId = mmkv?.getInt("selectedSite",0)
        if (!sites.isNullOrEmpty()) {
            // A site without a name keeps its row, so positions match the site list.
            siteNames.addAll(sites.map { it.name ?: "" })
        }
        siteAdapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item,
            siteNames
        ).also { adapter ->
            adapter.setDropDownViewResource(R.layout.item_car_no)
        }
        viewBinding?.clearPos?.adapter = siteAdapter
        // Preselect the clean site saved after the last successful upload
        if (savedSiteId!= 0) {
            // indexTemp counts from 1, so a match selects indexTemp - 1. For example, if the saved
            // id is the third site's, the selection is 2. If several sites match, the last one
            // wins.
            sites?.forEach {
                indexTemp += 1
                if (savedSiteId != null) {
                    if (it.id.equals(savedSiteId)){
                        viewBinding?.clearPos?.setSelection(indexTemp-1)
                    }
                }

            }
        }


    }

    /**
     * Submit guard read and reset by the Confirm handler and by both upload collectors.
     */
    var clickable = true


    /**
     * Callback run after the photos have been submitted successfully.
     */
    interface OnClickButtonListener {
        fun onClickConfirmCallback()

    }
}
