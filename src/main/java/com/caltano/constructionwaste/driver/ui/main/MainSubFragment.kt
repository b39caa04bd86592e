/*
 * Shows one tab of the driver's order list, filtered by the "status" argument, a search string and
 * a selected month, and lets the driver act on each order. onCreate registers the order-detail
 * result launcher, and onViewCreated wires up the month picker, the item click handling, paging
 * and the view-model collectors, then sets inited. Every list load goes through loadList into
 * MainVM.getInfo; results come back through the flows collected in initVM, which fill the adapter
 * and report counts through updateNumCallback. Changes made on the detail screen come back through
 * onOrderDataChanged, which patches or removes the matching row.
 */
package com.caltano.constructionwaste.driver.ui.main

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps2d.model.LatLng
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.databinding.FragmentMainSubBinding
import com.caltano.constructionwaste.driver.net.resp.CleanSiteAddress
import com.caltano.constructionwaste.driver.net.resp.MainNumUpdateInfo
import com.caltano.constructionwaste.driver.net.resp.OrderListRsp
import com.caltano.constructionwaste.driver.net.resq.CheckLocationReq
import com.caltano.constructionwaste.driver.ui.base.AppFragment
import com.caltano.constructionwaste.driver.ui.base.AppViewHolder
import com.caltano.constructionwaste.driver.ui.base.BaseEvent
import com.caltano.constructionwaste.driver.ui.main.vm.MainVM
import com.caltano.constructionwaste.driver.ui.order.ChooseSiteDialog
import com.caltano.constructionwaste.driver.ui.order.OrderActivity
import com.caltano.constructionwaste.driver.ui.order.vm.OrderDetailVM
import com.caltano.constructionwaste.driver.ui.widget.CommonDialog
import com.caltano.constructionwaste.driver.ui.widget.SpaceDividerItemDecoration
import com.caltano.constructionwaste.driver.utils.AppUtils
import com.caltano.constructionwaste.driver.utils.DataCallback
import com.caltano.constructionwaste.driver.utils.collectWithLifecycle
import com.caltano.constructionwaste.driver.utils.toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.yanzhenjie.permission.AndPermission
import java.text.SimpleDateFormat
import java.util.Calendar
import org.greenrobot.eventbus.EventBus

