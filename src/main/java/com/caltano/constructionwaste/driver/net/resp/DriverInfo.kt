package com.caltano.constructionwaste.driver.net.resp

/**
 * 司机信息
 *
 * @param clearCompanyId 公司id
 * @param clearCompanyName 公司名称
 * @param id 驾驶员id
 * @param phone 联系方式
 * @param realName 真实姓名
 * @param username 用户名
 */
data class DriverInfo(
    val id: Int,
    val clearCompanyId: Int,
    val clearCompanyName: String,
    val username: String,
    val phone: String,
    val realName: String
)
