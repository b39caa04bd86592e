/*
 * A custom event whose extra data is a single string under "info", the same key the map-based
 * variant uses. The other fields are inherited from CustomEventInfoBean.
 */
package com.rennoria.sdk.agent.business.entity;

import com.rennoria.sdk.jsonadapter.StringInfoJsonAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class CustomEventStringInfoBean extends CustomEventInfoBean{

    /**
     * Gson reads and writes this field through StringInfoJsonAdapter rather than its default
     * string handling, so the JSON form is set by that adapter.
     */
    @JsonAdapter(StringInfoJsonAdapter.class)
    @SerializedName("info")
    public String info;



    @Override
    public String toString() {
        return "CustomEventStringInfoBean{" +
                "info='" + info + '\'' +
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