class MainSubFragment : AppFragment<FragmentMainSubBinding>(), View.OnClickListener {
    /**
     * Read from the "status" argument; 1 shows the month selector in updateUI, and 3 keeps rows
     * whose status changed instead of removing them in onOrderDataChanged.
     */
    private var status = 0
    /**
     * Server-reported row count from the last successful infoResult, compared against the loaded
     * count in onLoadMore.
     */
    private var total = 0
    /**
     * Placeholder year and month that onViewCreated replaces with the current date; nowMonth is
     * 1-based (1..12).
     */
    private var nowYear = 2022
    private var nowMonth = 1
    val simpleDateFormat = SimpleDateFormat("yyyy:MM:dd HH:mm:ss")
    var searchStr = ""
    private val vm: MainVM by viewModels()
    private val orderVM: OrderDetailVM by viewModels()
    private var adapter: MainAdapter? = null
    /**
     * 1-based page number; page 1 replaces the adapter's rows and later pages are appended.
     */
    var page = 1
    /**
     * Copied into adapter.curPosition on every updateUI.
     */
    var position: LatLng? = null
    private val limit = 20
    /**
     * Set at the end of onViewCreated; loadList, setSearch and updateUI return early until then.
     */
    var inited = false
    /**
     * Invoked with an empty string after a successful cancel or confirm so the owner can refresh.
     */
    var refreshCallback: DataCallback<String>? = null
    /**
     * Remembered when a location check starts, so the result collector in initVM knows which
     * driver order to finish.
     */
    var currentItem: OrderListRsp? = null
    var orderDetailLauncher: ActivityResultLauncher<Bundle>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launcher has to be registered here, before the fragment starts, because
        // registerForActivityResult cannot be called once it is started.
        orderDetailLauncher = registerForActivityResult(
            object : ActivityResultContract<Bundle, Bundle>() {
                override fun createIntent(context: Context, input: Bundle): Intent {
                    val intent = Intent(requireActivity(), OrderActivity::class.java)
                    intent.putExtras(input)
                    return intent
                }

                override fun parseResult(resultCode: Int, intent: Intent?): Bundle {
                    // With no result intent an empty bundle is returned, and onOrderDataChanged
                    // then finds no orderId and changes nothing.
                    return intent?.extras ?: bundleOf()
                }
            },
            ActivityResultCallback { resBundle ->
                onOrderDataChanged(resBundle)
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentMainSubBinding {
        return FragmentMainSubBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment has no arguments; a missing "status" key yields 0.
        status = arguments?.getInt("status")!!
        viewBinding?.let {
            // The picker range runs from 1 January 2022 (Calendar months are 0-based) up to the
            // current moment.
            var startDate = Calendar.getInstance()
            startDate.set(2022, 0, 1)
            var endDate = Calendar.getInstance()

            it.layerTime.setOnClickListener {
                val timePickerView =
                    TimePickerBuilder(activity) { date, v ->
                        if (date != null) {
                            var calendar = Calendar.getInstance()
                            calendar.time = date
                            nowMonth = calendar.get(Calendar.MONTH) + 1
                            nowYear = calendar.get(Calendar.YEAR)
                            loadList(true)
                        }
                    }.setOutSideCancelable(false).setContentTextSize(18)
                        .setTitleSize(20).setTitleText("日期选择")
                        .setTitleColor(Color.BLACK).setSubmitColor(Color.parseColor("#0899D3"))
                        .setCancelColor(Color.parseColor("#0899D3")).setOutSideCancelable(false)
                    .setType(booleanArrayOf(true, true, false, false, false, false)).setLabel(
                            "",
                            "",
                            "日",
                            "时",
                            "分",
                            "秒"
                        ).setRangDate(startDate, endDate).isCenterLabel(true).isCyclic(false)
                        .isDialog(false).build()
                // The picker always opens on the current date, not on the month chosen before.
                timePickerView.setDate(endDate)
                timePickerView.show()
            }
            adapter = MainAdapter().also {
                it.setViewholderClickListener(object : AppViewHolder.OnClickListener<Bundle> {
                    override fun onViewHolderClick(
                        v: View?,
                        position: Int,
                        data: Bundle?
                    ) {
                        // The row is looked up by adapter position; the Bundle passed to the
                        // listener is not used.
                        var item = adapter?.dataList?.get(position)
                        when (v?.id) {
                            R.id.btnGo2 -> {
                                AppUtils.openMap(
                                    requireContext(),
                                    "${item!!.lat}",
                                    "${item.lng}",
                                    item.address
                                )
                            }
                            R.id.btnGet -> {
                                // A status-20 order is confirmed through a dialog and
                                // vm.confirmOrder; any other status takes the location-check path
                                // below. cleanFeeMode 1 and 2 get the same prompt text, any other
                                // mode gets the second one.
                                var isSubmitFlag = item?.status == 20
                                if (isSubmitFlag) {
                                    var cleanType = item?.cleanFeeMode == 1
                                    var confirmStr = if (cleanType) "是否确认抢单" else {
                                        if (item?.cleanFeeMode == 2) "是否确认抢单" else "是否确认接单"
                                    }
                                    CommonDialog.newInstance(
                                        confirmStr,
                                        null,
                                        null,
                                        null,
                                        object : CommonDialog.OnClickButtonListener {
                                            override fun onClickCancelCallback() {

                                            }

                                            override fun onClickConfirmCallback() {
                                                vm.confirmOrder(item!!.id)
                                            }
                                        },
                                        false
                                    ).show(childFragmentManager, "")
                                } else {
                                    // The location path goes on only if location services are
                                    // reported on.
                                    var locationServiceOn =
                                        AppUtils.checkLocationService(
                                            childFragmentManager,
                                            requireContext(),
                                            true
                                        )
                                    if (locationServiceOn) {
                                        // A latitude of exactly 0.0 counts as no fix. With a fix,
                                        // the order is sent for a geofence check whose answer
                                        // arrives on checkLocationFlow; return ends the click
                                        // handling here.
                                        if (AppUtils.location != null && AppUtils.location?.latitude != 0.0) {
                                            currentItem = item
                                            orderVM.checkLocation(
                                                CheckLocationReq("${item?.driverOrderId}",
                                                    AppUtils.location!!.latitude,
                                                    AppUtils.location!!.longitude)
                                            )
                                            return
                                        } else {
                                            // Without a fix, holding the coarse-location
                                            // permission shows an informational dialog with no
                                            // action, while lacking it shows a dialog whose
                                            // confirm posts an "UPDATE_LOCATION" event.
                                            if (AndPermission.hasPermissions(
                                                    context!!,
                                                    arrayOf("android.permission.ACCESS_COARSE_LOCATION")
                                                )
                                            ) { // 已有定位权限
                                                CommonDialog.newInstance(
                                                    "需要在设置里开启<甬废清司机端>的精准定位服务",
                                                    null,
                                                    null,
                                                    null,
                                                    object : CommonDialog.OnClickButtonListener {
                                                        override fun onClickCancelCallback() {

                                                        }

                                                        override fun onClickConfirmCallback() {

                                                        }
                                                    },
                                                    true
                                                ).show(childFragmentManager, "")
                                            } else {
                                                CommonDialog.newInstance(
                                                    "当前未打开定位，请前往设置界面打开定位再试",
                                                    null,
                                                    null,
                                                    null,
                                                    object : CommonDialog.OnClickButtonListener {
                                                        override fun onClickCancelCallback() {

                                                        }

                                                        override fun onClickConfirmCallback() {
                                                            EventBus.getDefault()
                                                                .post(BaseEvent<Any>("UPDATE_LOCATION"))
                                                        }
                                                    },
                                                    true
                                                ).show(
                                                    requireActivity().supportFragmentManager,
                                                    "commonDialog"
                                                )
                                            }
                                        }
                                    }
                                }

                            }
                            R.id.btnGo -> {
                                // The site list arrives on cleanListResult, which stores it and
                                // opens goCleanDialog.
                                vm.loadCleanSiteAddress()
                            }
                            R.id.btnContact -> {
                                AppUtils.makeCall(requireActivity(), item!!.fieldPhone)
                            }
                            R.id.item_root -> {
                                goDetail(v, item)
                            }
                        }
                    }
                })
            }

            // The inner let shadows the outer binding with the same object.
            viewBinding?.let {
                it.view.layoutManager = LinearLayoutManager(context)
                it.view.adapter = adapter
                it.view.addItemDecoration(SpaceDividerItemDecoration(context, RecyclerView.VERTICAL).apply {
                    // Divider, header and footer all get four times the meta_2 dimension as
                    // vertical spacing.
                    val space = (resources.getDimension(R.dimen.meta_2) * 4).toInt()
                    setDividerSize(0, space)
                    setHeaderSize(0, space)
                    setFooterSize(0, space)
                })
            }
            it.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 1
                    loadList(true)
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Loads another page only while fewer rows are shown than the server total,
                    // e.g. total 45 with 40 loaded requests page 3, and 45 of 45 only stops the
                    // indicators.
                    var loadedCount = adapter?.getItemCount()!!
                    if (loadedCount < this@MainSubFragment.total) {
                        ++page
                        loadList()
                    } else {
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                    }
                }
            });

        }
        // inited and the current month are set before initVM and the delayed refresh, so the first
        // load asks for this month.
        inited = true
        var calendar = Calendar.getInstance()
        nowMonth = calendar.get(Calendar.MONTH) + 1
        nowYear = calendar.get(Calendar.YEAR)

