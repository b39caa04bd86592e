/*
 * Declares the backend HTTP endpoints of the driver app as Retrofit suspend functions. Callers
 * invoke them from coroutines and get the server's BaseResponse wrapper around a typed payload,
 * such as login results, car and order lists, order details, upload credentials or version info.
 * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path the base URL has. Most calls carry no auth parameter and rely on
 * UserAuthInterceptor to add the tenant and token headers. Calls that take an Authorization header
 * default it to an empty string, which that interceptor replaces with the stored token when one
 * exists.
 */
package com.caltano.constructionwaste.driver.net

import com.caltano.constructionwaste.driver.net.resp.CarListRsp
import com.caltano.constructionwaste.driver.net.resp.CarTypeRsp
import com.caltano.constructionwaste.driver.net.resp.CleanItem
import com.caltano.constructionwaste.driver.net.resp.CleanOrderDetail
import com.caltano.constructionwaste.driver.net.resp.CleanSiteAddress
import com.caltano.constructionwaste.driver.net.resp.DriverInfo
import com.caltano.constructionwaste.driver.net.resp.LoginRsp
import com.caltano.constructionwaste.driver.net.resp.MineInfoRsp
import com.caltano.constructionwaste.driver.net.resp.NoticeRsp
import com.caltano.constructionwaste.driver.net.resp.OSSToken
import com.caltano.constructionwaste.driver.net.resp.OneKeyLoginRsp
import com.caltano.constructionwaste.driver.net.resp.OrderListRsp
import com.caltano.constructionwaste.driver.net.resp.RegionInfo
import com.caltano.constructionwaste.driver.net.resp.RowsList
import com.caltano.constructionwaste.driver.net.resp.UpdateInfo
import com.caltano.constructionwaste.driver.net.resp.WasteTypeInfo
import com.caltano.constructionwaste.driver.net.resq.BaseResponse
import com.caltano.constructionwaste.driver.net.resq.BindCarReq
import com.caltano.constructionwaste.driver.net.resq.CheckLocationReq
import com.caltano.constructionwaste.driver.net.resq.FinishClearReq
import com.caltano.constructionwaste.driver.net.resq.GetCodeReq
import com.caltano.constructionwaste.driver.net.resq.LoginReq
import com.caltano.constructionwaste.driver.net.resq.OrderReq
import com.caltano.constructionwaste.driver.net.resq.RefuseReq
import com.caltano.constructionwaste.driver.net.resq.SetCleanerReq
import com.caltano.constructionwaste.driver.net.resq.UploadPicReq
import com.caltano.constructionwaste.driver.net.resq.UserInfoReq

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * A query parameter that is nullable and defaults to null, such as keyword in getWaitList, is left
 * out of the URL when null. getCleanList instead defaults keyword to an empty string, so it sends
 * keyword with no value. Paging defaults differ: getCarList asks for page 1 with 100 rows, and
 * getWaitList asks for page 1 with 30 rows of type 1. Some paths are shared. getBindCar and
 * bindCar use one path with GET and POST. The two cancelOrder overloads post to one path and
 * differ only in the header parameter. getAllList and loadAllOrders read one path, and
 * loadAllOrders returns an untyped Any payload.
 */
interface APIService {

    /**
     *
     * 描述：获取手机验证码
     */
    @POST("/api/building/app/staff/v2/verifyCode/v2")
    suspend fun getCode(@Body req: GetCodeReq): BaseResponse<String>

    /**
     *
     * 描述：一键登录
     */
    @POST("/api/building/app/staff/v2/wxlogin/oneClickLogin")
    suspend fun oneKeyLogin(@Body req: OneKeyLoginRsp): BaseResponse<LoginRsp>

    /**
     *
     * 描述：登录
     */
    @POST("/api/building/app/staff/v2/wxlogin/binding")
    suspend fun login(@Body req: LoginReq): BaseResponse<LoginRsp>


    /**
     *
     * 描述：获取区域
     */
    @GET("/api/building/common/v2/region/list")
    suspend fun getRegion(): BaseResponse<List<RegionInfo>>

