/*
 * Stand-in for Weex's JS exception record (see com.taobao.weex.WXSDKEngine): the page's bundle, the
 * function that threw and the exception text.
 */
package com.taobao.weex.common;

public class WXJSExceptionInfo {
    private final String bundleUrl;
    private final String function;
    private final String exception;

    public WXJSExceptionInfo(String bundleUrl, String function, String exception) {
        this.bundleUrl = bundleUrl;
        this.function = function;
        this.exception = exception;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public String getFunction() {
        return function;
    }

    public String getException() {
        return exception;
    }

    @Override
    public String toString() {
        return function + ": " + exception + " (" + bundleUrl + ")";
    }
}
