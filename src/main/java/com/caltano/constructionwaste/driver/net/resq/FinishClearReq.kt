/*
 * SerializedName maps clearOrderId, lat and lng to JSON keys orderId, cleanLat, cleanLng;
 * coordinates default null.
 */
package com.caltano.constructionwaste.driver.net.resq

import com.google.gson.annotations.SerializedName

data class FinishClearReq(@SerializedName("orderId") val clearOrderId: String, @SerializedName("cleanLat") val lat: String? = null, @SerializedName("cleanLng") val lng: String? = null) {

}