        initVM()

        // If nothing has loaded after 256 ms, autoRefresh fires onRefresh, which reloads page 1.
        view.postDelayed({
            if ((adapter?.getItemCount() ?: 0) <= 0) {
                viewBinding?.refreshLayout?.autoRefresh()
            }

        }, 256)
        updateUI()
    }

    private fun initVM() {
        // Both refresh indicators stop whether or not the request succeeded; on success the total
        // is stored, rows are replaced on page 1 and appended otherwise, and the status with its
        // total goes to updateNumCallback.
        vm.infoResult.collectWithLifecycle(viewLifecycleOwner) {
            viewBinding?.let {
                it.refreshLayout?.finishRefresh()
                it.refreshLayout?.finishLoadMore()
            }
            if (it.success()) {
                // Throws if a successful response carries no total.
                total = it.data?.total!!
                adapter?.setDataList(it.data?.rows, page != 1)
                updateUI()
                updateNumCallback?.onCallback(MainNumUpdateInfo(status, total))
            }
        }
        // Here the reported count is the size of the returned list, and total is left unchanged.
        vm.cleanInfoResult.collectWithLifecycle(viewLifecycleOwner) {
            viewBinding?.let {
                it.refreshLayout?.finishRefresh()
                it.refreshLayout?.finishLoadMore()
            }
            if (it.success()) {
                adapter?.setDataList(it.data, page != 1)
                updateUI()
                updateNumCallback?.onCallback(MainNumUpdateInfo(status, it.data!!.size))
            }
        }
        vm.cancelResult.collectWithLifecycle(viewLifecycleOwner) {
            AppUtils.rspToast(it.success(), it.errMsg(), false, "取消订单")
            if (it.success()) {
                refreshCallback?.onCallback("")
            }
        }
        vm.confirmResult.collectWithLifecycle(viewLifecycleOwner) {
            AppUtils.rspToast(it.success(), it.errMsg(), false, "确认订单")
            if (it.success()) {
                refreshCallback?.onCallback("")
            }
        }
        vm.cleanListResult.collectWithLifecycle(viewLifecycleOwner) {
            if (it.success()) {
                cleanList = it.data
                goCleanDialog()
            }
        }
        // A data value of true gives the in-fence prompt; false or null gives the outside-fence
        // prompt. Both confirm buttons finish the order remembered in currentItem.
        orderVM.checkLocationFlow.collectWithLifecycle(viewLifecycleOwner) {
            if (it.data == true) {
                CommonDialog.newInstance(
                    "是否确认完成过磅?",
                    null,
                    "过磅完成",
                    "取消",
                    object : CommonDialog.OnClickButtonListener {
                        override fun onClickCancelCallback() {

                        }

                        override fun onClickConfirmCallback() {
                            orderVM.finishClean("${currentItem?.driverOrderId}")
                        }
                    },
                    false
                ).show(childFragmentManager, "")

            } else {
                CommonDialog.newInstance(
                    "当前定位不在去向处置场地电子围栏内，是否确认完成?",
                    null,
                    null,
                    null,
                    object : CommonDialog.OnClickButtonListener {
                        override fun onClickCancelCallback() {

                        }

                        override fun onClickConfirmCallback() {
                            orderVM.finishClean("${currentItem?.driverOrderId}")
                        }
                    },
                    false
                ).show(childFragmentManager, "")
            }
        }
        // The loading dialog is dismissed first; on success the list reloads from page 1 so the
        // finished order is shown in its new state.
        orderVM.finishCleanFlow.collectWithLifecycle(viewLifecycleOwner) {
            AppUtils.dismissLoadingDialog(childFragmentManager, viewLifecycleOwner)
            if (it.success()) {
                toast("操作成功")
                loadList(true)
            } else {
                toast(it.errMsg())
            }
        }
    }

    /**
     * The requested window runs from the first of the selected month to the first of the next
     * month, e.g. March 2024 sends "2024-03-01 00:00:00" and "2024-04-01 00:00:00".
     */
    fun loadList(reload: Boolean = false) {
        if (!inited) {
            return
        }
        if (reload) {
            page = 1
        }
        vm.getInfo(
            searchStr,
            page,
            status,
            getDateString(nowMonth, nowYear),
            getNextMonthDateString(nowMonth, nowYear)
        )
    }

    override fun onResume() {
        super.onResume()
        // Refetches from page 1, so rows paged in before are not appended a second time.
        loadList(true)
    }

    /**
     * The term is stored even before setup, so the first load after onViewCreated already uses it.
     */
    fun setSearch(searchStr: String) {
        this.searchStr = searchStr
        if (!inited) {
            return
        }
        loadList(true)
    }

    override fun onClick(v: View?) {
    }

    /**
     * Filled by cleanListResult and read by goCleanDialog; while it is null the dialog is not
     * shown.
     */
    var cleanList: List<CleanSiteAddress>? = null
    fun goCleanDialog() {
        cleanList?.let {
            ChooseSiteDialog.create("请选择倾倒点", it, object : DataCallback<CleanSiteAddress> {
                override fun onCallback(data: CleanSiteAddress) {
                    // The chosen site's coordinates and name are handed to the map app for
                    // navigation.
                    AppUtils.openMap(requireContext(), data.lat, data.lng, data.name)
                }
            }).show(childFragmentManager, null)
        }
    }

    var updateNumCallback: DataCallback<MainNumUpdateInfo>? = null
    /**
     * The refresh layout stays visible either way; only the empty-state text toggles. The month
     * row appears only for status 1. Every row is then redrawn with the current position.
     */
    fun updateUI() {
        if (!inited) {
            return
        }
        viewBinding?.let {
            var hasData = adapter?.getDataList()?.isNotEmpty()
            if (hasData != true) {
                it.refreshLayout.visibility = View.VISIBLE
                it.emptyStr.visibility = View.VISIBLE
            } else {
                it.refreshLayout.visibility = View.VISIBLE
                it.emptyStr.visibility = View.GONE
            }
            it.layoutTime.visibility = View.GONE
            if (status == 1) {
                it.layoutTime.visibility = View.VISIBLE
                it.timeStr.text = nowMonth.toString()
            }
            adapter?.curPosition = position
            adapter?.notifyDataSetChanged()
        }
    }

    fun getNextMonthDateString(month: Int, year: Int): String {
        // December rolls over to January of the next year, e.g. (12, 2023) gives "2024-01-01
        // 00:00:00".
        return if (month == 12) getDateString(1, year + 1) else getDateString(month + 1, year)
    }

    fun getDateString(month: Int, year: Int): String {
        // Months below 10 get a leading zero, so (3, 2024) gives "2024-03-01 00:00:00" and (11,
        // 2024) gives "2024-11-01 00:00:00".
        return if (month >= 10) {
            year.toString() + "-" + month + "-01 00:00:00"
        } else year.toString() + "-0" + month + "-01 00:00:00"
    }

    fun goDetail(v: View?, item: OrderListRsp?) {
        // Only orders with status 20 or higher open the detail screen, with orderId passed as a
        // string. launch returns at once, so the view is clickable again right after.
        v?.isClickable = false
        val itemStatus = item?.status
        if (item != null && itemStatus != null && itemStatus >= 20) {
            orderDetailLauncher?.launch(
                bundleOf("orderId" to "${item.id}",
                    "status" to item.status
                )
            )
        }
        v?.isClickable = true
    }

    fun onOrderDataChanged(data: Bundle) {
        // orderId comes back as a string and must parse as an Int; a missing status reads as -1,
        // which changes no row.
        val orderId = data.getString("orderId")?.toIntOrNull()
        val status = data.getInt("status", -1)
        var changedPos: Int = -1
        if (orderId != null) {
            val orderJson = data.getString("order_json")
            var updatedItem: OrderListRsp? = null
            if (orderJson != null) {
                // Malformed JSON only prints a stack trace; the status update below does not
                // depend on it.
                try {
                    updatedItem = Gson().fromJson(orderJson,
                        object : TypeToken<OrderListRsp?>() {}.type)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val dataList: MutableList<OrderListRsp>? = adapter?.getDataList()
            // Each row with the same id whose status differs from a non-negative returned status
            // is updated; with duplicate ids the last match's index is kept.
            dataList?.forEachIndexed { index, item ->
                if (orderId == item.id) {
                    if (status >= 0 && status != item.status) {
                        item.status = status
                        changedPos = index
                    }
                }
            }
            if (changedPos >= 0) {
                // The status-3 list keeps the row and redraws it; any other list drops it, since
                // its status no longer matches the tab, e.g. a changed row at index 2 is removed
                // and the rows below move up.
                if (this.status == 3) {
                    adapter?.notifyItemChanged(changedPos)
                } else {
                    adapter?.dataList?.removeAt(changedPos)
                    adapter?.notifyItemRemoved(changedPos)
                }
            }
        }

    }
}
