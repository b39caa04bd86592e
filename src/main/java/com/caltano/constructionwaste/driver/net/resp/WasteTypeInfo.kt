/*
 * Pairs a code with a name; @Keep preserves both property names.
 */
package com.caltano.constructionwaste.driver.net.resp

import androidx.annotation.Keep

@Keep
data class WasteTypeInfo(
    val skuCode: String,
    val skuName: String
) {
}
