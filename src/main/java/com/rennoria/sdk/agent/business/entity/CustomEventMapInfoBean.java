/*
 * A custom event whose extra data is a map from string to string. Gson writes it as a JSON object
 * under "info", beside the fields inherited from CustomEventInfoBean.
 */
package com.rennoria.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class CustomEventMapInfoBean extends CustomEventInfoBean{
    @SerializedName("info")
    public Map<String, String> info;

    /**
     * Lists info first, then the inherited id, name, param, type, duration, label, correlation id
     * and start time; only the string fields are quoted.
     */
    @Override
    public String toString() {
        return "CustomEventMapInfoBean{" +
                "info=" + info +
                ", mId='" + mId + '\'' +
                ", mName='" + mName + '\'' +
                ", mParam='" + mParam + '\'' +
                ", mType=" + mType +
                ", mDuration=" + mDuration +
                ", mLabel='" + mLabel + '\'' +
                ", correlationId='" + correlationId + '\'' +
                ", startTime=" + startTime +
                '}';
    }
}
