/*
 * Holds one string key and value pair, written by Gson as "k" and "v".
 */
package com.rennoria.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

public class CustomBusinessBean {
    @SerializedName("k")
    public String mkey;
    @SerializedName("v")
    public String mValue;

    /**
     * Prints the key inside quotes and the value without them.
     */
    @Override
    public String toString() {
        return "CustomBusinessBean{" +
                "mkey='" + mkey + '\'' +
                ", mValue=" + mValue +
                '}';
    }
}
