/*
 * Stand-in for Alipay mPaaS Nebula's com.alipay.mobile.nebula.webview.APJsPromptResult (the
 * Nebula container is a host this app does not have): the answer to a page's JS prompt, only
 * named here.
 */
package com.alipay.mobile.nebula.webview;

public interface APJsPromptResult {
}
