/*
 * Holds one clean order's detail, with nullable fields where pictures, end time, customer remark
 * and the item list may be missing, and adds helpers that turn the status code into a label, total
 * the item weights as text and return the address.
 */
package com.caltano.constructionwaste.driver.net.resp

data class CleanOrderDetail(
    val id: Long,
    val status: Int,
    val mainOrderNo: String,
    val clearCompanyId: String,
    val carNo: String,
    val fieldPerson: String,
    val fieldPhone: String,
    val fieldPics: List<String>?,
    val clearTime: String,
    val clearEndTime: String?,
    val totalWeight: Float,
    val totalPrice: Float,
    val totalVolume: Float,
    val skuCodeName: String,
    val actualPrice: Float,
    val lat: Double,
    val lng: Double,
    val province: String,
    val city: String,
    val region: String,
    val district: String,
    val provinceName: String,
    val cityName: String,
    val regionName: String,
    val districtName: String,
    val community: String,
    val communityId: String,
    val endTime: String,
    val disposeCenterAddress: String,
    val carTypeId: Int,
    val carTypeName: String,
    val payStatus: Int,
    val customerRemark: String?,
    val skuCode: String,
    val payTime: String,
    val source: Int,
    val address: String,
    val cancelReason: String,
    val cleanFeeMode: String,
    val tenantId: String,
    val crtTime: String,
    val updTime: String,
    val initiator: Int,
    val detail: List<CleanItem>?
) {
    /**
     * Only the six listed codes have labels; any other status, including new codes, falls back to
     * the last branch.
     */
    fun statusDes(): String {
        return when (status) {
            10 -> "待支付"
            20 -> "待清运"
            21 -> "清运中"
            22 -> "已完成"
            25 -> "退款中"
            100 -> "取消清运"
            else -> "未知"
        }
    }

    /**
     * A null item list, or an item without a dumping order, adds 0, so weights 1.5 and 2.0 give
     * "3.5" and no items give "0.0".
     */
    fun weighTotal(): String {
        return (detail?.fold(0f) { acc, item -> acc + (item.dumpingOrder?.weight ?: 0f) } ?: 0f).toString()
    }

    /**
     * Returns the stored address unchanged.
     */
    fun userAddress(): String {
        return address;
    }

}
