/*
 * Shows one cleanup order to a driver and lets them act on it: confirm, cancel or refuse it,
 * assign a driver to a vehicle entry, upload photos, finish weighing, call the site contact, copy
 * the order number or address, and open maps. onViewCreated hands the arguments to OrderDetailVM,
 * wires the click listener and two adapters, subscribes to the VM flows in initVM, then posts a
 * loading dialog and vm.loadData. Each successful action flow reloads the order, except cancel,
 * which sets the activity result and leaves. The order flow stores curData and redraws through
 * updateUI. Finishing a clean item needs a fix in the shared AppUtils.location, which the AMap
 * client started by initLocation fills. The answer from vm.checkLocation then picks which
 * confirmation dialog runs vm.finishClean on currentCleanItem.
 */
package com.caltano.constructionwaste.driver.ui.order

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.model.LatLng
import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.databinding.FragmentOrderDetailBinding
import com.caltano.constructionwaste.driver.handler.UserHandler
import com.caltano.constructionwaste.driver.net.resp.CleanItem
import com.caltano.constructionwaste.driver.net.resp.CleanOrderDetail
import com.caltano.constructionwaste.driver.net.resp.CleanSiteAddress
import com.caltano.constructionwaste.driver.net.resp.DriverInfo
import com.caltano.constructionwaste.driver.net.resq.CheckLocationReq
import com.caltano.constructionwaste.driver.ui.base.AppFragment
import com.caltano.constructionwaste.driver.ui.base.BaseEvent
import com.caltano.constructionwaste.driver.ui.order.adapter.CarAction
import com.caltano.constructionwaste.driver.ui.order.adapter.CarsAdapter
import com.caltano.constructionwaste.driver.ui.order.adapter.WastePicAdapter
import com.caltano.constructionwaste.driver.ui.widget.CommonDialog
import com.caltano.constructionwaste.driver.ui.widget.PicsGalleryFragment
import com.caltano.constructionwaste.driver.ui.widget.RefuseOrderDialog
import com.caltano.constructionwaste.driver.ui.widget.SpaceDividerItemDecoration
import com.caltano.constructionwaste.driver.ui.widget.UploadPicDialog
import com.caltano.constructionwaste.driver.utils.AppPermission
import com.caltano.constructionwaste.driver.utils.AppUtils
import com.caltano.constructionwaste.driver.utils.DataCallback
import com.caltano.constructionwaste.driver.utils.collectWithLifecycle
import com.caltano.constructionwaste.driver.utils.toast
import com.caltano.constructionwaste.driver.ui.order.vm.OrderDetailVM
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.yanzhenjie.permission.AndPermission

import org.greenrobot.eventbus.EventBus

/**
 * Acts as its own click listener: onClick compares the tapped view with the binding's views to
 * pick the handler.
 */
class OrderDetailFragment : AppFragment<FragmentOrderDetailBinding>(), View.OnClickListener {
    val vm:OrderDetailVM by viewModels()
    /**
     * Toggled by tapping headBG; true shows head1 with total weight and volume, false shows head2
     * with weighTotal() alone.
     */
    var isPredict = true

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentOrderDetailBinding {
        return FragmentOrderDetailBinding.inflate(inflater, container, false)
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume without prompting for permission, so the shared location is cleared
        // and the updates restart each time the screen comes back.
        initLocation(false)
        requireActivity().window.statusBarColor = ContextCompat.getColor(requireContext(),R.color.light_blue)
    }

