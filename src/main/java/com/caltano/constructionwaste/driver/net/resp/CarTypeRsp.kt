package com.caltano.constructionwaste.driver.net.resp

/**
 * A car type: id is the carType that CarListRsp and the car list filter use.
 */
data class CarTypeRsp(
    val id: Int,
    val name: String
)
