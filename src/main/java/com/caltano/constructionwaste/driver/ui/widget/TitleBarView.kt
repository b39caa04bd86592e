package com.caltano.constructionwaste.driver.ui.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * A title bar: a back button at the start and a centred title.
 */
class TitleBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * 12dp in pixels for this screen, e.g. 36 px at density 3.
     */
    private val padding = (12 * resources.displayMetrics.density).toInt()

    private val back = TextView(context).apply {
        text = "返回"
        gravity = Gravity.CENTER
        setPadding(padding, padding, padding, padding)
    }

    private val title = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        setSingleLine()
        setPadding(padding, padding, padding, padding)
    }

    init {
        // Back spans the bar's full height at the start. The title centres on the whole bar,
        // regardless of the button's width.
        addView(back, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START or Gravity.CENTER_VERTICAL))
        addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /**
     * Back closes the dialog that holds this bar, or else goes back in the activity.
     */
    fun init(activity: Activity) {
        setOnBackClickListener {
            // findFragment throws when the view is not inside a fragment. That case falls through
            // to the activity.
            val fragment = runCatching { FragmentManager.findFragment<Fragment>(this) }.getOrNull()
            // A DialogFragment shown embedded (showsDialog false) also goes back in the activity.
            if (fragment is DialogFragment && fragment.showsDialog) fragment.dismiss() else activity.onBackPressed()
        }
    }

    fun init(activity: Activity, @StringRes titleRes: Int) {
        init(activity)
        setTitle(activity.getString(titleRes))
    }

    fun setOnBackClickListener(listener: OnClickListener?) {
        back.setOnClickListener(listener)
    }

    fun setTitle(text: String) {
        title.text = text
    }
}
