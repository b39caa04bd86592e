/*
 * Holds the fields that PushHandler parses with Gson from a notification's JSON extra.
 */
package com.caltano.constructionwaste.driver.push

data class PushMessage(
    val id: Long,
    val messageType: Int,
    val messageUrl: String,
    val orderIdForFace: Long,
    val orderIdForTime: Long
)
