/*
 * Holds the state for an order's photo-upload screen: it picks images through a RockMedia picker,
 * uploads local image URIs through OBSManager, loads car and clean-site lists, and submits the
 * order's pictures to the API. Each network step runs on the IO dispatcher in viewModelScope and
 * reports its outcome by emitting on its own shared flow, which the UI collects. Cars and sites
 * are chosen by list index, so loadAllCars or loadAllCleanSite must finish before selectCarIndex
 * or selectSiteIndex can pick anything. uploadToServer needs a selected car first.
 */
package com.caltano.constructionwaste.driver.ui.order.vm

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.caltano.constructionwaste.driver.manager.OBSManager
import com.caltano.constructionwaste.driver.net.APIInstance
import com.caltano.constructionwaste.driver.net.resp.CarListRsp
import com.caltano.constructionwaste.driver.net.resp.CleanSiteAddress
import com.caltano.constructionwaste.driver.net.resp.RowsList
import com.caltano.constructionwaste.driver.net.resq.BaseResponse
import com.caltano.constructionwaste.driver.net.resq.UploadPicReq
import com.caltano.constructionwaste.driver.utils.AppUtils
import com.caltano.constructionwaste.driver.utils.SingleSharedFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.vallerex.rock.imagepicker.MediaItem
import org.vallerex.rock.imagepicker.RockMedia

class UploadPicVM(app: Application): AndroidViewModel(app) {
    val pickImgResult: MutableSharedFlow<Uri?> by lazy { SingleSharedFlow() }
    val upToServerResult: MutableSharedFlow<BaseResponse<String>> by lazy { SingleSharedFlow() }
    val allCarsResult: MutableSharedFlow<BaseResponse<RowsList<CarListRsp>>> by lazy { SingleSharedFlow() }
    val cleanSiteListResult: MutableSharedFlow<BaseResponse<List<CleanSiteAddress>>> by lazy { SingleSharedFlow() }

    /**
     * Created on the first upload and then reused for every later upload.
     */
    var obs: OBSManager? = null
    val uploadResult: MutableSharedFlow<List<String>> by lazy { SingleSharedFlow() }
    var rockImgPicker: RockMedia? = null

    var allCars: List<CarListRsp>? = null
    var allSite: List<CleanSiteAddress>? = null

    var selectedCar: CarListRsp? = null
    var selectedSite: CleanSiteAddress? = null
    var picIndex = 0

    fun pickImage(index: Int) {

    }

    fun uploadImg(list: List<Uri>, context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            // The list of uploaded results is emitted on uploadResult once every URI in the list
            // has been handled.
            uploadResult.tryEmit(startUpload(list, context))
        }
    }

    private suspend fun startUpload(list: List<Uri>, context: Context): List<String> {
        if (obs == null) {
            obs = OBSManager()
        }
        // Only the values of the map returned by uploadPics are kept, and its keys are dropped.
        return obs!!.uploadPics(list, context).values.toList()
    }

    /**
     * Must run before any picking, since the picker's callback is the only route into
     * onPickPicsResult.
     */
    fun initImgPicker(fragment: Fragment) {
        rockImgPicker = RockMedia(fragment) {
            onPickPicsResult(it.requestCode, it.resultCode, it.medias)
        }
    }

    fun onPickPicsResult(reqCode: Int, resCode: Int, medias: List<MediaItem>?) {
        // Cancelled picks and picks with no media are ignored, so nothing is emitted and picIndex
        // stays as it was.
        if (resCode == Activity.RESULT_OK) {
            if (!medias.isNullOrEmpty()) {
                // Stores the request code as picIndex, so collectors of pickImgResult can read
                // which request the emitted URI answers.
                picIndex = reqCode
                pickImgResult.tryEmit(medias.firstOrNull()?.contentUri)
            }
        }
    }

    fun uploadToServer(orderId: Long, picStr: String, siteId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val carId = selectedCar?.id ?: 0
            // A missing car gives id 0, so this check also catches the case where no car is
            // selected. It emits code -1 without calling the API.
            if (carId <= 0) {
                upToServerResult.tryEmit(BaseResponse(-1, "请选择车辆后重试"))
                return@launch
            }
            // Join the watermark times into a comma-separated string
            var watermarkTimes = ""
            // For example, ["a","b","c"] becomes "a,b,c". An empty list stays "".
            AppUtils.watermarkTimeString.apply {
                for (i in indices) {
                    watermarkTimes = if (i == size - 1)
                        watermarkTimes + get(i)
                    else
                        "$watermarkTimes${get(i)},"
                }
            }
            val req = UploadPicReq(orderId, carId, picStr, siteId, watermarkTimes)
            upToServerResult.tryEmit(APIInstance.instance.uploadPic(req))
        }
    }

    fun loadAllCars(carTypeId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val rsp = APIInstance.instance.getCarList(carTypeId)
            allCars = rsp.data?.rows
            // Clears the old choice, because an index into the previous car list no longer points
            // at the same car.
            selectedCar = null
            allCarsResult.tryEmit(rsp)
        }
    }

    fun selectCarIndex(index: Int) {
        // A negative index clears the choice. An index past the end also gives null through
        // getOrNull.
        if (index < 0) {
            selectedCar = null
            return
        }
        selectedCar = allCars?.getOrNull(index)
    }

    fun loadAllCleanSite() {
        viewModelScope.launch(Dispatchers.IO) {
            val rsp = APIInstance.instance.loadCleanSiteAddress()
            allSite = rsp.data
            cleanSiteListResult.tryEmit(rsp)
        }
    }

    fun selectSiteIndex(index: Int) {
        if (index < 0) {
            selectedSite = null
            return
        }
        // Stays null until loadAllCleanSite has filled allSite.
        selectedSite = allSite?.getOrNull(index)
    }
}
