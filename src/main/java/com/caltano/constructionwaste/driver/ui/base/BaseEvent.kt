/*
 * Event holder made of a type tag and at most one payload, chosen by which constructor is used. It
 * carries msg, objs, list or flag.
 */
package com.caltano.constructionwaste.driver.ui.base

/**
 * 事件传递类
 */
class BaseEvent<T> {

    var msgType: String //标识
    var msg: String? = null
    var objs: Array<Any>? = null//携带的任意数据
        private set
    var list: List<T>? = null//携带的数据列表
    var flag = false//携带的boolean参数

    constructor(msgType: String) {
        this.msgType = msgType
    }

    constructor(msgType: String, msg: String?) {
        this.msgType = msgType
        this.msg = msg
    }

    /**
     * A String, even one typed as Any, goes to msg. Any other non-null value is wrapped as objs;
     * for example, 5 gives [5]. Null sets neither.
     */
    constructor(msgType: String, data: Any?) {
        this.msgType = msgType
        if (data is String) {
            this.msg = data
        } else if (data != null) {
            this.objs = arrayOf(data)
        }
    }

    constructor(msgType: String, list: List<T>?) {
        this.msgType = msgType
        this.list = list
    }

    constructor(msgType: String, flag: Boolean) {
        this.msgType = msgType
        this.flag = flag
    }

    /**
     * From outside, objs can only be set here, as a one-element array. Null keeps the earlier
     * value.
     */
    fun setObjs(data: Any?) {
        if (data != null) {
            this.objs = arrayOf(data)
        }
    }
}
