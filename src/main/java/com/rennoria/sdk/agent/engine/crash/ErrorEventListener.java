/*
 * Callback contract for receiving ErrorData describing a reported error event.
 */
package com.rennoria.sdk.agent.engine.crash;

import com.rennoria.sdk.crashdata.ErrorData;

/**
 * 错误事件接口
 *
 */
public interface ErrorEventListener {
    void onError(ErrorData error);
}
