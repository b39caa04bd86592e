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
    var isB = false//携带的boolean参数

    constructor(msgType: String) {
        this.msgType = msgType
    }

    constructor(msgType: String, msg: String?) {
        this.msgType = msgType
        this.msg = msg
    }

    /**
     * A String goes to msg, and any other non-null value becomes a one-element objs. Null leaves
     * both unset.
     */
    constructor(msgType: String, obj: Any?) {
        this.msgType = msgType
        if (obj is String) {
            this.msg = obj
        } else if (obj != null) {
            this.objs = arrayOf(obj)
        }
    }

    constructor(msgType: String, list: List<T>?) {
        this.msgType = msgType
        this.list = list
    }

    constructor(msgType: String, b: Boolean) {
        this.msgType = msgType
        this.isB = b
    }

    /**
     * Null keeps the current objs; any other value replaces them with a one-element array.
     */
    fun setObjs(obj: Any?) {
        if (obj != null) {
            this.objs = arrayOf(obj)
        }
    }
}
