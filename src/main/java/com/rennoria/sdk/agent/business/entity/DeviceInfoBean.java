package com.rennoria.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The device a session replay package was recorded on.
 */
public class DeviceInfoBean {
    @SerializedName("di")
    public String deviceId;
    @SerializedName("b")
    public String brand;
    @SerializedName("m")
    public String model;
    @SerializedName("ov")
    public String osVersion;
    /**
     * Width, height and density are primitives, so a missing value reads as 0 rather than null.
     */
    @SerializedName("sw")
    public int screenWidth;
    @SerializedName("sh")
    public int screenHeight;
    @SerializedName("dn")
    public float density;
}
