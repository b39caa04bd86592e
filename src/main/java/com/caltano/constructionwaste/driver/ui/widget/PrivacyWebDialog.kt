/*
 * Shows a privacy text in a full-screen WebView, loaded either from a URL or from an HTML string.
 * showDialog puts content, url and title into the arguments. onCreate copies them into fields, and
 * onViewCreated then calls loadUrl when a URL is present and otherwise loads the HTML string.
 * JavaScript and a bridge object are set up before anything loads, and an injector script runs
 * once a page reports full progress. On destroy it calls PrivacyDialog.dialogShow so the consent
 * dialog appears again.
 */
package com.caltano.constructionwaste.driver.ui.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.caltano.constructionwaste.driver.R
import com.caltano.constructionwaste.driver.databinding.DialogPrivacyWebBinding
import com.caltano.constructionwaste.driver.ui.base.AppDialog
import com.rennoria.sdk.agent.engine.webview.BridgeDispatcher
import com.rennoria.sdk.agent.engine.webview.WebViewJsInjector

class PrivacyWebDialog : AppDialog<DialogPrivacyWebBinding>() {

    /**
     * onCreate sets these fields from the arguments showDialog gives, which survive a recreation.
     */
    var url: String? = null
    var title: String? = null
    var content = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Dialog_fullScreen)
        arguments?.let {
            // A missing content value gives an empty string, so the HTML branch then loads an
            // empty page.
            content = it.getString("content", "")
            url = it.getString("url")
            title = it.getString("title")
        }
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): DialogPrivacyWebBinding {
        return DialogPrivacyWebBinding.inflate(inflater, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        viewBinding?.titleBar?.setOnBackClickListener {
            dismiss()
        }
        viewBinding?.webview?.run {
            // The monitoring SDK's bridge, and its web agent once a page has loaded.
            settings.javaScriptEnabled = true
            // The bridge is registered before any page loads, so scripts on the first page can
            // already reach it.
            addJavascriptInterface(BridgeDispatcher.getInstance(), "rennoriaBridge")
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    // The script runs only when progress reaches 100. It is given the page's URL
                    // and the WebView's hash code.
                    if (newProgress == 100) view.evaluateJavascript(WebViewJsInjector.getJs(view.url, 1, view.hashCode(), false, false), null)
                }
            }
        }
        // A null or empty url loads content as HTML. For example, showDialog(fm, html, "Terms")
        // passes a null url and takes this branch.
        if (url.isNullOrEmpty()) {
            viewBinding?.webview?.loadDataWithBaseURL(url,
                content,
                "text/html",
                "utf-8",
                null)
        } else {
            viewBinding?.webview?.loadUrl(url!!)
        }
        title?.let {
            viewBinding?.titleBar?.setTitle(it)
        }
    }

    companion object {
        private fun newDialog() = PrivacyWebDialog()
        fun showDialog(fm: FragmentManager, content: String, title: String) {
            // The three-argument form passes a null url, so the content is always shown as HTML.
            showDialog(fm, content, null, title)
        }

        fun showDialog(fm: FragmentManager, content: String, url: String?, title: String) {
            val dialog = newDialog()
            dialog.arguments = bundleOf("content" to content, "url" to url, "title" to title)
            // The dialog is shown with no tag, so it can't be found later by tag.
            dialog.show(fm, null)
        }
    }

    override fun onDestroy() {
        // Restores the consent dialog before the fragment is torn down; if no PrivacyDialog is
        // current, the call does nothing.
        PrivacyDialog.dialogShow()
        super.onDestroy()
    }
}
