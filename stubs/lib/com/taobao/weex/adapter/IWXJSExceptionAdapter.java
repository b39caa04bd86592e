/*
 * Stand-in for Weex's JS exception adapter interface (see com.taobao.weex.WXSDKEngine).
 */
package com.taobao.weex.adapter;

import com.taobao.weex.common.WXJSExceptionInfo;

public interface IWXJSExceptionAdapter {
    void onJSException(WXJSExceptionInfo exception);
}
