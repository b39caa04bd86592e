/*
 * Shows a non-cancelable update prompt built from an UpdateInfo, with a description, a close
 * button that is hidden for forced updates, and an update button that opens the download address
 * in a viewing activity. The companion holds at most one current instance: show dismisses the held
 * one first, then builds and shows a new one, and dismissCurrent dismisses it and clears the
 * reference. The dialog is built and displayed in init, so constructing the object already puts it
 * on screen.
 */
package com.caltano.constructionwaste.driver.ui.widget

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.net.resp.UpdateInfo
import com.caltano.constructionwaste.driver.utils.toast

class UpdateDialog(context: Activity, listen: ItemViewClickListener, info: UpdateInfo) {
    private var dialog: Dialog? = null
    private var updateInfo: UpdateInfo = info
    private var callback: ItemViewClickListener = listen
    private var content: TextView? = null


    init {
        val view = context.layoutInflater.inflate(R.layout.dialog_update, null) as ConstraintLayout

        content = view.findViewById(R.id.content)
        val btnClose = view.findViewById<TextView>(R.id.btn_close)
        val btnUpdate = view.findViewById<TextView>(R.id.btn_update)

        val dialog = Dialog(context, R.style.Dialog_Common)
        this.dialog = dialog
        dialog.setContentView(view)
        // The back key and outside touches cannot close it, so the close button is the only way
        // out, and forced updates have no way out.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        content?.text = updateInfo.updDesc

        //强制更新时隐藏关闭按钮
        btnClose?.visibility = if (updateInfo.isForce) View.GONE else View.VISIBLE
        // The listener is notified before dismissal, and dismissCurrent acts on whichever instance
        // the companion holds, not necessarily this one.
        btnClose?.setOnClickListener {
            callback.onItemViewClick()
            dismissCurrent()
        }

        btnUpdate?.setOnClickListener {
            // With no address the user is only told to use the app store, and the dialog stays
            // open.
            if (updateInfo.url.isNullOrEmpty()) {
                toast("请前往应用商店下载")
            } else {
                val url: String = updateInfo.url!!
                val uri = Uri.parse(if (url.contains("http://") || url.contains("https://")) url else "http://$url")
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = uri
                context.startActivity(intent)
            }
        }
    }

    fun dismiss() {
        // Any exception from the check or the dismiss is printed and swallowed, so callers never
        // see a failure.
        try {
            if (dialog?.isShowing!!) {
                dialog?.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun show() {
        dialog?.show()
    }

    companion object {
        /**
         * This is the single shared reference used to replace or close the current prompt.
         */
        private var updateDialog: UpdateDialog? = null

        fun show(context: Activity, listen: ItemViewClickListener, info: UpdateInfo) {
            dismissCurrent()
            updateDialog = UpdateDialog(context, listen, info)
            updateDialog?.show()
        }

        fun dismissCurrent() {
            if (updateDialog != null) {
                updateDialog?.dismiss()
            }
            updateDialog = null
        }
    }
}
