package com.rennoria.sdk.crashdata;

import com.taobao.weex.common.WXJSExceptionInfo;

/**
 * A JS exception of a Weex page: the function that threw, the exception and the page's bundle.
 */
public class JsExceptionData extends CrashData {
    public JsExceptionData(WXJSExceptionInfo exception) {
        super("weex", Thread.currentThread().getName(), exception.getFunction(), exception.getException(),
                exception.getBundleUrl());
    }
}
