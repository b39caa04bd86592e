/*
 * Holds one order: ids, contact, car type, clearing times, coordinates, region codes and names,
 * SKU and address; of the constructor values only clearEndTime, driverOrderId, details and
 * ifCancel may be null.
 */
package com.caltano.constructionwaste.driver.net.resp

data class OrderListRsp(
    val id: Int,
    val mainOrderNo: String,
    val clearCompanyId: Int,
    val customerId: Int,
    val fieldPerson: String,
    val fieldPhone: String,
    val carTypeId: Int,
    val carTypeName: String,
    val clearTime: String,
    val clearEndTime: String?,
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
    val communityId: Int,
    val community: String,
    val skuCode: String,
    val skuCodeName: String,
    val address: String,
    val initiator: Int,
    val driverOrderId: String?,
    val details: List<OrderDetail>?,
    val ifCancel: Boolean?,
) {
    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it, and a copy starts it
     * at null.
     */
    var status: Int? = null
    var cleanFeeMode: Int? = null
}
