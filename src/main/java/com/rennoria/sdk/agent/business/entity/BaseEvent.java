package com.rennoria.sdk.agent.business.entity;

import com.rennoria.sdk.common.gson.annotations.SerializedName;

public class BaseEvent {
    /**
     * Serialized under the short key "v"; holds the typed event payload.
     */
    @SerializedName("v")
    public BaseEventInfo mEventInfo;

}
