/*
 * Stand-in for Weex's WXSDKManager (see WXSDKEngine): holds the JS exception adapter in use.
 */
package com.taobao.weex;

import com.taobao.weex.adapter.IWXJSExceptionAdapter;

public class WXSDKManager {
    private static final WXSDKManager INSTANCE = new WXSDKManager();
    volatile IWXJSExceptionAdapter jsExceptionAdapter;

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    public IWXJSExceptionAdapter getIWXJSExceptionAdapter() {
        return jsExceptionAdapter;
    }
}
