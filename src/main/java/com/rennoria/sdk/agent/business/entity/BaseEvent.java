/*
 * Wraps a single event payload, which Gson writes under the JSON key "v".
 */
package com.rennoria.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

public class BaseEvent {
    @SerializedName("v")
    public BaseEventInfo mEventInfo;

}
