package com.caltano.constructionwaste.driver.handler

import com.caltano.constructionwaste.driver.net.resp.CarListRsp
import com.caltano.constructionwaste.driver.net.resp.LoginRsp
import com.caltano.constructionwaste.driver.net.resp.MineInfoRsp
import com.tencent.mmkv.MMKV

/**
 * The login session. The token and the phone it was issued for are kept in MMKV, so a restart stays
 * logged in; the driver's info and bound car live only in memory.
 */
object UserHandler {
    private const val KEY_TOKEN = "user_token"
    private const val KEY_PHONE = "user_phone"

    var userInfo: MineInfoRsp? = null
    var selectedCar: CarListRsp? = null

    val phone: String?
        get() = MMKV.defaultMMKV().getString(KEY_PHONE, null)

    fun getUserToken(): String? = MMKV.defaultMMKV().getString(KEY_TOKEN, null)

    /**
     * A stored but empty token counts as logged out.
     */
    fun isLogined(): Boolean = !getUserToken().isNullOrEmpty()

    /**
     * Stores a new session, or with null clears it.
     */
    fun putUser(user: LoginRsp?, phone: String? = null) {
        MMKV.defaultMMKV().apply {
            if (user == null) {
                removeValueForKey(KEY_TOKEN)
                removeValueForKey(KEY_PHONE)
            } else {
                putString(KEY_TOKEN, user.token)
                putString(KEY_PHONE, phone)
            }
        }
        // Cleared on login and logout alike, so a new session never shows the previous driver's
        // info or car.
        userInfo = null
        selectedCar = null
    }
}
