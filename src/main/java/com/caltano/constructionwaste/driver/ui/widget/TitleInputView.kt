package com.caltano.constructionwaste.driver.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A form row: a title, then an input. A row whose value is picked rather than typed takes an
 * onPick action, run when the input is tapped.
 */
class TitleInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val title = TextView(context)
    private val input = EditText(context).apply { setSingleLine() }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(title)
        // Zero width with weight 1 gives the input all the room the title leaves.
        addView(input, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setup(title: String, hint: String, onPick: (() -> Unit)? = null) {
        this.title.text = title
        input.hint = hint
        if (onPick != null) {
            // Not focusable, so no keyboard opens and a tap runs onPick instead of editing.
            input.isFocusable = false
            input.setOnClickListener { onPick() }
        }
    }

    /**
     * Reads are trimmed; writes set the text exactly as given.
     */
    var text: String
        get() = input.text.toString().trim()
        set(value) = input.setText(value)
}
