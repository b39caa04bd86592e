package com.rennoria.sdk.agent.engine.crash;

import com.rennoria.sdk.crashdata.CrashData;

/**
 * Crash 事件接口
 *
 */
public interface CrashEventListener {
    /**
     * Receives one crash record per call.
     */
    void onCrashEvent(CrashData crashDetail);
}
