package com.caltano.constructionwaste.driver.ui.order.vm

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.caltano.constructionwaste.driver.net.APIInstance
import com.caltano.constructionwaste.driver.net.HttpRespSharedFlow
import com.caltano.constructionwaste.driver.net.resp.CleanItem
import com.caltano.constructionwaste.driver.net.resq.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OrderClearItemInfoVM(app: Application) : AndroidViewModel(app) {

    val orderDetailFlow by lazy {
        HttpRespSharedFlow<CleanItem>(1)
    }

    var itemId: String? = null

    fun parseArgs(args: Bundle?) {
        // A null bundle or a missing "id" both give null, which loadClearDetail reports.
        itemId = args?.getString("id")
    }

    fun loadClearDetail() {
        // A missing or blank id, or a skipped parseArgs call, reaches here; the error goes through
        // the same flow instead of the API.
        if (itemId.isNullOrBlank()) {
            orderDetailFlow.tryEmit(BaseResponse(-1, "orderId空值，请退出后重新打开"))
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            orderDetailFlow.tryEmit(APIInstance.instance.loadOrderChildDetail(itemId!!))
        }
    }
}
