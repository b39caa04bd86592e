package com.caltano.constructionwaste.driver.utils

/**
 * Single-method callback that delivers one value of type T.
 */
interface DataCallback<T> {
    fun onCallback(data: T)
}
