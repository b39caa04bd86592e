package com.rennoria.sdk.action2;

/**
 * Receives the method records (clicks, item selections, traced spans) ServiceRegistry hands on.
 */
public interface MethodDataListener {
    void onMethodData(MethodData data);
}
