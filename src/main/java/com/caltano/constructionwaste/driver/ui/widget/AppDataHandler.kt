/*
 * Keeps the region list in memory and in MMKV storage as Gson JSON, and offers generic helpers to
 * store and read any value under a key. loadRegionList serves the in-memory list when it can,
 * otherwise it asks the server. A non-empty success updates both copies, but the stored copy is
 * never read back here.
 */
package com.caltano.constructionwaste.driver.ui.widget

import com.caltano.constructionwaste.driver.net.APIInstance
import com.caltano.constructionwaste.driver.net.resp.RegionInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV

object AppDataHandler {
    const val KEY_REGION = "region"
    private var regionList : List<RegionInfo>?=null

    fun getRegionList(): List<RegionInfo>? {
        return regionList
    }

    fun setRegionList(regionList: List<RegionInfo>?) {
        this.regionList = regionList
    }

    fun removeData(key:String){
        MMKV.defaultMMKV()?.removeValueForKey(key)
    }
    /**
     * Null data removes the key and counts as success. The reified T lets the TypeToken keep
     * generic arguments such as List<RegionInfo>.
     */
    inline fun <reified T > putData(key:String, data:T?):Boolean{
        if(data==null){
            MMKV.defaultMMKV()?.removeValueForKey(key)
            return true
        }
        return try {
            val type = object : TypeToken<T>() {}.type
            MMKV.defaultMMKV()?.putString(
                key, Gson().toJson(data, type))
            true
        }catch (e : java.lang.Exception){
            e.printStackTrace()
            false
        }
    }
    inline fun <reified T> readData(key: String):T?{
        try {
            val data = MMKV.defaultMMKV()?.getString(
                key, null)
            // A missing key, an empty string and any parse failure all return null.
            if(data.isNullOrEmpty()) return null
            val type = object : TypeToken<T>() {}.type
            return Gson().fromJson<T>(data, type)
        }catch (e : java.lang.Exception){
            e.printStackTrace()
            return null
        }
    }

    fun saveRegionList(data : List<RegionInfo>?){
        if(data == null){
            MMKV.defaultMMKV()?.removeValueForKey(KEY_REGION)
            return
        }
        try {
            val type = object: TypeToken<List<RegionInfo>>(){}.type
            MMKV.defaultMMKV()?.putString(
                KEY_REGION,
                Gson().toJson(data, type)
            )
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }

    }
    suspend fun loadRegionList(forceNet:Boolean):List<RegionInfo>?{
        // Example: with forceNet false and a non-empty cached list, that list is returned and no
        // request is made. A null or empty cache falls through to the network.
        var data = if(forceNet) null else getRegionList()
        if(!data.isNullOrEmpty()) return data
        val res = APIInstance.instance.getRegion()
        if(res.success() && !res.data.isNullOrEmpty()){
            data = res.data
            setRegionList(data)
            saveRegionList(data)
        }
        // After a failure or an empty answer, this returns what data held before the request: null
        // when forced, otherwise the null or empty cache.
        return data
    }

}
