/*
 * Holds shared event key strings, each equal to its own constant name.
 */
package com.caltano.constructionwaste.driver.utils

object EventConstants {

    const val UPDATE_LOCATION = "UPDATE_LOCATION"
}
