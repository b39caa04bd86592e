/*
 * Stand-in for Alipay mPaaS Nebula's com.alipay.mobile.nebula.webview.APWebView (the Nebula
 * container is a host this app does not have): the web view the SDK's Nebula hook injects its
 * script into. Nothing implements it here.
 */
package com.alipay.mobile.nebula.webview;

public interface APWebView {
    String getUrl();

    void loadUrl(String url);
}
