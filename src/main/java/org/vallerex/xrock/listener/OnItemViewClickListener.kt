/*
 * Declares a generic listener that receives a clicked View together with an Int position and an
 * item of type T.
 */
package org.vallerex.xrock.listener

import android.view.View

interface OnItemViewClickListener<T> {
    fun onItemViewClick(v: View, position: Int, data: T)
}
