/*
 * Request pairing a string order id with an integer driver id.
 */
package com.caltano.constructionwaste.driver.net.resq

data class SetCleanerReq(val orderId: String, val driverId: Int) {

}
