package com.caltano.constructionwaste.driver.ui.widget

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.databinding.DialogRefuseOrderBinding
import com.caltano.constructionwaste.driver.ui.base.AppDialog
import com.caltano.constructionwaste.driver.utils.DataCallback
import com.caltano.constructionwaste.driver.utils.toast

/**
 * Asks why an order is refused. The three reasons give cancelDetailCode 1, 2 and 3, in the order of
 * checkBox1..3; the callback gets the code on OK.
 */
class RefuseOrderDialog : AppDialog<DialogRefuseOrderBinding>() {
    companion object {
        /**
         * Sets the callback on the new instance. It receives a code from 1 to 3 when OK is
         * pressed.
         */
        fun createDialog(callback: DataCallback<Int>): RefuseOrderDialog {
            return RefuseOrderDialog().apply { this.callback = callback }
        }
    }

    var callback: DataCallback<Int>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run in onCreate, before the dialog is built, because setStyle has no effect
        // once the dialog exists.
        setStyle(STYLE_NORMAL, R.style.Dialog_Common)
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): DialogRefuseOrderBinding {
        return DialogRefuseOrderBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Gravity is applied to the window once the dialog has one.
        dialog?.window?.setGravity(Gravity.CENTER)
        viewBinding?.apply {
            val reasons = listOf(checkBox1, checkBox2, checkBox3)
            // One reason at a time: ticking one clears the others.
            reasons.forEach { box ->
                box.setOnClickListener { reasons.forEach { it.isChecked = it == box } }
            }
            btnCancel.setOnClickListener { dismiss() }
            btnOK.setOnClickListener {
                // The click listeners keep at most one box checked, so the first checked box is
                // the choice. Its index 0..2 maps to codes 1..3.
                val index = reasons.indexOfFirst { it.isChecked }
                // With no reason ticked, the dialog stays open and shows a prompt.
                if (index < 0) {
                    toast("请选择原因")
                } else {
                    // For example, checkBox2 gives index 1 and code 2.
                    callback?.onCallback(index + 1)
                    dismiss()
                }
            }
        }
    }
}
