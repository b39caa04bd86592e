/*
 * Carries an app update's version, description and link; @Keep keeps its field names unshrunk.
 */
package com.caltano.constructionwaste.driver.net.resp

import androidx.annotation.Keep

@Keep
data class UpdateInfo(
    val id: String,
    val versionCode: Int,
    val versionName: String,
    val updDesc: String,
    val url: String,
    val openTimes: Int,
    val isForce: Boolean
) {

}
