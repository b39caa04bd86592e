/*
 * Wraps a server reply whose status 200 means success; data falls back to rows.
 */
package com.caltano.constructionwaste.driver.net.resq

//默认一般成功Code为200
data class BaseResponse<T>(
    val status: Int, val message: String?
) {

    fun success(): Boolean = status == SUCCESS_CODE

    /**
     * A null message becomes the fixed prefix plus status, e.g. 500.
     */
    fun errMsg(): String = message ?: "错误 $status"

    companion object {
        //根据实际项目来修改
        const val SUCCESS_CODE = 200
    }

    //根据后台返回的json获取对应的字段解析到data中，后台如果改了，这里也要改
    var data: T? = null
        get() = field ?: rows
    /**
     * Read through data's getter only while data itself is null.
     */
    var rows: T? = null
}