    /**
     *
     * 描述：登出
     */
    @POST("/api/building/app/staff/v2/loginOut")
    suspend fun logout(): BaseResponse<String>


    /**
     *
     * 描述：获取当前司机是否更换
     */
    @GET("/api/building/app/staff/v2/order/driverPhoneIsChange")
    suspend fun getDriverPhoneIsChange(
        @Query("driverPhone") driverPhone: String
    ): BaseResponse<String>

    /**
     *
     * 描述：获取当前司机绑定的车
     */
    @GET("/api/building/app/staff/v2/car/bindCar")
    suspend fun getBindCar(): BaseResponse<CarListRsp>


    /**
     *
     * 描述：获取车辆列表
     */
    @GET("/api/building/app/staff/v2/car/list")
    suspend fun getCarList(
        @Query("carType") carType: Int? = null,
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 100
    ): BaseResponse<RowsList<CarListRsp>>

    /**
     *
     * 描述：获取车辆种类
     */
    @GET("/api/building/app/staff/v2/car/typeList")
    suspend fun getCarType(): BaseResponse<List<CarTypeRsp>>

    /**
     *
     * 描述：车辆绑定
     */
    @POST("/api/building/app/staff/v2/car/bindCar")
    suspend fun bindCar(@Body data: BindCarReq): BaseResponse<CarListRsp>

    /**
     *
     * 描述：获取待接单列表
     */
    @GET("/api/building/app/staff/v2/order/getWaitList")
    suspend fun getWaitList(
        @Query("keyword") keyword: String? = null,
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 30,
        @Query("type") type: Int = 1
    ): BaseResponse<RowsList<OrderListRsp>>


    /**
     *
     * 描述：接单
     */
    @POST("/api/building/app/staff/v2/order/accept")
    suspend fun acceptOrder(
        @Body orderID: OrderReq,
        @Header("Authorization") token: String = ""
    ): BaseResponse<String>

    /**
     *
     * 描述：拒单
     */
    @POST("/api/building/app/staff/v2/order/refuse")
    suspend fun refuseOrder(
        @Body refuseInfo: RefuseReq,
        @Header("Authorization") token: String = ""
    ): BaseResponse<String>

    /**
     *
     * 描述：获取待清运列表
     */
    @GET("/api/building/app/staff/v2/order/getCleanList")
    suspend fun getCleanList(
        @Query("keyword") keyword: String? = ""
    ): BaseResponse<List<OrderListRsp>>

    /**
     *
     * 描述：获取已完成列表
     */
    @GET("/api/building/app/staff/v2/order/getFinishList")
    suspend fun getFinishList(@Query("keyword") keyword: String? = null): BaseResponse<List<OrderListRsp>>

    /**
     * 全部列表
     */
    @GET("/api/building/app/staff/v2/order/getAllList")
    suspend fun getAllList(
        @Query("keyword") keyword: String? = null,
        @Query("startTime") startTime: String = "",
        @Query("endTime") endTime: String = ""
    ): BaseResponse<List<OrderListRsp>>

    /**
     *
     * 描述：确认用户信息
     */
    @POST("/api/building/app/staff/v2/order/add/clean")
    suspend fun confirmUserInfo(@Body data: UserInfoReq): BaseResponse<String>

    /**
     * Sends the same UserInfoReq body as confirmUserInfo, but to the v4 path, and returns only a
     * String payload. doFinishClear and doFinishClearNew pair up the same way: both post a
     * FinishClearReq, one to the base path and one to the v4 path. The caller decides which
     * endpoint to use, and nothing in this interface links the two.
     */
    @POST("/api/building/app/staff/v2/order/add/clean/v4")
    suspend fun confirmUserInfoWithLocation(@Body data: UserInfoReq): BaseResponse<String>

    /**
     *
     * 描述：取消订单
     */
    @POST("/api/building/app/staff/v2/order/cancel")
    suspend fun cancelOrder(@Body orderID: OrderReq, @Header("Authorization") token: String = ""): BaseResponse<String>

