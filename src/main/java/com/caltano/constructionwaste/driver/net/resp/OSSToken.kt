/*
 * Immutable data class grouping a security token with an access key id and secret.
 */
package com.caltano.constructionwaste.driver.net.resp

data class OSSToken (
    val securityToken: String,
    val accessKeySecret: String,
    val accessKeyId: String
)
