package com.caltano.constructionwaste.driver.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * One "title: value" line of an info page; the page styles the text it is given.
 */
class TextValueView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs)