    /**
     *
     * 描述：取消订单
     */
    @POST("/api/building/app/staff/v2/order/cancel")
    suspend fun cancelOrder(@Body data: OrderReq): BaseResponse<String>


    /**
     *
     * 描述：分配清运人
     */
    @POST("/api/building/app/staff/v2/order/assign")
    suspend fun setCleaner(@Body data: SetCleanerReq): BaseResponse<String>


    /**
     *
     * 描述：上传图片
     */
    @POST("/api/building/app/staff/v2/order/photograph")
    suspend fun uploadPic(@Body data: UploadPicReq): BaseResponse<String>


    /**
     *
     * 描述：完成清运
     */
    @POST("/api/building/app/staff/v2/order/finish")
    suspend fun doFinishClear(@Body data: FinishClearReq): BaseResponse<String>

    /**
     * 描述：完成清运（v4）
     */
    @POST("/api/building/app/staff/v2/order/finish/v4")
    suspend fun doFinishClearNew(@Body data: FinishClearReq): BaseResponse<String>

    /**
     *
     * 描述：校验是否在清运电子围栏内
     */
    @POST("/api/building/app/staff/v2/order/checkCleanGpsFence")
    suspend fun checkCleanLocation(@Body data: CheckLocationReq): BaseResponse<Boolean>


    /**
     *
     * 描述：获取当前配置信息
     */
    @GET("/api/building/customer/appConfig/type")
    suspend fun getNotice(
        @Query("configName") configName: String,
        @Query("appType") appType: Int = 2
    ): BaseResponse<NoticeRsp>


    /**
     *
     * 描述：获取新版本信息
     */
    @GET("/api/building/buildAppVersionConfig/getNewVersion")
    suspend fun getUpdateInfo(): BaseResponse<UpdateInfo>


    /**
     *
     * 描述：获取处置点列表
     */
    @GET("/api/building/app/staff/v2/order/dumpingSiteList")
    suspend fun loadCleanSiteAddress(): BaseResponse<List<CleanSiteAddress>>


    /**
     *
     * 描述：获取oss临时授权
     */
    @GET("/api/building/app/staff/v2/pub/alioss/getSTS")
    suspend fun loadOSSToken(): BaseResponse<OSSToken>

    /**
     *
     * 描述：订单详情
     */
    @GET("/api/building/app/staff/v2/order/detail")
    suspend fun loadOrderDetail(@Query("orderId") orderId: String): BaseResponse<CleanOrderDetail>


    /**
     *
     * 描述：待分配单据详情
     */
    @GET("/api/building/app/staff/v2/order/wait/detail")
    suspend fun loadWaitingOrderDetail(@Query("orderId") orderId: String): BaseResponse<CleanOrderDetail>

    /**
     *
     * 描述：获取司机列表
     */
    @GET("/api/building/app/staff/v2/order/driverList")
    suspend fun loadDrivers(): BaseResponse<List<DriverInfo>>

    /**
     *
     * 描述：获取垃圾种类信息
     */
    @GET("/api/building/customer/order/v2/sku/list")
    suspend fun getWasteType(): BaseResponse<List<WasteTypeInfo>>


    /**
     *
     * 描述：获取员工信息
     */
    @GET("/api/building/app/staff/v2/operator/profile")
    suspend fun getMineInfo(): BaseResponse<MineInfoRsp>

    /**
     *
     * 描述：获取全部订单
     */
    @GET("/api/building/app/staff/v2/order/getAllList")
    suspend fun loadAllOrders(@Query("startTime") startTime: String,
                              @Query("endTime") endTime: String,
                              @Query("keyword") keyword: String? = null): BaseResponse<Any>


    /**
     *
     * 描述：子订单详情
     */
    @GET("/api/building/app/staff/v2/order/childrenDetail")
    suspend fun loadOrderChildDetail(@Query("orderId") orderId: String): BaseResponse<CleanItem>
}
