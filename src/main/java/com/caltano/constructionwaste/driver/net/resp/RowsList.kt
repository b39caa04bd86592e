/*
 * Wraps a list of rows of any element type with an integer total.
 */
package com.caltano.constructionwaste.driver.net.resp

data class RowsList<T>(
    val rows: List<T>, val total: Int,
)
