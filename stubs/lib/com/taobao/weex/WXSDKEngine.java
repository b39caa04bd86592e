/*
 * Stand-in for Weex (com.taobao.weex; not served, and a whole JS page engine that is not rebuilt):
 * the engine keeps the JS exception adapter it is given, in WXSDKManager, for the runtime to call
 * on a JS exception. There is no Weex runtime here, so only a caller acting for it raises one.
 */
package com.taobao.weex;

import com.taobao.weex.adapter.IWXJSExceptionAdapter;

public class WXSDKEngine {
    public static void setJSExcetptionAdapter(IWXJSExceptionAdapter adapter) {
        WXSDKManager.getInstance().jsExceptionAdapter = adapter;
    }
}
