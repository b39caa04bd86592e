/*
 * Request wrapper whose raw bytes Gson writes under the key "body" as a JSON array of numbers.
 */
package com.rennoria.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

public class LogFileRequestBean {
    @SerializedName("body")
    public byte[] body;
}
