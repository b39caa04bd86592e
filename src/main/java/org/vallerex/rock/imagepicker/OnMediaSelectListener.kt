/*
 * A single-method callback that can be written as a lambda and is called when an item's selection
 * changes.
 */
package org.vallerex.rock.imagepicker

fun interface OnMediaSelectListener {
    fun onSelectedChange(item: MediaItem)
}
