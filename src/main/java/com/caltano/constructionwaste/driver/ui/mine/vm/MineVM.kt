/*
 * Fetches the info and notice responses off the main thread: each request method launches an IO
 * coroutine in the view-model scope and emits the API response into its own shared flow, which the
 * page collects.
 */
package com.caltano.constructionwaste.driver.ui.mine.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.caltano.constructionwaste.driver.net.APIInstance
import com.caltano.constructionwaste.driver.net.resp.MineInfoRsp
import com.caltano.constructionwaste.driver.net.resp.NoticeRsp
import com.caltano.constructionwaste.driver.net.resq.BaseResponse
import com.caltano.constructionwaste.driver.utils.SingleSharedFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class MineVM(app: Application) : AndroidViewModel(app) {
    /**
     * Both flows are created lazily, on first access. The info may answer before the page collects
     * it, so it is kept for the page.
     */
    val infoResult: MutableSharedFlow<BaseResponse<MineInfoRsp>> by lazy { SingleSharedFlow(1) }
    val noticeResult: MutableSharedFlow<BaseResponse<NoticeRsp>> by lazy { SingleSharedFlow() }

    /**
     * Each call launches an independent request, so overlapping calls run concurrently and emit in
     * whatever order they finish.
     */
    fun getInfo() {
        viewModelScope.launch(Dispatchers.IO) {
            // The tryEmit result is ignored, so a response the flow cannot accept at that moment
            // is dropped.
            infoResult.tryEmit(APIInstance.instance.getMineInfo())
        }
    }

    fun getNotice(type: String) {
        viewModelScope.launch(Dispatchers.IO) {
            noticeResult.tryEmit(APIInstance.instance.getNotice(type))
        }
    }
}
