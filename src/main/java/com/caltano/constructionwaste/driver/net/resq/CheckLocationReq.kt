/*
 * Sends an order id with latitude and longitude that may be null.
 */
package com.caltano.constructionwaste.driver.net.resq

import androidx.annotation.Keep

@Keep
data class CheckLocationReq(
    val orderId: String,
    val cleanLat: Double?,
    val cleanLng: Double?

) {

}
