/*
 * Loads the car list and binds a car by id, each on the IO dispatcher in the view model's scope.
 * Each server response is handed to the page through its own shared flow.
 */
package com.caltano.constructionwaste.driver.ui.car.vm

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.caltano.constructionwaste.driver.net.APIInstance
import com.caltano.constructionwaste.driver.net.resp.CarListRsp
import com.caltano.constructionwaste.driver.net.resp.RowsList
import com.caltano.constructionwaste.driver.net.resq.BaseResponse
import com.caltano.constructionwaste.driver.net.resq.BindCarReq
import com.caltano.constructionwaste.driver.utils.SingleSharedFlow

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class CarSelectVM(app: Application) : AndroidViewModel(app) {
    // The list is asked for while the page is built and may answer before the page collects it, so
    // it is kept for the page.
    val infoResult: MutableSharedFlow<BaseResponse<RowsList<CarListRsp>>> by lazy { SingleSharedFlow(1) }
    val bindCarResult: MutableSharedFlow<BaseResponse<CarListRsp>> by lazy { SingleSharedFlow() }

    /**
     * status goes to getCarList unchanged, null included.
     */
    fun getInfo(status: Int?) {
        viewModelScope.launch(Dispatchers.IO) {
            // tryEmit never suspends; if the flow cannot take the response, it returns false,
            // which is ignored here, so that answer is lost.
            infoResult.tryEmit(APIInstance.instance.getCarList(status))
        }
    }
    fun bindCar(id: Int) {
        // The id is wrapped in a BindCarReq, and the response is emitted into bindCarResult the
        // same way.
        viewModelScope.launch(Dispatchers.IO) {
            bindCarResult.tryEmit(APIInstance.instance.bindCar(BindCarReq(id)))
        }
    }
}
