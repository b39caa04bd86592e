/*
 * Immutable data class wrapping a single non-null access token string.
 */
package com.caltano.constructionwaste.driver.net.resp

data class OneKeyLoginRsp (
    val accessToken: String
)
