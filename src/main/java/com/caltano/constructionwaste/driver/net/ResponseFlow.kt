package com.caltano.constructionwaste.driver.net

import com.caltano.constructionwaste.driver.net.resq.BaseResponse

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

// 快速创建共享流（定义在顶层）
fun <T> HttpRespSharedFlow(replay: Int = 0) =
    MutableSharedFlow<BaseResponse<T>>(
        replay = replay,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST)
/*
replay: 控制新订阅者接收历史数据
extraBufferCapacity: 发射者缓冲区大小
onBufferOverflow: 缓冲区溢出策略（默认挂起，可选丢弃）

*/
// 单例对象
object ResponseFlow {
}
