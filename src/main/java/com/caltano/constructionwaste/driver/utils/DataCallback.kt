/*
 * Callback taking one value; as a fun interface, lambdas convert to it.
 */
package com.caltano.constructionwaste.driver.utils

fun interface DataCallback<T> {
    fun onCallback(data: T)
}
