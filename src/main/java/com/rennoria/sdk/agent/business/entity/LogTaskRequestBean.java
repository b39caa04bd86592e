/*
 * Request carrying a device id, which Gson writes under the key "di".
 */
package com.rennoria.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

public class LogTaskRequestBean {
    @SerializedName("di")
    public String mDeviceId;
}
