package com.caltano.constructionwaste.driver.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A single line that scrolls its text without needing focus.
 */
class TextViewMarquee @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.MARQUEE
        // -1 repeats the marquee without end.
        marqueeRepeatLimit = -1
    }

    /**
     * A marquee scrolls only in a focused view, so always reporting focus keeps it running.
     */
    override fun isFocused(): Boolean = true
}
