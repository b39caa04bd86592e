/*
 * Spinner that also reports reselection: the base spinner only notifies on a changed position, so
 * both setSelection overloads call the listener themselves when position equals the last one.
 * Example: setSelection(2) then setSelection(2) fires onItemSelected a second time with a null
 * view and id 0.
 */
package com.caltano.constructionwaste.driver.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

class MySpinner : AppCompatSpinner {
    /**
     * Starts at 0, so a first setSelection(0) counts as a reselection.
     */
    private var lastPosition = 0

    /**
     * Each constructor throws on a null context because of the !!.
     */
    constructor(context: Context?, mode: Int) : super(context!!, mode)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context!!, attrs, defStyleAttr)

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        mode: Int
    ) : super(context!!, attrs, defStyleAttr, mode)

    override fun setSelection(position: Int, animate: Boolean) {
        super.setSelection(position, animate)
        if (position == lastPosition) {
            onItemSelectedListener?.onItemSelected(this, null, position, 0)
        }
        lastPosition = position
    }

    override fun setSelection(position: Int) {
        super.setSelection(position)
        if (position == lastPosition) {
            onItemSelectedListener?.onItemSelected(this, null, position, 0)
        }
        lastPosition = position
    }
}
