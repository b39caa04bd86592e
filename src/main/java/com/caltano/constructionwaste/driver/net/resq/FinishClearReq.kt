package com.caltano.constructionwaste.driver.net.resq

/**
 * Coordinates are strings here, not doubles, and default to null.
 */
data class FinishClearReq(val orderId: String,val cleanLat: String? = null,val cleanLng: String? = null) {

}
