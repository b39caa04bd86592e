/*
 * Callback contract through which captured Java crash data is handed over.
 */
package com.rennoria.sdk.agent.engine.crash;

import com.rennoria.sdk.crashdata.JavaCrashData;

/**
 * Crash 事件接口
 *
 */
public interface CrashEventListener {
    void onCrash(JavaCrashData crashDetail);
}
