/*
 * Backs an order detail screen: it keeps the order id and status read from a Bundle, runs each
 * network call in viewModelScope on Dispatchers.IO, and publishes every response on a shared flow
 * for the UI to collect. loadOrderDetail picks the endpoint by status, copies the server's status
 * back into orderStatusArg, and while that status is below 22 also fetches clean sites and drivers
 * into plain fields. Each order action reports on its own flow, except that cancel and refuse
 * share cancelOrderFlow. confirmOrder reports failures on orderDetailFlow and reloads the detail
 * on success.
 */
package com.caltano.constructionwaste.driver.ui.order.vm

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.caltano.constructionwaste.driver.manager.AppDataManager
import com.caltano.constructionwaste.driver.net.APIInstance
import com.caltano.constructionwaste.driver.net.HttpRespSharedFlow
import com.caltano.constructionwaste.driver.net.resp.CleanItem
import com.caltano.constructionwaste.driver.net.resp.CleanOrderDetail
import com.caltano.constructionwaste.driver.net.resp.CleanSiteAddress
import com.caltano.constructionwaste.driver.net.resp.DriverInfo
import com.caltano.constructionwaste.driver.net.resq.BaseResponse
import com.caltano.constructionwaste.driver.net.resq.CheckLocationReq
import com.caltano.constructionwaste.driver.net.resq.FinishClearReq
import com.caltano.constructionwaste.driver.net.resq.OrderReq
import com.caltano.constructionwaste.driver.net.resq.RefuseReq
import com.caltano.constructionwaste.driver.net.resq.SetCleanerReq
import com.caltano.constructionwaste.driver.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class OrderDetailVM(app: Application) : AndroidViewModel(app) {

    var orderId: String? = null
    var orderStatusArg: Int? = null
    var orderDetail: CleanOrderDetail? = null
    /**
     * Built with an argument of 1, unlike the other flows; it receives detail results,
     * confirmOrder failures and blank-id errors.
     */
    val orderDetailFlow: MutableSharedFlow<BaseResponse<CleanOrderDetail>> by lazy {
        HttpRespSharedFlow(1)
    }
    val setCleanerFlow: MutableSharedFlow<BaseResponse<String>> by lazy {
        HttpRespSharedFlow()
    }
    val cancelOrderFlow: MutableSharedFlow<BaseResponse<String>> by lazy {
        HttpRespSharedFlow()
    }
    val finishCleanFlow: MutableSharedFlow<BaseResponse<String>> by lazy {
        HttpRespSharedFlow()
    }
    val checkLocationFlow: MutableSharedFlow<BaseResponse<Boolean>> by lazy {
        HttpRespSharedFlow()
    }


    /**
     * A null Bundle leaves both fields null; a Bundle without "status" yields -1, which is not 20,
     * so the regular detail endpoint is used.
     */
    fun parseArgs(args: Bundle?) {
        orderId = args?.getString("orderId", null)
        orderStatusArg = args?.getInt("status", -1)
    }

    /**
     * Only launches a coroutine, because loadOrderDetail launches its own IO coroutine.
     */
    fun loadData() {
        viewModelScope.launch(Dispatchers.IO) {
            loadOrderDetail()
        }
    }

    var cleanSiteAddress: List<CleanSiteAddress>? = null
    var allDrivers: List<DriverInfo>? = null

    /**
     * A blank id emits a -1 error and makes no request.
     */
    fun loadOrderDetail() {
        if (orderId.isNullOrBlank()) {
            orderDetailFlow.tryEmit(BaseResponse(-1, "orderId空值，请退出后重新打开"))
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            // Status 20 selects the waiting-order endpoint; null, -1 and every other value use the
            // regular one.
            val result = if (orderStatusArg == 20) {//待完结订单详情接口
                APIInstance.instance.loadWaitingOrderDetail(orderId!!)
            } else {//其他类型的订单直接请求详情
                APIInstance.instance.loadOrderDetail(orderId!!)
            }
            result.data?.apply {//同步订单状态；存在 carTypeName 时设置到每个清运项的车型文案
                // Overwrites the argument with the server status, so a later reload picks its
                // endpoint from it; for example, a returned 20 sends the next call to
                // loadWaitingOrderDetail.
                this@OrderDetailVM.orderStatusArg = status
                if (!carTypeName.isNullOrEmpty())
                    detail?.forEach { item ->
                        item.appCarTypeName = carTypeName
                    }
            }
            orderDetail = result.data
            orderDetailFlow.tryEmit(result)
            // If data or status is null, the elvis return ends the coroutine after the emit.
            // Status 21 loads sites and drivers; status 22 does not.
            if (result?.data?.status ?: return@launch < 22) {//订单状态小于 22 时加载清运点和司机列表
                loadCleanSiteAddress()
                loadDrivers(true)
            }
        }
    }

    fun cancelOrder() {
        if (orderId.isNullOrBlank()) {
            cancelOrderFlow.tryEmit(BaseResponse(-1, "orderId异常，请退出重试"))
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            // orderId must be numeric, because it is converted with toLong.
            val result = APIInstance.instance.cancelOrder(OrderReq(orderId!!.toLong()))
            result.success()
            cancelOrderFlow.tryEmit(result)
        }
    }

    fun refuseOrder(reason: Int) {
        if (orderId.isNullOrBlank()) {
            cancelOrderFlow.tryEmit(BaseResponse(-1, "orderId异常，请退出重试"))
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val result = APIInstance.instance.refuseOrder(
                RefuseReq(
                    orderId!!.toLong(),
                    reason
                )
            )
            result.success()
            // Refusal results go to cancelOrderFlow, so the UI handles them the same way as cancel
            // results.
            cancelOrderFlow.tryEmit(result)
        }

    }

    fun confirmOrder() {
        if (orderId.isNullOrEmpty()) {
            orderDetailFlow.tryEmit(BaseResponse(-1, "orderId异常，请退出重试"))
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val result = APIInstance.instance.acceptOrder(OrderReq(orderId!!.toLong()))
            if (result.success()) {
                // Clearing the status routes the reload to the regular detail endpoint; the reload
                // then sets the status from the response.
                orderStatusArg = null
                loadOrderDetail()
            } else {
                // Only the error message is kept, wrapped with code -1.
                orderDetailFlow.tryEmit(BaseResponse(-1, result.errMsg()))
            }
        }
    }

    fun goUserAddress() {
        // Does nothing until a detail has loaded.
        orderDetail?.apply {
            AppUtils.openMap(getApplication<Application>(), lat.toString(), lng.toString(), address)
        }
    }

    fun openMap(data: CleanSiteAddress?) {
        data?.apply {
            AppUtils.openMap(getApplication<Application>(), lat, lng, name)
        }
    }

    fun loadCleanSiteAddress(): Job {
        // Cleared before the request, so readers see null until the new list arrives; the returned
        // Job lets a caller wait for it.
        cleanSiteAddress = null
        return viewModelScope.launch(Dispatchers.IO) {
            cleanSiteAddress = APIInstance.instance.loadCleanSiteAddress().data
        }
    }

    fun loadDrivers(forceNet: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = APIInstance.instance.loadDrivers()
            allDrivers = result.data
            // The list is also stored in AppDataManager, but only when the response has data.
            result.data?.let { AppDataManager.putDrivers(it) }
        }
    }

    fun setCleaner(data: DriverInfo, id: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            setCleanerFlow.tryEmit(
                APIInstance.instance.setCleaner(
                    SetCleanerReq(
                        id.toString(),
                        data.id
                    )
                )
            )
        }
    }

    fun finishClean(data: CleanItem) {// id 是清运单id
        // Ids of zero or less are rejected locally with a -1 error.
        if (data.id <= 0) {
            finishCleanFlow.tryEmit(BaseResponse(-1, "orderId异常，请退出重试"))
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            // With no location in AppUtils, both coordinates are sent as null.
            val lat = if (AppUtils.location != null) AppUtils.location!!.latitude.toString() else null
            val lng = if (AppUtils.location != null) AppUtils.location!!.longitude.toString() else null
            finishCleanFlow.tryEmit(
                APIInstance.instance.doFinishClearNew(
                    FinishClearReq(
                        clearOrderId = data.id.toString(),
                        lat = lat,
                        lng = lng
                    )
                )
            )
        }
    }

    fun finishClean(orderId: String?) {// id 是清运单id
        // Only null is rejected; an empty string is still sent.
        if (orderId == null) {
            finishCleanFlow.tryEmit(BaseResponse(-1, "orderId异常，请退出重试"))
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val lat = if (AppUtils.location != null) AppUtils.location!!.latitude.toString() else null
            val lng = if (AppUtils.location != null) AppUtils.location!!.longitude.toString() else null
            finishCleanFlow.tryEmit(
                APIInstance.instance.doFinishClearNew(
                    FinishClearReq(
                        clearOrderId = orderId,
                        lat = lat,
                        lng = lng
                    )
                )
            )
        }
    }

    fun checkLocation(locationReq: CheckLocationReq) {
        viewModelScope.launch(Dispatchers.IO) {
            // The request is forwarded unchanged, and the raw response is emitted.
            checkLocationFlow.tryEmit(APIInstance.instance.checkCleanLocation(locationReq))
        }
    }

}
