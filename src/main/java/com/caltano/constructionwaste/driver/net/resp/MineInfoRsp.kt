/*
 * Immutable data class pairing phone, name, company and avatar strings with Int order counts and
 * Double size, weight and daily turnover figures.
 */
package com.caltano.constructionwaste.driver.net.resp

data class MineInfoRsp (
    val phone: String,
    val name: String,
    val companyName: String,
    val avatar: String,
    val clearOrderSize: Double,
    val clearOrderWeigh: Double,
    val weightOrderTotal: Double,
    val completeOrderNum: Int,
    val orderNumDay: Int,
    val completeOrderNumDay: Int,
    val turnoverDay: Double
)
