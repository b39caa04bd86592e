package com.caltano.constructionwaste.driver.net.resp

/**
 * Response to login
 * 登录返回参数
 *
 * @param token token of the user
 * @param expire expire time of the token
 */

data class LoginRsp (
    val token: String,
    val expire: String,
)
