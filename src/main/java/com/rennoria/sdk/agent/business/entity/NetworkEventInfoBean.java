package com.rennoria.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Payload of a "network" event: one request, its timings in microseconds, its sizes in bytes and
 * its error. mErrorCode is the response's status code.
 */
public class NetworkEventInfoBean extends BaseEventInfo {
    /**
     * The field is private and reached through getRequestUrl and setRequestUrl, but Gson still
     * writes it under "ru".
     */
    @SerializedName("ru")
    private String mRequestUrl;
    @SerializedName("m")
    public String mMethod;
    @SerializedName("ti")
    public String mTargetIp;
    @SerializedName("tp")
    public int mTargetPort;
    @SerializedName("dt")
    public long mDnsTimeUs;
    @SerializedName("ct")
    public long mConnectTimeUs;
    @SerializedName("st")
    public long mSslTimeUs;
    @SerializedName("rt")
    public long mRequestTimeUs;
    @SerializedName("rst")
    public long mResponseTimeUs;
    @SerializedName("dlt")
    public long mDownloadTimeUs;
    @SerializedName("rds")
    public long mRequestDataSize;
    @SerializedName("ds")
    public long mdownloadSizeByte;
    @SerializedName("ec")
    public int mErrorCode;
    @SerializedName("em")
    public String mErrorMsg;
    /**
     * Stage and protocol are stored as ints, so 0 is what an unset one reads as.
     */
    @SerializedName("ep")
    public int mErrorOccurrentProcess;
    @SerializedName("pt")
    public int mProtocolType;
    /**
     * Headers travel here as one string each, while NetworkCustomEventBean keeps them as maps.
     */
    @SerializedName("rh")
    public String mRequestHeader;
    @SerializedName("rsh")
    public String mResponseHeader;
    @SerializedName("rty")
    public String mResourceType;
    @SerializedName("cn")
    public List<String> mCNameArray;
    /**
     * The action the request was made in (the data center fills it).
     */
    @SerializedName("ai")
    public String mActionId;
    @SerializedName("cb")
    public List<CustomBusinessBean> mCustomBusiness;

    public String getRequestUrl() {
        return mRequestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        mRequestUrl = requestUrl;
    }
}
