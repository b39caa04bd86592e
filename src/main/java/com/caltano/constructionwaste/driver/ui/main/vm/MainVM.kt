/*
 * Loads the data for the driver's main screen. Each public method starts a coroutine on the IO
 * dispatcher in viewModelScope, makes one APIInstance request and pushes the response into a
 * matching lazily created SingleSharedFlow that the page collects. No method returns a result
 * itself, so callers must observe the flows. Separate calls run concurrently, and their results
 * arrive in the order they complete. getCarType is the exception: it writes to the shared
 * AppUtils.carTypeList and emits nothing.
 */
package com.caltano.constructionwaste.driver.ui.main.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.caltano.constructionwaste.driver.handler.UserHandler
import com.caltano.constructionwaste.driver.net.APIInstance
import com.caltano.constructionwaste.driver.net.resp.CarListRsp
import com.caltano.constructionwaste.driver.net.resp.CleanSiteAddress
import com.caltano.constructionwaste.driver.net.resp.MineInfoRsp
import com.caltano.constructionwaste.driver.net.resp.NoticeRsp
import com.caltano.constructionwaste.driver.net.resp.OrderListRsp
import com.caltano.constructionwaste.driver.net.resp.RowsList
import com.caltano.constructionwaste.driver.net.resq.BaseResponse
import com.caltano.constructionwaste.driver.net.resq.OrderReq
import com.caltano.constructionwaste.driver.utils.AppUtils
import com.caltano.constructionwaste.driver.utils.SingleSharedFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow

class MainVM(app: Application) : AndroidViewModel(app) {

    /**
     * Receives paged RowsList results, filled only by statuses 4 and 5 of getInfo.
     */
    val infoResult by lazy {
        SingleSharedFlow<BaseResponse<RowsList<OrderListRsp>>>()
    }
    /**
     * Receives plain lists from getInfo for statuses 1, 2, 3 and any unmatched status.
     */
    val cleanInfoResult by lazy {
        SingleSharedFlow<BaseResponse<List<OrderListRsp>>>()
    }
    val confirmResult by lazy {
        SingleSharedFlow<BaseResponse<String>>()
    }
    val cancelResult by lazy {
        SingleSharedFlow<BaseResponse<String>>()
    }

    // The start-up answers (bound car; notice and order-taking notice) may come before the page
    // collects them, so they are replayed to it.
    val getCarResult by lazy {
        SingleSharedFlow<BaseResponse<CarListRsp>>(1)
    }
    val bindCarResult by lazy {
        SingleSharedFlow<BaseResponse<CarListRsp>>()
    }
    val cleanListResult by lazy {
        SingleSharedFlow<BaseResponse<List<CleanSiteAddress>>>()
    }
    val noticeResult by lazy {
        SingleSharedFlow<BaseResponse<NoticeRsp>>(2)
    }
    val mineInfoResult by lazy {
        SingleSharedFlow<BaseResponse<MineInfoRsp>>()
    }
    val driverChangeResult by lazy {
        SingleSharedFlow<BaseResponse<String>>()
    }

    //获取运输、清运中、已完成，分配订单 单子列表
    fun getInfo(
        searchString: String,
        page: Int,
        status: Int,
        startTime: String,
        endTime: String
    ) {
        // A blank search is sent as null rather than as empty text.
        val searchStr = if (searchString.isEmpty()) {
            null
        } else {
            searchString
        }
        viewModelScope.launch(Dispatchers.IO) {
            // The status decides both the endpoint and the flow. startTime and endTime are used
            // only by the full-list branches, and page is used only by statuses 4 and 5.
            when (status) {
                1 -> {//全部
                    cleanInfoResult.tryEmit(
                        APIInstance.instance.getAllList(
                            searchStr,
                            startTime,
                            endTime
                        )
                    )
                }

                2 -> {//清运中
                    cleanInfoResult.tryEmit(APIInstance.instance.getCleanList(searchStr))
                }

                3 -> {//已完成
                    cleanInfoResult.tryEmit(APIInstance.instance.getFinishList(searchStr))
                }

                // Statuses 4 and 5 share getWaitList with a fixed page size of 30 and differ only
                // in the last argument (1 here, 2 for status 5). Their answers go to infoResult,
                // not cleanInfoResult.
                4 -> {//运输
                    infoResult.tryEmit(
                        APIInstance.instance.getWaitList(
                            searchStr,
                            page,
                            30,
                            1
                        )
                    )
                }

                5 -> {//分配
                    infoResult.tryEmit(
                        APIInstance.instance.getWaitList(
                            searchStr,
                            page,
                            30,
                            2
                        )
                    )
                }

                else -> {
                    // Any other status, for example 0 or 6, falls back to the same full-list
                    // request as status 1.
                    cleanInfoResult.tryEmit(
                        APIInstance.instance.getAllList(
                            searchStr,
                            startTime,
                            endTime
                        )
                    )
                }
            }
        }
    }

    fun confirmOrder(id: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // The Int id is widened to Long for OrderReq. The answer goes to confirmResult whether
            // it succeeded or not.
            confirmResult.tryEmit(APIInstance.instance.acceptOrder(OrderReq(id.toLong())))
        }
    }

    /**
     * 取消订单
     */
    fun cancelOrder(id: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            cancelResult.tryEmit(APIInstance.instance.cancelOrder(OrderReq(id.toLong())))
        }
    }

    /**
     * 车辆类型列表
     */
    fun getCarType() {
        viewModelScope.launch(Dispatchers.IO) {
            val result = APIInstance.instance.getCarType()
            // The list is replaced only when the call succeeds with data, so a failure keeps the
            // previous AppUtils.carTypeList.
            if (result.success() && result.data != null) {
                AppUtils.carTypeList = result.data
            }

        }
    }

    /**
     * 获取绑定车辆信息
     * 是否绑定车辆 绑定车辆
     */
    fun getBindCar() {
        viewModelScope.launch(Dispatchers.IO) {
            getCarResult.tryEmit(APIInstance.instance.getBindCar())
        }
    }

    //获取清运场地地址
    fun loadCleanSiteAddress() {
        viewModelScope.launch(Dispatchers.IO) {
            cleanListResult.tryEmit(APIInstance.instance.loadCleanSiteAddress())
        }
    }

    //获取公告
    fun getNotice(type: String) {
        viewModelScope.launch(Dispatchers.IO) {
            noticeResult.tryEmit(APIInstance.instance.getNotice(type))
        }
    }

    /**
     * Uses the same noticeResult flow as other notice types, so a collector receives privacy
     * answers mixed with the other notices.
     */
    fun getPrivacyNotice() = getNotice("隐私协议")

    fun getMineInfo() {
        viewModelScope.launch(Dispatchers.IO) {
            mineInfoResult.tryEmit(APIInstance.instance.getMineInfo())
        }
    }

    //查询司机手机号是否变更
    fun getDriverIsChange() {
        viewModelScope.launch(Dispatchers.IO) {
            // The phone is read when the coroutine runs, not when the method is called. If there
            // is no userInfo, an empty string is sent instead.
            val mobile = if (UserHandler.userInfo != null) {
                UserHandler.userInfo!!.phone
            } else {
                ""
            }
            driverChangeResult.tryEmit(APIInstance.instance.getDriverPhoneIsChange(mobile))
        }
    }
}
