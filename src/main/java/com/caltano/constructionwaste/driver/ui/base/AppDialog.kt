package com.caltano.constructionwaste.driver.ui.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding

/**
 * A DialogFragment holding a view binding, in the pattern of AppFragment. Added to a container
 * instead of shown, it works as a plain page.
 */
abstract class AppDialog<T : ViewBinding> : DialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    var viewBinding: T? = null

    abstract fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): T?

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = createViewBinding(inflater, container, savedInstanceState)
        return viewBinding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super, so no binding keeps views of a destroyed hierarchy while the
        // fragment lives on.
        viewBinding = null
    }

    /**
     * Full width, at the bottom of the screen.
     */
    fun setGravityBottom() {
        // This does nothing until the dialog's window exists, or when the fragment is added as a
        // page.
        dialog?.window?.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }
    }
}
