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
import kotlinx.coroutines.launch

class SplashVM (application: Application) : AndroidViewModel(application) {
    val updateResult : MutableSharedFlow<BaseResponse<UpdateInfo>> by lazy {
        SingleSharedFlow()
    }
    fun loadData() {
        GlobalScope.launch(Dispatchers.IO) {
        }
    }
    fun getUpdateInfo(){
        // Tied to viewModelScope, so the request is cancelled once this ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            val res = APIInstance.instance.getUpdateInfo()
            // tryEmit never suspends; if the flow cannot accept the value at once, it is dropped
            // rather than awaited.
            updateResult.tryEmit(res)
        }
    }
}
