/*
 * Request body wrapping a single order id held as a Long.
 */
package com.caltano.constructionwaste.driver.net.resq

data class OrderReq(val orderId: Long) {
}
