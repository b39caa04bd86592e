/*
 * Request body holding a phone and a code, both plain strings.
 */
package com.caltano.constructionwaste.driver.net.resq

import androidx.annotation.Keep

@Keep
data class LoginReq(val phone: String,val code: String) {
}
