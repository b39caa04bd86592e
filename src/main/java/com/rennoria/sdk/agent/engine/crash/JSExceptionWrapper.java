/*
 * Hooks Weex's JS exception reporting so each exception is wrapped as JsExceptionData and passed
 * to WeexCrashEngine. install records whatever adapter Weex already had, then registers this one.
 * onJSException notifies the engine before passing the same exception on to that earlier adapter,
 * and uninstall puts it back.
 */
package com.rennoria.sdk.agent.engine.crash;

import com.rennoria.sdk.crashdata.JsExceptionData;
import com.rennoria.sdk.log.ILogger;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.common.WXJSExceptionInfo;

/**
 * Weex JS 异常包裹类
 *
 */
public class JSExceptionWrapper implements IWXJSExceptionAdapter {
  private final WeexCrashEngine engine;
  private final ILogger logger;
  private IWXJSExceptionAdapter originalAdapter;

  public JSExceptionWrapper(WeexCrashEngine engine, ILogger logger) {
    this.engine = engine;
    this.logger = logger;
  }

  @Override
  public void onJSException(WXJSExceptionInfo exception) {
    logger.info("onJSException: %s", exception);
    engine.notifyCrash(new JsExceptionData(exception));
    if (originalAdapter != null) {
      originalAdapter.onJSException(exception);
    }
  }

  public final void install() {
    IWXJSExceptionAdapter existExceptionListener = WXSDKManager.getInstance().getIWXJSExceptionAdapter();
    // Without the self-check, a repeated install would chain the wrapper to itself, and
    // onJSException would then recurse without end.
    if (existExceptionListener != null && existExceptionListener != this) {
      originalAdapter = existExceptionListener;
    }
    WXSDKEngine.setJSExcetptionAdapter(this);
  }

  public final void uninstall() {
    // With no earlier adapter nothing is restored, so this wrapper stays registered with Weex.
    if (originalAdapter != null) {
      logger.warn("uninstalling Acme weex crash Adapter and chaining %s", originalAdapter.getClass().getName());
      WXSDKEngine.setJSExcetptionAdapter(originalAdapter);
    }
  }
}
