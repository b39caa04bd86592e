package com.rennoria.sdk.agent.engine.crash;

import com.rennoria.sdk.crashdata.JsExceptionData;

/**
 * js异常事件回调监听
 *
 */
public interface JsExceptionListener {
  /**
   * Receives one Weex JS exception record per call.
   */
  void onJsException(JsExceptionData errorDetail);
}
