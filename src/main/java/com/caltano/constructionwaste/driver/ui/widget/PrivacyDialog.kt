/*
 * Shows a consent dialog that can't be cancelled, with clickable text and agree and refuse
 * buttons, and stores the choice in MMKV. The companion keeps a single current instance. show
 * dismisses any earlier instance before building a new one. Both buttons end with dismissCurrent,
 * which clears that reference. dialogHide and dialogShow hide and restore the same instance
 * without discarding it; PrivacyWebDialog calls dialogShow when it is destroyed.
 */
package com.caltano.constructionwaste.driver.ui.widget

import android.app.Activity
import android.app.Dialog
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.caltano.constructionwaste.driver.R
import com.tencent.mmkv.MMKV

class PrivacyDialog(
    context: Activity,
    text: SpannableString?,
    listen: ItemViewClickListener,
) {
    private var content: TextView? = null
    private var agree: TextView? = null
    private var refuse: TextView? = null
    private var dialog: Dialog? = null

    init {
        // No parent is given, because the dialog supplies its own container through
        // setContentView.
        val bindingPrivacy = context.layoutInflater.inflate(R.layout.dialog_privacy, null, false) as ConstraintLayout
        content = bindingPrivacy.findViewById(R.id.Content)
        agree = bindingPrivacy.findViewById(R.id.agree)
        refuse = bindingPrivacy.findViewById(R.id.refuse)

        dialog = Dialog(context, R.style.MyDialogStyleDimEnabled)
        dialog?.setContentView(bindingPrivacy)

        // 设置空白处不能取消
        dialog?.setCancelable(false)
        dialog?.show()

        dialog?.window?.let {
            // The window is full width, its height wraps the text, and it is centred on screen.
            it.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
            it.setGravity(Gravity.CENTER)

        }

        content?.text = text
        // LinkMovementMethod makes clickable spans in the text respond to taps.
        content?.movementMethod = LinkMovementMethod.getInstance()


        agree?.setOnClickListener {

            // Agree stores needShowPrivacy as false and agreePrivacy as true, then notifies the
            // listener before the dialog is dismissed.
            MMKV.defaultMMKV()?.putBoolean("needShowPrivacy", false)
            MMKV.defaultMMKV()?.putBoolean("agreePrivacy", true)

            listen.onItemViewClick()
            dismissCurrent()
        }

        refuse?.setOnClickListener {
            // Refuse records only privacyIsCheck as true; agreePrivacy is left unchanged.
            MMKV.defaultMMKV()?.putBoolean("privacyIsCheck", true)
            listen.onRefuseClick()
            dismissCurrent()
        }
    }

    fun dismiss() {
        // Any exception raised while dismissing is printed and not rethrown.
        try {
            if (dialog!!.isShowing)
                dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun show() {
        dialog?.show()
    }

    companion object {
        /**
         * Holds the current dialog; dismissCurrent sets it back to null.
         */
        private var privacyDialog: PrivacyDialog? = null

        fun show(context: Activity, text: SpannableString?, listen: ItemViewClickListener) {
            dismissCurrent()
            privacyDialog = PrivacyDialog(context = context, text, listen)
            privacyDialog?.show()
        }

        fun dismissCurrent() {
            privacyDialog?.dismiss()
            privacyDialog = null
        }

        fun dialogHide() {
            // hide keeps the dialog object, so dialogShow can bring the same instance back later.
            if (privacyDialog?.dialog?.isShowing!!) {
                privacyDialog?.dialog?.hide()
            }
        }

        fun dialogShow() {
            privacyDialog?.dialog?.show()
        }
    }

}
