/*
 * Shows a frameless loading dialog that ignores back presses and outside taps for its first 4000
 * ms, then lets the user cancel it.
 */
package com.caltano.constructionwaste.driver.ui.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.databinding.DialogLoadingBinding
import com.caltano.constructionwaste.driver.ui.base.AppDialog

class LoadingDialog : AppDialog<DialogLoadingBinding>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.LoadingDialog)
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): DialogLoadingBinding {
        // attachToParent is false, so the dialog, not the inflater, attaches the root.
        return DialogLoadingBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        // The delay is posted on the root view, so the 4000 ms count from view creation, not from
        // show().
        viewBinding?.root?.postDelayed({
            isCancelable = true
        }, 4000)
    }

    override fun dismiss() {
        super.dismiss()
    }
}
