/*
 * Bundles a customer's contact and address details, site photos, vehicle, clearing time window,
 * and photo and dumping-site fields into one immutable request value.
 */
package com.caltano.constructionwaste.driver.net.resq

/**
 * All seventeen fields are required and non-null, so callers must supply every value.
 */
data class UserInfoReq(
    val customerAddress:String,
    val customerPhone:String,
    val customerName:String,
    val skuCode:String,
    val province:String,
    val city:String,
    val region:String,
    val district:String,
    val fieldPics:List<String>,
    val customerRemark:String,
    val carId:Int,
    val clearTime:String,
    val clearEndTime:String,
    val photographPhotos:String,
    val photographTime:String,
    val dumpingSiteId:Int,
    val photographWatermarkTime:String
)
