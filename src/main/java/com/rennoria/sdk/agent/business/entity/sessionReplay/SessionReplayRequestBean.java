/*
 * Gathers one replay upload: session ID and version, local and server-set monitoring times, and
 * device, app, user and data fusion info. It also holds start time, unit duration, event and image
 * payloads as byte arrays, and a web event version. Gson writes every field under a short key.
 */
package com.rennoria.sdk.agent.business.entity.sessionReplay;

import com.rennoria.sdk.agent.business.entity.AppInfoBean;
import com.rennoria.sdk.agent.business.entity.DataFusionInfo;
import com.rennoria.sdk.agent.business.entity.DeviceInfoBean;
import com.rennoria.sdk.agent.business.entity.UserInfoBean;
import com.google.gson.annotations.SerializedName;

/**
 * With Gson's default settings, the event and image byte arrays become JSON arrays of numbers, one
 * number per byte.
 */
public class SessionReplayRequestBean {

    /**
     * 唯一session ID
     */
    @SerializedName("s")
    public String session;

    /**
     * 版本号
     */
    @SerializedName("v")
    public String version;

    /**
     * 开始监控时间
     */
    @SerializedName("mt")
    public long monitorTime;

    /**
     * 后台下发的监控时间
     */
    @SerializedName("cmt")
    public long configMonitorTime;

    /**
     * 设备信息
     */
    @SerializedName("di")
    public DeviceInfoBean mDeviceInfo;

    /**
     * 应用信息
     */
    @SerializedName("ai")
    public AppInfoBean mAppInfo;

    /**
     * 用户信息
     */
    @SerializedName("ui")
    public UserInfoBean mUserInfo;

    /**
     * 数据融合信息
     */
    @SerializedName("dfi")
    public DataFusionInfo dataFusionInfo;

    /**
     * 开始时间
     */
    @SerializedName("st")
    public long startTime;

    /**
     * 单位监控时间
     */
    @SerializedName("ud")
    public long unitDuration;

    /**
     * event数据
     */
    @SerializedName("event")
    public byte[] event;

    /**
     * 图片数据
     */
    @SerializedName("image")
    public byte[] image;

    /**
     * web event 数据版本号
     */
    @SerializedName("wev")
    public String webEventVersion;

    @Override
    public String toString() {
        // toString leaves out dataFusionInfo and both byte arrays, so logged requests show neither
        // fusion info nor payload content.
        return "SessionReplayRequestBean{" +
                "session='" + session + '\'' +
                ", version='" + version + '\'' +
                ", monitorTime=" + monitorTime +
                ", configMonitorTime=" + configMonitorTime +
                ", mDeviceInfo=" + mDeviceInfo +
                ", mAppInfo=" + mAppInfo +
                ", mUserInfo=" + mUserInfo +
                ", startTime=" + startTime +
                ", unitDuration=" + unitDuration +
                ", webEventVersion='" + webEventVersion + '\'' +
                '}';
    }
}
