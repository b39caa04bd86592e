/*
 * Request body carrying only a numeric id; @Keep preserves its name.
 */
package com.caltano.constructionwaste.driver.net.resq

import androidx.annotation.Keep

@Keep
data class BindCarReq(
    val id: Int
) {

}
