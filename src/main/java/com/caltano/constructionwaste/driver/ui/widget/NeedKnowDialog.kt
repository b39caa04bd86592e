/*
 * Shows a bottom dialog with a notice text that the user must accept by ticking a checkbox before
 * pressing OK. OK then stores agree_privacy as true in the default MMKV store, calls the callback
 * with an empty string and dismisses. The text and callback live only on the instance, set by
 * createDialog, and the dialog cannot be cancelled by back press or outside tap.
 */
package com.caltano.constructionwaste.driver.ui.widget

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.databinding.DialogNeedKnowBinding
import com.caltano.constructionwaste.driver.ui.base.AppDialog
import com.caltano.constructionwaste.driver.utils.DataCallback
import com.caltano.constructionwaste.driver.utils.toast
import com.tencent.mmkv.MMKV

/**
 * @description：必会弹窗
 */
class NeedKnowDialog : AppDialog<DialogNeedKnowBinding>() {
    companion object {
        /**
         * The only path that sets callback; a dialog built with the bare constructor has none and
         * dismisses itself in onCreate.
         */
        fun createDialog(privacyStr: String, callback: DataCallback<String>): NeedKnowDialog {
            val dialog = NeedKnowDialog()
            dialog.privacyStr = privacyStr
            dialog.callback = callback
            return dialog
        }
    }

    var privacyStr: String? = null

    var callback: DataCallback<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Dialog_Bottom)
        // Recreated by the system, the dialog has lost its text and callback; its host asks for
        // the notice again and shows a new one, so this copy goes.
        if (callback == null) dismiss()
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): DialogNeedKnowBinding {
        return DialogNeedKnowBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val win = dialog?.window
        if (win != null) {
            // Two thirds of the screen height, e.g. 1920 px gives 1280; at 210 px or less the
            // window wraps its content instead.
            val height = resources.displayMetrics.heightPixels * 2 / 3
            val realHeight = if (height <= 210) ViewGroup.LayoutParams.WRAP_CONTENT else height
            win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, realHeight)
            win.setGravity(Gravity.BOTTOM)//设置dialog显示在底部
        }
        isCancelable = false
        dialog?.setCanceledOnTouchOutside(false)
        // The !! assumes the binding already exists, which holds inside onViewCreated.
        viewBinding?.btnOK!!.setOnClickListener {
            if (!viewBinding?.checkBox!!.isChecked) {
                toast("请勾选同意")
            } else {
                // If defaultMMKV returns null, the flag is not stored but the callback still runs.
                MMKV.defaultMMKV()?.putBoolean("agree_privacy", true)
                callback?.onCallback("")
                dismiss()
            }
        }
        // With a null privacyStr the content view keeps its layout text.
        privacyStr?.let {
            viewBinding?.content?.text = it
        }
    }
}
