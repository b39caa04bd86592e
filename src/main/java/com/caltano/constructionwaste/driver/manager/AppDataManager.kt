package com.caltano.constructionwaste.driver.manager

import com.caltano.constructionwaste.driver.net.resp.DriverInfo

/**
 * In-memory cache of lists loaded for the order screens.
 */
object AppDataManager {
    var drivers: List<DriverInfo>? = null
        private set

    /**
     * Null clears the cache. The given list object itself is kept.
     */
    fun putDrivers(list: List<DriverInfo>?) {
        drivers = list
    }
}
