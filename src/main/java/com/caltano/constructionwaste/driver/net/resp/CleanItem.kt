/*
 * Holds one clearance item of a clearance order as response data, covering its vehicle, driver,
 * times, weight, price, alarm and dumping details. Two derived properties sit on top of the
 * constructor values: appCarTypeName falls back to a settable value, and statusDes turns the
 * numeric status into a display label.
 */
package com.caltano.constructionwaste.driver.net.resp

/**
 * 描述： 清运项
 */
data class CleanItem(
    /**
     * id
     */
    val id: Long,
    /**
     * 所属清运单id
     */
    val clearOrderId: Long,
    /**
     * 所属清运单单号
     */
    val clearOrderNo: String,
    /**
     * 车辆id
     */
    val carId: Long,
    /**
     * 车辆编号
     */
    val carNo: String,
    /**
     * 司机id
     */
    val driverId: Long,
    /**
     * 司机名称
     */
    val driverName: String,
    /**
     * 司机手机号
     */
    val driverPhone: String,
    /**
     * 状态
     */
    val status: Int,
    /**
     * 清运单开始时间
     */
    val startTime: String,
    /**
     * 清运单结束时间
     */
    val endTime: String?,
    val crtUserId: String,
    val crtUserName: String,
    val crtTime: String,
    val updUserId: String,
    val updUserName: String,
    val updTime: String,
    val tenantId: String,
    val alarm: Boolean,
    val alarmRemark: String,
    val weight: Float,
    val containerSize: Float,
    val carTypeSkuId: Int,
    val cleanFeeMode: Int,
    val thirdPoundOrderId: Int,
    val customerId: Int,
    val canAssign: Boolean,
    val photographPhotos: String?,
    val photographDriverId: String,
    val photographTime: String?,
    /**
     * 价格
     */
    val price: Float? = null,
    /**
     * 车辆类型Id
     */
    val carTypeId:Int ,
    /**
     * 车辆类型名称
     */
    val carTypeName: String?,
    val companyName: String,
    val dumpingSiteName: String?,
    val dumpingOrder: ClearItemDumpingInfo?
) {
    /**
     * 获取车辆类型名称，carTypeName 为空时使用设置的值
     */
    var appCarTypeName: String? = null
        get() {
            // The stored field is returned only when carTypeName is null or empty. For example,
            // with carTypeName "" and the field set to "X", the getter gives "X". A non-empty
            // carTypeName always wins, so setting the field then has no visible effect.
            return if (carTypeName.isNullOrEmpty()) {
                field
            } else {
                carTypeName
            }
        }

    val statusDes: String
        get() {
            // Only codes 1 to 4 and 10 have labels. Any other value, such as 0 or 5, falls through
            // to the unknown label.
            return when (status) {
                1 -> "待清运"
                2 -> "清运中"
                3 -> "已完成"
                4 -> "已取消"
                10 -> "退款中"
                else -> "未知"
            }
        }
}
