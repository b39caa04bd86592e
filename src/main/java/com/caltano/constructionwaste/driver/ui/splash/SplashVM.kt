/*
 * Fetches update information on an IO coroutine and passes the single response to the splash
 * screen through a shared flow. getUpdateInfo makes the request, waits until something collects
 * updateResult, and then emits once. loadData launches a job that does nothing.
 */
package com.caltano.constructionwaste.driver.ui.splash

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.caltano.constructionwaste.driver.net.APIInstance
import com.caltano.constructionwaste.driver.net.resp.UpdateInfo
import com.caltano.constructionwaste.driver.net.resq.BaseResponse
import com.caltano.constructionwaste.driver.utils.SingleSharedFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class SplashVM (application: Application) : AndroidViewModel(application) {
    /**
     * Built lazily on first access. A screen has to collect it before getUpdateInfo can finish.
     */
    val updateResult : MutableSharedFlow<BaseResponse<UpdateInfo>> by lazy {
        SingleSharedFlow()
    }
    fun loadData() {
        GlobalScope.launch(Dispatchers.IO) {
        }
    }
    fun getUpdateInfo(){
        // Runs in viewModelScope, so both the request and the wait for a collector are cancelled
        // when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            val res = APIInstance.instance.getUpdateInfo()
            // The flow keeps nothing for a later collector, so an answer that comes before the
            // screen collects waits for it.
            updateResult.subscriptionCount.first { it > 0 }
            updateResult.tryEmit(res)
        }
    }
}
