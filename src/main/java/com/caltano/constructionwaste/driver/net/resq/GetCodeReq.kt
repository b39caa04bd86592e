/*
 * Request pairing a phone number with a captcha verification parameter string.
 */
package com.caltano.constructionwaste.driver.net.resq

import androidx.annotation.Keep

@Keep
data class GetCodeReq(val phone: String,val captchaVerifyParam: String) {
}
