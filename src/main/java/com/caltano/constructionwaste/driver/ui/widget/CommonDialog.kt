/*
 * Shows a centered message dialog whose title, content, button labels, single-button flag and
 * optional hint travel in the fragment arguments, while the click listener is kept on the
 * instance. newInstance fills the Bundle, onViewCreated wires the buttons through initView, and
 * refreshView then reads the Bundle back into the views. Every button reports to the listener
 * first and then dismisses the dialog.
 */
package com.caltano.constructionwaste.driver.ui.widget

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.databinding.DialogCommonBinding
import com.caltano.constructionwaste.driver.ui.base.AppDialog

/**
 * @description：通用信息弹窗
 */
class CommonDialog : AppDialog<DialogCommonBinding>() {
    /**
     * Each dialog holds the listener its newInstance call passed.
     */
    var mOnClickButtonListener: OnClickButtonListener? = null

    companion object {

        /**
         * Main factory; a null title or label is stored as null and refreshView then falls back to
         * its own defaults, not the ones declared here.
         */
        fun newInstance(
            dialogContent: String?,
            dialogTitle: String? = "提示",
            confirmText: String? = "确认",
            cancelText: String? = "取消",
            listener: OnClickButtonListener,
            onlyConfirm: Boolean = false,
            hintText: String? = null
        ): CommonDialog {
            val fragment = CommonDialog()
            val args = Bundle()
            args.putString("title", dialogTitle)
            args.putString("confirmText", confirmText)
            args.putString("cancelText", cancelText)
            args.putString("content", dialogContent)
            args.putBoolean("onlyConfirm", onlyConfirm)
            args.putString("hintText", hintText)
            // Only the strings and flags go into the arguments; the listener is set straight on
            // this instance.
            fragment.mOnClickButtonListener = listener
            fragment.arguments = args
            return fragment
        }

        /**
         * Named-argument form: onClickCallback or onClickButtonListener is the listener,
         * singleButton shows only the confirm button.
         */
        fun newInstance(
            dialogContent: String?,
            onClickCallback: OnClickButtonListener? = null,
            onClickButtonListener: OnClickButtonListener? = null,
            singleButton: Boolean = false,
            cancelable: Boolean = true,
            confirmText: String? = "确认",
            cancelText: String? = "取消"
        ) = newInstance(dialogContent, "提示", confirmText, cancelText, (onClickCallback ?: onClickButtonListener)!!, singleButton)
            .apply { isCancelable = cancelable }
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): DialogCommonBinding {
        return DialogCommonBinding.inflate(layoutInflater)
    }

    /**
     * setStyle here, before the dialog is created, is what lets the Dialog_Common style apply.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Dialog_Common);
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Gravity is set again on each resume, so the window stays centered after returning from the
     * background.
     */
    override fun onResume() {
        super.onResume()
        dialog?.window?.run {
            attributes = attributes?.apply {
                gravity = Gravity.CENTER
            }
        }
    }


    private fun initView() {
        viewBinding?.CancelButton?.setOnClickListener {
            mOnClickButtonListener?.onClickCancelCallback()
            dismiss()
        }
        // ConfirmButton and ConfirmButton2 both call onClickConfirmCallback, so the listener
        // cannot tell which layout was shown.
        viewBinding?.ConfirmButton?.setOnClickListener {
            mOnClickButtonListener?.onClickConfirmCallback()
            dismiss()
        }
        viewBinding?.ConfirmButton2?.setOnClickListener {
            mOnClickButtonListener?.onClickConfirmCallback()
            dismiss()
        }
        // Runs after the listeners are set, so labels and visibility are applied to already wired
        // buttons.
        refreshView()
    }

    /**
     * 刷新页面内容
     */
    private fun refreshView() {
        // getString returns the default when the key is missing or holds null, so
        // newInstance(confirmText = null) shows 同意 rather than 确认.
        viewBinding?.Title?.text = (arguments?.getString("title", "提示"))
        viewBinding?.Content?.text = (arguments?.getString("content", ""))
        // LinkMovementMethod lets clickable spans in the content react to taps, and the
        // transparent highlight hides the pressed-link background.
        viewBinding?.Content?.highlightColor = resources.getColor(android.R.color.transparent)
        viewBinding?.Content?.movementMethod = LinkMovementMethod.getInstance()
        viewBinding?.ConfirmButton?.text = (arguments?.getString("confirmText", "同意"))
        viewBinding?.CancelButton?.text = (arguments?.getString("cancelText", "拒绝"))
        val onlyConfirm = arguments?.getBoolean("onlyConfirm", false) ?: false
        // With onlyConfirm true, layer is hidden and ConfirmButton2 shown; with false, the
        // reverse.
        viewBinding?.layer?.visibility = if (onlyConfirm) View.GONE else View.VISIBLE
        viewBinding?.ConfirmButton2?.visibility = if (onlyConfirm) View.VISIBLE else View.GONE
        val hintText = arguments?.getString("hintText", "")
        // Both null and "" hide the hint view entirely.
        if (hintText.isNullOrEmpty()) {
            viewBinding?.SpecailHint?.visibility = View.GONE
        } else {
            viewBinding?.SpecailHint?.visibility = View.VISIBLE
            viewBinding?.SpecailHint?.text = hintText
        }
    }

    /**
     * 监听按钮点击事件
     */
    interface OnClickButtonListener {
        fun onClickCancelCallback()
        fun onClickConfirmCallback()
    }
}
