package com.caltano.constructionwaste.driver.ui.mine

import com.caltano.constructionwaste.driver.utils.DataCallback

// Starts location once the requested permissions have been granted
internal class UserInfoPermissionCallback(private val fragment: UserInfoFragment): DataCallback<List<String>>{
    /**
     * The granted list is never read; any callback at all starts location.
     */
    override fun onCallback(data: List<String>) {
        fragment.initLocation()
    }
}
