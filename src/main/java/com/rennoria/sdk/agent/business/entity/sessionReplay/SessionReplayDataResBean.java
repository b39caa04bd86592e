/*
 * Holds a session replay response's code, read from the JSON key rc.
 */
package com.rennoria.sdk.agent.business.entity.sessionReplay;

import com.google.gson.annotations.SerializedName;

public class SessionReplayDataResBean {
    /**
     * 响应码
     */
    @SerializedName("rc")
    public int mResponseCode;
}
