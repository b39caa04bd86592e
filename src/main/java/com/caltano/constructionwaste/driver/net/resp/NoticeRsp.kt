/*
 * Immutable data class holding two non-null strings, content and name.
 */
package com.caltano.constructionwaste.driver.net.resp

data class NoticeRsp (
    val content: String,
    val name: String
)
