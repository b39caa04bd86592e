/*
 * Request sending a Long order id with an integer cancel detail code.
 */
package com.caltano.constructionwaste.driver.net.resq

import androidx.annotation.Keep

@Keep
data class RefuseReq(
    val orderId: Long,
    val cancelDetailCode: Int
) {

}
