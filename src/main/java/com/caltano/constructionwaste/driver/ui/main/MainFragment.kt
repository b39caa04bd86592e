/*
 * Runs the driver's home screen: three order-list pages in a tab pager, a notice banner, the
 * driver's daily figures and the current address. When the view is created it builds the pages and
 * asks the view model for car types, the bound car, the profile and notices. initVM then collects
 * the view model's result streams. Those results update UserHandler and reach every page through
 * updateSubFragment. Location comes from one AMap client that initLocation (re)starts. Its
 * listener writes each fix into AppUtils and into each page. Privacy consent stored in MMKV gates
 * location on resume, and while consent is absent the order notice is fetched and shown as a
 * dialog.
 */
package com.caltano.constructionwaste.driver.ui.main

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import cn.jpush.android.api.JPushInterface
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.model.LatLng
import com.amap.api.services.core.ServiceSettings
import com.caltano.constructionwaste.driver.AppApplication
import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.databinding.FragmentMainBinding
import com.caltano.constructionwaste.driver.handler.UserHandler
import com.caltano.constructionwaste.driver.net.resp.MainNumUpdateInfo
import com.caltano.constructionwaste.driver.ui.base.AppFragment
import com.caltano.constructionwaste.driver.ui.base.BaseEvent
import com.caltano.constructionwaste.driver.ui.car.CarSelectDialog
import com.caltano.constructionwaste.driver.ui.main.vm.MainVM
import com.caltano.constructionwaste.driver.ui.mine.UserInfoFragment
import com.caltano.constructionwaste.driver.ui.widget.CommonDialog
import com.caltano.constructionwaste.driver.ui.widget.NeedKnowDialog
import com.caltano.constructionwaste.driver.utils.AppPermission
import com.caltano.constructionwaste.driver.utils.AppUtils
import com.caltano.constructionwaste.driver.utils.DataCallback
import com.caltano.constructionwaste.driver.utils.collectWithLifecycle
import com.google.android.material.tabs.TabLayoutMediator
import com.rennoria.sdk.agent.RennoRia
import com.tencent.bugly.Bugly
import com.tencent.mmkv.MMKV
import com.yanzhenjie.permission.AndPermission
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainFragment : AppFragment<FragmentMainBinding>(), View.OnClickListener {

    companion object {
        /**
         * The monitoring SDK's config address. Null reads the string resource rum_config_address;
         * set it before initTools to point the SDK at another server.
         */
        @JvmField
        var rumConfigAddress: String? = null
    }

    private val vm by viewModels<MainVM>()
    /**
     * Replaced by the three pages in onViewCreated. The location listener, search and refresh
     * paths all iterate this list, so before that point they act on an empty list.
     */
    private var fragmentList = mutableListOf<MainSubFragment>()
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    /**
     * Plain text of the latest notice that is not the order notice. Null or empty hides the banner
     * in updateUI.
     */
    private var noticeString: String? = null
    private var curLatLng: LatLng? = null
    /**
     * Description from the last successful fix. While it is null, updateUI leaves the address text
     * untouched.
     */
    private var curPosition: String? = null
    /**
     * Debounce flag for the transport button. A click clears it; the timer sets it again 1.5 s
     * later, and so does a failed change check.
     */
    private var canClickBtn = true

    /**
     * Runs for each fix from the client started in initLocation. A fix with a non-zero error code
     * is dropped, so the previous position stays in place.
     */
    private var mLocationListener = AMapLocationListener { aMapLocation ->
        aMapLocation?.run {
            if (aMapLocation.errorCode == 0) {
                curLatLng = LatLng(aMapLocation.latitude, aMapLocation.longitude)
                curPosition = aMapLocation.description
                // The shared AppUtils location is published only while fine-location permission is
                // held, but the pages below still receive the coordinates.
                if (AndPermission.hasPermissions(
                        context!!,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
                    )
                ) {
                    AppUtils.location = curLatLng
                    // Province, city and description are joined with no separator. They are filled
                    // because initLocation sets isNeedAddress.
                    AppUtils.locationStr =
                        aMapLocation.province + aMapLocation.city + aMapLocation.description
                }
                fragmentList.forEach {
                    it?.run {
                        position = curLatLng
                        updateUI()
                    }
                }
                updateUI()
            }
        }
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentMainBinding =
        FragmentMainBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        viewBinding?.run {
            btnSearch.setOnClickListener(this@MainFragment)
            btnTransport.setOnClickListener(this@MainFragment)

            val callback = object : DataCallback<MainNumUpdateInfo> {
                override fun onCallback(data: MainNumUpdateInfo) {
                }
            }
            // With three pages and a limit of 2, every page stays within the offscreen range of
            // the visible one, so switching tabs does not drop any of them.
            viewPager.offscreenPageLimit = 2
            // Each page picks its list from the status argument (1, 2 or 3). Only the first two
            // pages get updateNumCallback.
            fragmentList = arrayListOf(
                MainSubFragment().apply {
                    arguments = bundleOf("status" to 1)
                    updateNumCallback = callback
                    position = curLatLng
                },
                MainSubFragment().apply {
                    arguments = bundleOf("status" to 2)
                    updateNumCallback = callback
                    position = curLatLng
                },
                MainSubFragment().apply {
                    arguments = bundleOf("status" to 3)
                    position = curLatLng
                },
            )
            // A refresh from any page reloads the header and every page through updateSubFragment.
            fragmentList.forEach { fragment ->
                fragment.refreshCallback = (object : DataCallback<String> {
                    override fun onCallback(data: String) {
                        updateSubFragment()
                    }
                })
            }
            viewPager.adapter = FragmentPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle).apply {
                setFragments(fragmentList)
            }
            // Opens on the middle page (status 2) without a scroll animation.
            viewPager.setCurrentItem(1, false)
            val tabTitles = listOf("全部", "清运中", "已完成")
            // Titles are matched to fragmentList by index, so adding a page needs a title added
            // here as well.
            TabLayoutMediator(
                tablayout, viewPager
            ) { tab, position ->
                tab.customView = getTabView(tabTitles[position])
            }.attach()

        }
        // Car types are fetched only while AppUtils holds none.
        if (AppUtils.carTypeList == null) vm.getCarType()
        vm.getBindCar()
        vm.getMineInfo()
        vm.getNotice("公告")
        val defaultMMKV = MMKV.defaultMMKV()
        requireActivity().window.statusBarColor = ContextCompat.getColor(requireContext(), R.color.statusbar)
        updateUI()
        initTools()
        initVM()
        // Without stored privacy consent the order notice is requested. noticeResult turns that
        // notice into a NeedKnowDialog instead of the banner.
        if (!defaultMMKV?.getBoolean("agree_privacy",false)!!) {
            vm.getNotice("接单须知")
        }
    }

    /**
     * Delivered on the main thread. Only UPDATE_LOCATION is handled, and it restarts location with
     * fresh options.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: BaseEvent<*>?) {
        event?.run {
            when (msgType) {
                "UPDATE_LOCATION" -> {
                    initLocation()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Registered in onViewCreated, which runs again when the view is built anew.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Location stops with the fragment rather than with its view, so a rebuilt view keeps the same
     * running client.
     */
    override fun onDestroy() {
        super.onDestroy()
        mLocationClient?.stopLocation()
    }

    /**
     * Inflated with a null parent, so layout params on the XML root are not applied. The selector
     * background gives the tab its selected and unselected look.
     */
    private fun getTabView(title: String): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_tab_view2, null)
        val titleView = view.findViewById<View>(R.id.tv) as TextView
        val layout = view.findViewById<View>(R.id.layout) as LinearLayout
        layout.setBackgroundResource(R.drawable.selector_icon_tab)
        titleView.text = title
        return view
    }

    /**
     * Called from onViewCreated and again on every onResume, and skipped until a user is logged
     * in. The two ServiceSettings calls record that the AMap privacy notice was shown and agreed,
     * which that SDK checks before its services run.
     */
    fun initTools() {
        if (!UserHandler.isLogined()) return
        JPushInterface.init(AppApplication.appContext)
        RennoRia.withAppID("YOUR_RUM_APP_ID")
            .withConfigAddress(rumConfigAddress ?: getString(R.string.rum_config_address))
            .start(AppApplication.appContext)
        Bugly.init(requireContext(), "YOUR_BUGLY_APP_ID", false)
        ServiceSettings.updatePrivacyShow(requireContext(), true, true)
        ServiceSettings.updatePrivacyAgree(requireContext(), true)
    }

    /**
     * Only indices 0 and 1 have titles; a larger index returns at once. Example: index 0 with 3
     * gives " 待清运 (3)", which is 8 characters long. The red span from 5 to 8 covers "(3)" because
     * each padded title is exactly 5 characters.
     */
    fun updateTabNumber(index: Int, number: Number) {
        if (index >= 2) {
            return;
        }
        viewBinding?.run {
            val tabTitles = listOf(" 待清运 ", " 清运中 ")

            val item = tablayout.getTabAt(index)
            var title = tabTitles[index]
            // A zero count shows the padded title alone, with no brackets.
            if (number == 0) {
                item?.text = title
            } else {
                title = "$title($number)"
                val ssb = SpannableString(title)
                // 高亮标签中的数量部分
                ssb.setSpan(object : CharacterStyle() {
                    override fun updateDrawState(tp: TextPaint) {
                        tp.color = Color.RED
                    }
                }, 5, title.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                item?.text = ssb
            }
        }
    }

    /**
     * Each handler ignores unsuccessful responses, except driverChangeResult, which handles
     * failure too.
     */
    private fun initVM() {
        vm.getCarResult.collectWithLifecycle(viewLifecycleOwner) { response ->
            if (response.success()) {
                response.data?.run {
                    UserHandler.selectedCar = this
                    updateSubFragment()
                } ?: CarSelectDialog.createDialog().apply {
                    // No car bound yet: the driver binds one, which is then fetched as above.
                    setCallback { dismiss(); vm.getBindCar() }
                }.show(childFragmentManager, null)
            }
        }
        // Handled like getCarResult, except that a null car opens no dialog.
        vm.bindCarResult.collectWithLifecycle(viewLifecycleOwner) { response ->
            if (response.success()) {
                response.data?.run {
                    UserHandler.selectedCar = this
                    updateSubFragment()
                }
            }
        }
        vm.noticeResult.collectWithLifecycle(viewLifecycleOwner) { response ->
            if (response.success()) {
                response.data?.run {
                    // 接单须知弹窗
                    val content = Html.fromHtml(content).toString()
                    if (name.contains("接单须知")) {
                        NeedKnowDialog.createDialog(content) {
                            // Confirming the order notice goes on to request the privacy notice.
                            vm.getPrivacyNotice()
                        }.show(childFragmentManager, null)
                    } else {
                        noticeString = content
                        updateUI()
                    }
                }
            }
        }
        // Fills the header with the name, the phone and the three daily figures, then caches the
        // profile in UserHandler.
        vm.mineInfoResult.collectWithLifecycle(viewLifecycleOwner) { response ->
            if (response.success()) {
                response.data?.run {
                    viewBinding?.name?.text = name
                    viewBinding?.phone?.text = phone
                    viewBinding?.data1?.text = "${orderNumDay}"
                    viewBinding?.data2?.text = "${completeOrderNumDay}"
                    viewBinding?.data3?.text = "${turnoverDay}"
                    UserHandler.userInfo = this
                }
            }
        }
        // On success the profile sheet opens. On failure the message is shown, the stored user is
        // cleared and the app restarts.
        vm.driverChangeResult.collectWithLifecycle(viewLifecycleOwner) { response ->
            if (response.success()) {
                UserInfoFragment.newInstance().show(childFragmentManager,null)
            } else {
                Toast.makeText(AppApplication.appContext,response.message!!,Toast.LENGTH_LONG).show()
                UserHandler.putUser(null)
                AppUtils.restartApp()
                canClickBtn = true

            }
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            viewBinding?.btnSearch -> {
                // The search box text is sent to every page. The keyboard is then hidden using the
                // clicked button's window token.
                fragmentList.forEach {
                    it?.setSearch(viewBinding?.search!!.text.toString())
                }
                val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)
                        as InputMethodManager
                imm.hideSoftInputFromWindow(v!!.windowToken, 0)
            }
            viewBinding?.btnTransport -> { //转运
                // Clicks inside the 1.5 s window are ignored, so one press issues one change
                // check.
                if (!canClickBtn) {
                    return
                }
                canClickBtn = false
                vm.getDriverIsChange()
                // Only onFinish matters: it re-enables the button 1500 ms later, whether or not
                // the check has answered.
                object : CountDownTimer(1500, 1500) {

                    override fun onTick(millis: Long) {

                    }

                    override fun onFinish() {
                        canClickBtn = true
                    }

                }.start()
            }
        }
    }

    /**
     * Full refresh after a car is set or a page asks for one. It updates the banner and address,
     * re-requests profile figures, then updates and reloads each page's list.
     */
    private fun updateSubFragment() {
        updateUI()
        vm.getMineInfo()
        fragmentList.forEach {
            it.updateUI()
            it.loadList()
        }
    }

    /**
     * Safe to call before the view exists, because viewBinding is null-checked. The banner follows
     * noticeString on every call.
     */
    private fun updateUI() {
        viewBinding?.run {
            if (noticeString.isNullOrEmpty()) {
                notice.visibility = View.GONE
            } else {
                notice.visibility = View.VISIBLE
                notice.setText(noticeString)
            }
            if (curPosition != null) {
                address.text = curPosition
            }
        }
    }

    /**
     * Clears the shared location first, so no old fix is kept across a restart or while permission
     * is missing.
     */
    fun initLocation() {
        if (!UserHandler.isLogined()) return;
        AppUtils.location = null
        AppUtils.locationStr = null
        if (!AndPermission.hasPermissions(context!!, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))) {
            // show_permission defaults to true, and both dialog buttons set it to false. After
            // either answer, later calls return without prompting and without location.
            if (MMKV.defaultMMKV()?.getBoolean("show_permission",true) == true) {
                requestPermission()
            }
            return
        }
        //初始化定位参数
        mLocationOption = AMapLocationClientOption()
        //初始化定位: one client for the fragment, restarted below with the new options
        mLocationClient = mLocationClient ?: AMapLocationClient(activity).apply { setLocationListener(mLocationListener); }
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置是否单次定位
        mLocationOption?.isOnceLocation = false
        //设置定位间隔,单位毫秒
        mLocationOption?.interval = 30 * 1000
        // Address lookup fills the province, city and description that the listener reads.
        mLocationOption?.isNeedAddress = true
        //设置是否允许模拟位置
        mLocationOption?.isMockEnable = true
        //请求超时时间,单位毫秒
        mLocationOption?.httpTimeOut = 20000
        //开启缓存机制
        mLocationOption?.isLocationCacheEnable = true
        //设置定位场景
        mLocationOption?.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.Transport;

        // Stopping before starting makes the new options, including the 30 s interval, take effect
        // on a client that is already running.
        if (mLocationClient != null) {
            mLocationClient?.setLocationOption(mLocationOption)
            mLocationClient?.stopLocation()
            mLocationClient?.startLocation()
        }
    }

    /**
     * Runs after onViewCreated, so this status bar colour replaces the one set there. Location
     * starts here only once privacy consent is stored.
     */
    override fun onResume() {
        super.onResume()
        initTools()
        vm.getMineInfo()
        if (MMKV.defaultMMKV()?.getBoolean("agree_privacy",false)!!) {
            initLocation()
        }
        requireActivity().window.statusBarColor = ContextCompat.getColor(requireContext(), R.color.title_blue)
    }

    /**
     * Asks before requesting fine location. On agreement, the permission helper's callback
     * re-enters initLocation, which repeats the permission check.
     */
    fun requestPermission() {
        CommonDialog.newInstance(
            "显示附近的订单需要开启定位权限，是否同意",
            null,
            "同意",
            "拒绝",
            object : CommonDialog.OnClickButtonListener {
                override fun onClickConfirmCallback() {
                    MMKV.defaultMMKV()?.putBoolean("show_permission",false)
                    val ok = object : DataCallback<List<String>> {
                        override fun onCallback(data: List<String>) {
                            initLocation()
                        }
                    }
                    AppPermission.hasPermission(
                        requireContext(),
                        true,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        ok
                    )
                }
                override fun onClickCancelCallback() {
                    MMKV.defaultMMKV()?.putBoolean("show_permission",false)
                }
            },
            false,
            null
        ).show(childFragmentManager, "")
    }
}
