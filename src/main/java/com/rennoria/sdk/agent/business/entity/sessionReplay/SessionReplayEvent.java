/*
 * Wraps the list of replay action entries, serialized under the JSON key msd.
 */
package com.rennoria.sdk.agent.business.entity.sessionReplay;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 事件DTO
 */
public class SessionReplayEvent {

    @SerializedName("msd")
    public List<MobileSessionReplayData> session;

}
