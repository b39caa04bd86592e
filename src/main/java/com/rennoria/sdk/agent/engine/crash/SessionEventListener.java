package com.rennoria.sdk.agent.engine.crash;

import com.rennoria.sdk.action.NativeCrashCallBackData;

/**
 * Session 事件接口
 *
 */
public interface SessionEventListener {
    /**
     * Receives one native crash session record per call.
     */
    void onNativeCrash(NativeCrashCallBackData sessionDetail);
}
