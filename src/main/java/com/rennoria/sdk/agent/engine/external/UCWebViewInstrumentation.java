package com.rennoria.sdk.agent.engine.external;

import com.alipay.mobile.nebula.webview.APWebView;
import com.rennoria.sdk.agent.engine.webview.WebViewJsInjector;
import com.rennoria.sdk.util3.StringUtils;

/**
 * The hook of the UC web views of Nebula containers: when a page has loaded, the SDK's web agent
 * and its start call are run in it.
 */
public final class UCWebViewInstrumentation {
    private UCWebViewInstrumentation() {
    }

    public static void setProgressChanged(APWebView view, int newProgress) {
        // A null view and every progress step below 100 do nothing.
        if (view == null || newProgress < 100) {
            return;
        }
        String js = WebViewJsInjector.getJs(view.getUrl(), 1, view.hashCode(), false, false);
        // An empty script means there is nothing to run for this page.
        if (!StringUtils.isEmpty(js)) {
            view.loadUrl("javascript:" + js);
        }
    }
}
