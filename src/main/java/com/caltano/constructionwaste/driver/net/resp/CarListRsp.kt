/*
 * Immutable value holding one car's id, optional number, weight, container size and integer type.
 */
package com.caltano.constructionwaste.driver.net.resp

data class CarListRsp(
    val id: Int,
    val carNo: String?,
    val weight: Double,
    val containerSize: Double,
    val carType: Int
)
