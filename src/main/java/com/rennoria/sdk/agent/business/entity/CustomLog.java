/*
 * A custom log event that adds two strings, an info text and a parameter, written to JSON as "i"
 * and "p".
 */
package com.rennoria.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

public class CustomLog extends BaseEventInfo {

    @SerializedName("i")
    public String mInfo;
    @SerializedName("p")
    public String mParam;

    /**
     * The printed label is CustomLogBean, not the class name.
     */
    @Override
    public String toString() {
        return "CustomLogBean{" +
                "mInfo='" + mInfo + '\'' +
                ", mParam='" + mParam + '\'' +
                '}';
    }
}
