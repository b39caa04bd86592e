/*
 * Closes any number of streams quietly, skipping nulls and printing close failures instead of
 * throwing them.
 */
package com.caltano.constructionwaste.driver.utils

import java.io.Closeable
import java.io.IOException

object IOUtils {

    fun close(vararg ios: Closeable?): Boolean {
        for (io in ios) {
            io?.run {
                try {
                    io.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

        }
        // Returns true even when a close failed.
        return true
    }
}
