package com.caltano.constructionwaste.driver.net.resq

/**
 * 拍照上传司机上传请求
 */
data class UploadPicReq(
    val orderId:Long,
    val carId:Int,
    val photographPhotos:String,
    val dumpingSiteId:Int,
    val photographWatermarkTime:String


)