    var carsAdapter: CarsAdapter? = null
    var wastePicsAdapter: WastePicAdapter? = null
    /**
     * Set only by a successful orderDetailFlow result; updateUI, cancelOrder and refuseOrder all
     * read it, and it stays null until the first load succeeds.
     */
    var curData: CleanOrderDetail? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments reach the VM before any other VM call in this method.
        vm.parseArgs(arguments)
        viewBinding?.run {
            titlebar.init(requireActivity(), R.string.order_detail)
            contactUser.setOnClickListener(this@OrderDetailFragment)
            goCleanAddress.setOnClickListener(this@OrderDetailFragment)
            cancelOrder.setOnClickListener(this@OrderDetailFragment)
            refuseOrder.setOnClickListener(this@OrderDetailFragment)
            orderNoCopy.setOnClickListener(this@OrderDetailFragment)
            address.setOnClickListener(this@OrderDetailFragment)
            orderNo.setOnClickListener(this@OrderDetailFragment)
            goCustomer.setOnClickListener(this@OrderDetailFragment)
            headBG.setOnClickListener(this@OrderDetailFragment)
            btnGo.setOnClickListener(this@OrderDetailFragment)
            btnContact.setOnClickListener(this@OrderDetailFragment)
            CarsAdapter().also { adapter ->
                curData?.let {
                    adapter.initiator = it.initiator
                }
                // Hands clickCarActionView the item at the tapped position together with the
                // Bundle that carries the "action" code.
                adapter.setViewholderClickListener { v, position, data ->
                    clickCarActionView(v, adapter.dataList[position], data)
                }
                carsAdapter = adapter
                carsRecycleView.run {
                    layoutManager = LinearLayoutManager(context)
                    val itemDecoration = SpaceDividerItemDecoration(context, RecyclerView.VERTICAL)
                    itemDecoration.setDividerSize(0, 1)
                    itemDecoration.setDrawable(ColorDrawable(Color.LTGRAY))
                    addItemDecoration(itemDecoration)
                    setAdapter(carsAdapter)
                }
            }
            WastePicAdapter().also { adapter ->
                adapter.setViewholderClickListener { v, position, data ->
                    clickWastePicView(v, position)
                }
                wastePicsAdapter = adapter
                wastePicRecyclerView.run {
                    layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    val itemDecoration =
                        SpaceDividerItemDecoration(context, RecyclerView.HORIZONTAL)
                    // Horizontal picture strip spaced by twice the meta_2 dimension.
                    itemDecoration.setDividerSize(resources.getDimensionPixelSize(R.dimen.meta_2) * 2, 0)
                    addItemDecoration(itemDecoration)
                    setAdapter(wastePicsAdapter)
                }
            }
        }
        // The collectors are bound to viewLifecycleOwner, so they stop with the view; they are
        // subscribed before the posted first load runs.
        initVM()
        initLocation(false)
        // Posting defers the loading dialog and the first load until after this method returns.
        view.post {
            AppUtils.showLoading(childFragmentManager,viewLifecycleOwner)
            vm.loadData()
        }
    }

    /**
     * Subscribes to every VM result flow. The order flow dismisses the loading dialog, so action
     * flows that reload only need to show it again.
     */
    fun initVM(){
        vm.orderDetailFlow.collectWithLifecycle(viewLifecycleOwner){ data->
            AppUtils.dismissLoadingDialog(childFragmentManager,viewLifecycleOwner)
            if (data.success()){
                curData = data.data
                carsAdapter?.initiator = curData!!.initiator
                carsAdapter?.notifyDataSetChanged()
                updateUI()
                // With a null code, setResult sends the order's own status and JSON, so the caller
                // gets the refreshed order even if the user simply goes back.
                setResult(null)
            }else {
                toast(data.errMsg())
            }
        }
        // On success it shows loading and reloads; the dialog is dismissed later by the
        // orderDetailFlow collector.
        vm.setCleanerFlow.collectWithLifecycle(viewLifecycleOwner){ data->
            if (data.success()){
                AppUtils.showLoading(childFragmentManager,viewLifecycleOwner)
                vm.loadData()
                toast("指派成功")
            }  else {
                toast(data.errMsg())
            }
        }
        vm.finishCleanFlow.collectWithLifecycle(viewLifecycleOwner){ data->
            AppUtils.dismissLoadingDialog(childFragmentManager,viewLifecycleOwner)

            if (data.success()){
                toast("操作成功")
                AppUtils.showLoading(childFragmentManager,viewLifecycleOwner)
                vm.loadData()
            }  else {
                toast(data.errMsg())
            }
        }
        vm.cancelOrderFlow.collectWithLifecycle(viewLifecycleOwner){ data->
            if (data.success()){
                toast("操作成功")
                // 200 overrides the order's status in the result intent before leaving the screen.
                setResult(200)
                goBack()
            }else {
                toast(data.errMsg())
            }
        }
        vm.checkLocationFlow.collectWithLifecycle(viewLifecycleOwner){
            // Only an explicit true takes the plain confirm dialog; false or null takes the
            // warning dialog. Both confirm buttons finish currentCleanItem, which was stored just
            // before checkLocation was called.
            if (it.data == true){
                CommonDialog.newInstance("是否确认完成过磅?", confirmText = "过磅完成", cancelText = "取消", onClickCallback = object :
                    CommonDialog.OnClickButtonListener {
                    override fun onClickConfirmCallback() {
                        vm.finishClean(currentCleanItem!!)
                    }

                    override fun onClickCancelCallback() {
                    }

                }).show(childFragmentManager,"")
            }else {
                CommonDialog.newInstance("当前定位不在去向处置场地电子围栏内，是否确认完成?", onClickCallback = object :
                    CommonDialog.OnClickButtonListener {
                    override fun onClickConfirmCallback() {
                        vm.finishClean(currentCleanItem!!)
                    }

                    override fun onClickCancelCallback() {
                    }

                }).show(childFragmentManager,"")
            }
        }
    }

    /**
     * Redraws every field from curData and does nothing while it is null; it runs after each load
     * and on each headBG toggle.
     */
    private fun updateUI(){
        val data = curData ?: return
        viewBinding?.run {
            orderState.text = data.statusDes()
            // Status 22 is drawn green and every other status blue.
            orderState.setTextColor(if (data.status == 22) ContextCompat.getColor(requireContext(),R.color.txt_green) else ContextCompat.getColor(requireContext(),R.color.txt_blue_1))
            address.text = data.userAddress()
            val endTime = data.clearEndTime
            // The end part keeps only the text after the last space: an end time whose last part
            // is 18:30:00 becomes "-18:30:00" before timeStrDeleteSecond; an empty or null end
            // time passes "".
            time.text = "(预约时间：${AppUtils.timeStrDeleteSecond(data.clearTime)}${AppUtils.timeStrDeleteSecond(if (endTime.isNullOrEmpty()) "" else "-" + endTime.split(" ").last())})"
            name.setText("${data.fieldPerson} ${data.fieldPhone}")
            orderNo.setText(data.mainOrderNo)
            // The grey span covers characters 0 to 3, exactly the three-character label, so a null
            // remark leaves only the grey label.
            wasteRemark.setText(SpannableString("备注：${data.customerRemark ?: ""}").apply {
                setSpan(ForegroundColorSpan(Color.parseColor("#979797")), 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            })
            carType.setText("(${data.carTypeName})")
            carsAdapter?.setDataList(data.detail,false)
            wastePicsAdapter?.setDataList(data.fieldPics,false)
            //附加按钮
            refuseOrder.visibility = View.GONE
            cancelOrder.visibility = View.GONE
            // In status 20 the cancelOrder button is relabelled as a blue confirm button;
            // cancelOrder() checks the same status and confirms instead of cancelling.
            if (data.status == 20){
                cancelOrder.text = "确认订单"
                cancelOrder.setTextColor(Color.parseColor("#319CFF"))
                cancelOrder.visibility = View.VISIBLE
            } else if (data.status == 21){
                cancelOrder.text = "取消订单"
                cancelOrder.setTextColor(Color.parseColor("#212121"))
                cancelOrder.visibility = View.VISIBLE
                refuseOrder.visibility = View.VISIBLE
                // With initiator 2 only refuseOrder stays, relabelled; refuseOrder() then finishes
                // the first detail item.
                if (data.initiator == 2){
                    cancelOrder.visibility = View.GONE
                    refuseOrder.setText("过磅完成")
                }else {
                    // Otherwise both buttons show only while no detail item has a photographTime.
                    // For example, three items with one photographed hide both, and a null or
                    // empty list keeps both visible.
                    val list  = data.detail
                    var isAllNotStartClean = true
                    if (list != null){
                        for (item in list){
                            if (!item.photographTime.isNullOrEmpty()){
                                isAllNotStartClean = false
                            }
                        }
                    }
                    //未开始拍照
                    cancelOrder.visibility = if(isAllNotStartClean) View.VISIBLE else View.GONE
                    refuseOrder.visibility = if(isAllNotStartClean) View.VISIBLE else View.GONE
                }
            }
            // Predicted view shows weight and volume, for example "5吨 / 3m³"; the other view shows
            // only weighTotal().
            if (isPredict){
                head1.visibility = View.VISIBLE
                head2.visibility = View.GONE
                estimateWeight.text = "${data.totalWeight}吨 / ${data.totalVolume}m³"
            }else {
                head1.visibility = View.GONE
                head2.visibility = View.VISIBLE
                estimateWeight.text = "${data.weighTotal()}吨"
            }
        }
    }

    /**
     * Paints the value part black: title "No." and value "12" give a span from 3 to 5 over the
     * whole 5-character text.
     */
    fun setTitleText(view: TextView, title:String, value:String){
        val curSp = SpannableString("${title}${value}")
        curSp.setSpan(ForegroundColorSpan(Color.BLACK),title.length,curSp.length,Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        view.text = curSp
    }

    override fun onClick(v: View?) {
        // Matching is by equality with the binding's views; with a null binding no branch matches,
        // and a non-null view falls to else. Two pairs share handlers: orderNo and orderNoCopy,
        // and goCustomer and btnGo.
        when (v) {
            viewBinding?.contactUser -> { contactUser(v) }
            viewBinding?.goCleanAddress -> { goCleanAddressOrConfirmOrder(v) }
            viewBinding?.cancelOrder -> { cancelOrder() }
            viewBinding?.refuseOrder -> { refuseOrder() }
            viewBinding?.address -> { copyUserAddress() }
            viewBinding?.orderNo -> {copyOrderNo(v)}
            viewBinding?.orderNoCopy -> {copyOrderNo(v)}
            viewBinding?.goCustomer -> {goUserAddress()}
            viewBinding?.headBG ->{
                isPredict = !isPredict
                updateUI()
            }
            viewBinding?.btnGo -> {goUserAddress()}
            viewBinding?.btnContact -> {contactUser(v)}
            else ->{}
        }
    }

    fun clickCarActionView(
        v: View?,
        data: CleanItem,
        clickData: Bundle?
    ){
        // A missing Bundle or key gives -1, and any negative code is ignored.
        val action = clickData?.getInt("action", -1) ?: -1
        if (action < 0) return
        v?.isClickable = false
        if (action == CarAction.SetCleaner.code){
            // The dialog opens with the drivers the VM holds now; if there are none it starts
            // loading them right after, and the dialog is already showing.
            ChooseDriverDialog.create("指派清运", vm.allDrivers,
                object : DataCallback<DriverInfo> {
                override fun onCallback(driver: DriverInfo) {
                    setCleaner(driver)
                }
            }).show(childFragmentManager,null)
            if (vm.allDrivers.isNullOrEmpty() ){
                vm.loadDrivers(true)
            }
        } else if (action == CarAction.FinishClean.code){
            // With no photos yet, the upload dialog comes first; its confirm reloads the detail
            // and the location check is skipped. A missing carTypeId is sent as 0.
            if (data.photographPhotos.isNullOrEmpty()){
                UploadPicDialog.newInstance(data.id, vm.orderDetail?.carTypeId ?: 0, object : UploadPicDialog.OnClickButtonListener{
                    override fun onClickConfirmCallback() {
                        vm.loadOrderDetail()
                    }
                }).show(childFragmentManager,"")
            }else {
                // A null fix or a latitude of exactly 0.0 counts as no fix. With coarse permission
                // the dialog only explains the precise-location setting; without it, confirming
                // posts an UPDATE_LOCATION event on the default EventBus.
                if (AppUtils.location == null || AppUtils.location!!.latitude == 0.0){
                    if ( AndPermission.hasPermissions(context!!, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION))){
                        //已开启定位
                        CommonDialog.newInstance("需要在设置里开启<甬废清司机端>的精准定位服务", onClickCallback = object : CommonDialog.OnClickButtonListener {
                            override fun onClickConfirmCallback() {
                            }

                            override fun onClickCancelCallback() {
                            }

                        }, singleButton = true).show(childFragmentManager,"")
                    }else {
                        CommonDialog.newInstance("当前未打开定位，请前往设置界面打开定位再试", onClickCallback = object : CommonDialog.OnClickButtonListener {
                            override fun onClickConfirmCallback() {
                                EventBus.getDefault().post(BaseEvent<Any>("UPDATE_LOCATION"))
                            }

                            override fun onClickCancelCallback() {
                            }

                        }, singleButton = true).show(requireActivity().supportFragmentManager,"commonDialog")
                    }
                    return
                }else {
                    // Stored before the check so the checkLocationFlow dialogs know which item to
                    // finish.
                    currentCleanItem = data
                    vm.checkLocation(CheckLocationReq(data.id.toString(),AppUtils.location!!.latitude,AppUtils.location!!.longitude))
                }
            }
        } else if (action == CarAction.CleanInfo.code){
            // Only items with a positive id open the detail sheet.
            if (data.id > 0){
                CleanInfoFragment.newInstance(data.id.toString()).show(childFragmentManager,null)
            }
        }
        v?.isClickable = true
    }

    /**
     * Turns every picture string in the adapter into a Uri and opens the gallery at the tapped
     * position.
     */
    fun clickWastePicView(
        v: View?,
        position: Int
    ){
        v?.isClickable = false
        val imageUris = ArrayList<Uri>()
        wastePicsAdapter?.dataList!!.forEach {
            imageUris.add(it.toUri())
        }
        PicsGalleryFragment.createFragment("", imageUris, position)
            .show(childFragmentManager, null)
        v?.isClickable = true
    }

    fun contactUser(v:View?){
        v?.isClickable = false
        // Dials the phone held by the VM's order detail; nothing happens when the detail or phone
        // is null.
        vm.orderDetail?.fieldPhone?.let {
            AppUtils.makeCall(requireActivity(), it)
        }
        v?.isClickable = true
    }

    fun goCleanAddressOrConfirmOrder(v:View?){
        v?.isClickable = false
        // Status 20 confirms the order behind a loading dialog. Any other status offers the VM's
        // dump sites and opens maps for the chosen one; with a null site list nothing opens.
        if (vm.orderDetail?.status == 20){
            AppUtils.showLoading(childFragmentManager,viewLifecycleOwner)
            vm.confirmOrder()
        }else {
            vm.cleanSiteAddress?.let { sites ->
                ChooseSiteDialog.create("请选择倾倒点", sites, object :
                    DataCallback<CleanSiteAddress> {
                    override fun onCallback(data: CleanSiteAddress) {
                        vm.openMap(data)
                    }

                }).show(childFragmentManager, null)
            }
        }
        v?.isClickable = true
    }

    /**
     * Three outcomes. Status 20 asks, then confirms. Initiator 2 collects a reason code for
     * vm.refuseOrder. Any other case asks, then calls vm.cancelOrder.
     */
    private fun cancelOrder() {
        if (curData?.status == 20){
            CommonDialog.newInstance("是否确认接单", onClickCallback = object : CommonDialog.OnClickButtonListener {
                override fun onClickConfirmCallback() {
                    vm.confirmOrder()
                }
                override fun onClickCancelCallback() {
                }
            }).show(childFragmentManager, "")
        } else {
            //放弃订单，弹出原因输入
            if (curData?.initiator == 2){
                RefuseOrderDialog.createDialog(object :DataCallback<Int>{
                    override fun onCallback(data: Int) {
                        vm.refuseOrder(data)
                    }
                }).show(childFragmentManager, null)
            }else {
                CommonDialog.newInstance("取消接单后，订单会回到接单大厅，是否确认操作", onClickCallback = object : CommonDialog.OnClickButtonListener {
                    override fun onClickConfirmCallback() {
                        vm.cancelOrder()
                    }
                    override fun onClickCancelCallback() {
                    }
                }).show(childFragmentManager, "")
            }
        }
    }

    /**
     * With initiator 2 this button finishes weighing for the first detail item. Otherwise it
     * collects an Int reason from RefuseOrderDialog and passes it to vm.refuseOrder.
     */
    private fun refuseOrder() {
        //过磅完成
        if (curData?.initiator == 2){
            finishClean(curData!!.detail!!.first())
            return
        }
        RefuseOrderDialog.createDialog(object :DataCallback<Int>{
            override fun onCallback(data: Int) {
                vm.refuseOrder(data)
            }

        }).show(childFragmentManager, null)
    }

    /**
     * Written just before each checkLocation call and read by both confirm dialogs in
     * checkLocationFlow.
     */
    var currentCleanItem:CleanItem?=null
    /**
     * Same fix check as the FinishClean path in clickCarActionView. Here, though, the
     * no-permission dialog's confirm restarts location with a permission prompt through
     * initLocation(true).
     */
    private fun finishClean(data:CleanItem){
        if (AppUtils.location == null || AppUtils.location!!.latitude == 0.0){
            if ( AndPermission.hasPermissions(context!!, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)) ){
                //已开启定位
                CommonDialog.newInstance("需要在设置里开启<甬废清司机端>的精准定位服务", onClickCallback = object : CommonDialog.OnClickButtonListener {
                    override fun onClickConfirmCallback() {
                    }

                    override fun onClickCancelCallback() {
                    }

                }, singleButton = true).show(childFragmentManager,"")
            }else {
                CommonDialog.newInstance("当前未打开定位，请前往设置界面打开定位再试", onClickCallback = object : CommonDialog.OnClickButtonListener {
                    override fun onClickConfirmCallback() {
                        initLocation(true)
                    }
                    override fun onClickCancelCallback() {
                    }

                }, singleButton = true).show(childFragmentManager,"")
            }

        }else {
            currentCleanItem = data
            vm.checkLocation(CheckLocationReq(data.id.toString(),AppUtils.location!!.latitude,AppUtils.location!!.longitude))
        }
    }

    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    /**
     * A result is stored only when fine location is granted and errorCode is 0. The address string
     * joins province, city and description with no separator.
     */
    private val mLocationListener = AMapLocationListener { loc ->
        if (null != loc){
            if (AndPermission.hasPermissions(context!!, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))){
                if(loc.errorCode == 0){
                    AppUtils.location = LatLng(loc.latitude,loc.longitude)
                    AppUtils.locationStr = loc.province+loc.city+loc.description
                }
            }
        }
    }


    /**
     * Each call clears the shared AppUtils.location and locationStr before anything else, so
     * finish-clean checks see no fix until the client reports a new one. Returns early when not
     * logged in. Without fine-location permission it starts the client only while the
     * "show_permission" flag is still true. needShowPermission only decides whether to ask first.
     */
    fun initLocation(needShowPermission: Boolean){
        if (!UserHandler.isLogined()){
            return
        }
        AppUtils.location = null
        AppUtils.locationStr = null
        if (!AndPermission.hasPermissions(context!!, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))){
            if (MMKV.defaultMMKV()?.getBoolean("show_permission",true) == true){
                if (needShowPermission){
                    requestPermission()
                }
            }else return
        }
        // Each call builds a fresh option for the fragment's one client: continuous updates every
        // 30 s, a 20 s request timeout, with address and cache enabled.
        mLocationOption = AMapLocationClientOption()
        // The client is built once per fragment and reused; the listener is attached only when it
        // is built.
        mLocationClient = mLocationClient ?: AMapLocationClient(activity).apply {
            setLocationListener(mLocationListener)
        }
        mLocationOption!!.locationMode = (AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)//设置定位模式为高精度模式
        mLocationOption!!.isOnceLocation =false
        mLocationOption!!.interval = 30 * 1000
        mLocationOption!!.isNeedAddress = true //设置是否返回地址信息
        mLocationOption!!.isMockEnable = true
        //设置定位请求超时时间
        mLocationOption!!.httpTimeOut = 20000
        mLocationOption!!.isLocationCacheEnable = true//设置是否开启定位缓存机制
        mLocationOption!!.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.Transport
        mLocationClient!!.setLocationOption(mLocationOption)
        // Stopping first means each call restarts the updates with the option just set.
        mLocationClient!!.stopLocation()
        mLocationClient!!.startLocation()
    }

    /**
     * Updates run from the first initLocation call until the fragment itself is destroyed, not
     * just its view.
     */
    override fun onDestroy() {
        super.onDestroy()
        mLocationClient?.stopLocation()
    }

    /**
     * Either answer stores show_permission as false. From then on initLocation never prompts, and
     * without fine permission it returns before starting the client. Agreeing requests the
     * permission, and its callback reruns initLocation(true).
     */
    fun requestPermission() {
        CommonDialog.newInstance("是否同意打开定位权限", confirmText = "同意", cancelText = "拒绝", onClickCallback = object : CommonDialog.OnClickButtonListener {
            override fun onClickConfirmCallback() {
                MMKV.defaultMMKV()?.putBoolean("show_permission",false)
                AppPermission.hasPermission(requireContext(),true, arrayOf( Manifest.permission.ACCESS_FINE_LOCATION),object :DataCallback<List<String>>{
                    override fun onCallback(data: List<String>) {
                        initLocation(true)
                    }

                })
            }

            override fun onClickCancelCallback() {
                MMKV.defaultMMKV()?.putBoolean("show_permission",false)
            }

        }).show(childFragmentManager,"")
    }

    fun copyUserAddress(){
        // Copies the address only when the VM holds an order detail with an address.
        vm.orderDetail?.userAddress()?.let {
            AppUtils.copyToClipboard(it)
        }
    }

    fun goUserAddress(){
        // Navigation to the customer address is left to the VM.
        vm.goUserAddress()
    }

    /**
     * Assigns the chosen driver to the adapter's last clicked item; if no item was clicked,
     * nothing is sent.
     */
    fun setCleaner(driver:DriverInfo){
        carsAdapter?.lastClickItem?.let {
            vm.setCleaner(driver,it.id)
        }
    }

    fun copyOrderNo(v:View?){
        // Copies the main order number only when the VM holds it.
        vm.orderDetail?.mainOrderNo?.let {
            AppUtils.copyToClipboard(it)
        }
    }

    /**
     * Writes nothing when the VM has no orderId. A non-null code wins: setResult(200) sends status
     * 200, while setResult(null) sends the order's own status, such as 21. The JSON of the order
     * is added only when the VM holds one.
     */
    fun setResult(code:Int?){
        vm.orderId?.let {
            val intent = Intent()
            intent.putExtra("orderId",it)
            intent.putExtra("status",code)

            vm.orderDetail?.let { orderDetail ->
                intent.putExtra("status", code ?: orderDetail.status)
                intent.putExtra("order_json", Gson().toJson(orderDetail))
            }
            requireActivity().setResult(Activity.RESULT_OK, intent)
        }
    }
}
