package com.caltano.constructionwaste.driver.net.resp

/**
 * Plain class, not data class, so equality compares references, not index and num.
 */
class MainNumUpdateInfo(
    /**
     * The index in the main number array
     */
    val index: Int,

    /**
     * new value
     */
    val num: Int
)
