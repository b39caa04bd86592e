/*
 * Backs a driver's profile form. It uploads picked images through a lazily created OBSManager and
 * fetches car, clean-site and waste-type lists from APIInstance on the IO dispatcher. Each list is
 * kept so that later selection calls can look up entries by car number or by index. Results reach
 * the screen only through SingleSharedFlow fields, emitted from viewModelScope coroutines. The
 * selection methods find entries only once the matching load has stored its list.
 */
package com.caltano.constructionwaste.driver.ui.mine.vm

import android.app.Application
import android.content.Context
import android.net.Uri

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.caltano.constructionwaste.driver.manager.OBSManager
import com.caltano.constructionwaste.driver.net.APIInstance
import com.caltano.constructionwaste.driver.net.resp.CarListRsp
import com.caltano.constructionwaste.driver.net.resp.CleanSiteAddress
import com.caltano.constructionwaste.driver.net.resp.RegionInfo
import com.caltano.constructionwaste.driver.net.resp.RowsList
import com.caltano.constructionwaste.driver.net.resp.WasteTypeInfo
import com.caltano.constructionwaste.driver.net.resq.BaseResponse
import com.caltano.constructionwaste.driver.net.resq.UserInfoReq
import com.caltano.constructionwaste.driver.ui.widget.AppDataHandler
import com.caltano.constructionwaste.driver.utils.SingleSharedFlow

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 用户信息完善VM
 */
class UserInfoVM(app: Application) : AndroidViewModel(app) {

    /**
     * Created on the first upload by either startUpload overload and reused after that; it is
     * public and mutable, so a caller may also set it.
     */
    var ossHandler: OBSManager? = null

    val uploadImgsResult by lazy { SingleSharedFlow<List<String>>() }

    val uploadImgResult by lazy { SingleSharedFlow<String?>() }


    val confirmResult by lazy { SingleSharedFlow<BaseResponse<String>>() }

    fun uploadImgs(list: List<Uri>, context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            // startUpload suspends inside this IO coroutine, and its whole result is emitted in
            // one go once every image has finished.
            uploadImgsResult.tryEmit(startUpload(list, context))
        }
    }

    fun uploadImg(uri: Uri, context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            uploadImgResult.tryEmit(startUpload(uri, context))
        }
    }

    private suspend fun startUpload(uriList: List<Uri>, context: Context): List<String> {
        if (ossHandler == null) {
            ossHandler = OBSManager()
        }
        // uploadPics answers with a map, and only its values are kept below, in the map's own
        // iteration order.
        val map = ossHandler?.uploadPics(uriList, context)
        // 将返回结果转为List<String>
        val imgList = ArrayList<String>()
        map!!.forEach { item ->
            imgList.add(item.value)
        }
        return imgList
    }

    private suspend fun startUpload(uri: Uri, context: Context): String? {
        //初始化OSS
        if (ossHandler == null) {
            ossHandler = OBSManager()
        }
        // A null result from uploadPic is passed on unchanged to uploadImgResult.
        return ossHandler?.uploadPic(uri, context)
    }
    // 城市列表
    var regionInfo: List<RegionInfo>? = null

    // 下载所有车牌
    var allCars: List<CarListRsp>? = null
    // The three lists are asked for while the form is built and may answer before it collects
    // them, so each is kept for it.
    val allCarsResult by lazy { SingleSharedFlow<BaseResponse<RowsList<CarListRsp>>>(1) }


    // 清运地点
    val cleanSiteListResult by lazy { SingleSharedFlow<BaseResponse<List<CleanSiteAddress>>>(1) }
    var allSite: List<CleanSiteAddress>? = null

    // 废物类型
    val wasteTypeListResult by lazy { SingleSharedFlow<BaseResponse<List<WasteTypeInfo>>>(1) }
    var allType: List<WasteTypeInfo>? = null

    // 下载所有城市
    fun loadRegion() {
        viewModelScope.launch {
            // The region list is loaded and held by AppDataHandler, and this call does not set
            // regionInfo.
            AppDataHandler.loadRegionList(false)
        }
    }

    fun loadAllCars(carTypeId:Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = APIInstance.instance.getCarList(null)
            // Stays null when the response carries no data.
            allCars = response.data?.rows
            // Cleared on every reload so the selection cannot refer to an entry of the list that
            // was just replaced.
            selectedCar = null
            allCarsResult.tryEmit(response)
        }
    }

    var selectedCar: CarListRsp? = null

    /**
     * Null or empty clears the selection; otherwise the first car with an equal carNo wins. For
     * example, with cars "A1" and "B2", selectCar("B2") picks the second, and a number that is not
     * found leaves the previous selection as it was.
     */
    fun selectCar(carNo: String?) {
        if (carNo.isNullOrEmpty()) {
            selectedCar = null
            return
        }
        for (car in allCars!!) {
            if (car.carNo == carNo) {
                selectedCar = car
                return
            }
        }
    }

    fun loadAllCleanSite() {
        viewModelScope.launch(Dispatchers.IO) {
            val response = APIInstance.instance.loadCleanSiteAddress()
            allSite = response.data
            cleanSiteListResult.tryEmit(response)
        }
    }
    var selectedSite: CleanSiteAddress? = null

    /**
     * A negative index clears the selection; getOrNull gives null for an index past the end or
     * when no list is loaded. For example, with 3 sites, index 3 yields null.
     */
    fun selectSiteIndex(index: Int) {
        selectedSite = if (index < 0) {
            null
        } else {
            allSite?.getOrNull(index)
        }
    }


    fun loadWasteType() {
        viewModelScope.launch(Dispatchers.IO) {
            val response = APIInstance.instance.getWasteType()
            allType = response.data
            wasteTypeListResult.tryEmit(response)
        }
    }

    var selectedType: WasteTypeInfo? = null
    /**
     * Applies the same index rule as selectSiteIndex, but to allType.
     */
    fun selectTypeIndex(index: Int) {
        selectedType = if (index < 0) {
            null
        } else {
            allType?.getOrNull(index)
        }
    }

    fun confirmUserInfo(info: UserInfoReq) {
        viewModelScope.launch(Dispatchers.IO) {
            confirmResult.tryEmit(
                APIInstance.instance.confirmUserInfo(info)
            )
        }
    }

    /**
     * Both confirm calls emit into the same confirmResult, so a collector cannot tell which
     * endpoint produced a response.
     */
    fun confirmUserInfoWithLocation(info: UserInfoReq) {
        viewModelScope.launch(Dispatchers.IO) {
            confirmResult.tryEmit(
                APIInstance.instance.confirmUserInfoWithLocation(info)
            )
        }
    }
}
