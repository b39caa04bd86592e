/*
 * Immutable data class holding weight and volume as Double alongside an Int total.
 */
package com.caltano.constructionwaste.driver.net.resp

data class OrderDetail (
    val weight: Double,
    val total: Int,
    val volume: Double
)
