package com.rennoria.sdk.agent.business.entity.instruction;

import com.google.gson.annotations.SerializedName;

/**
 * The result of an instructed HTTP probe: the request, its stage times in microseconds, and the
 * answer or the error.
 */
public class HTTPInstructionResultBean extends InstructionResultBean {
    /**
     * All fields are private, and only responseTime has a getter. Gson reads the fields directly
     * for the payload.
     */
    @SerializedName("u")
    private String requestUrl;
    @SerializedName("m")
    private String method;
    @SerializedName("rqb")
    private String requestBody;
    @SerializedName("rqh")
    private String requestHeader;
    /**
     * Stage times are in microseconds, so 30 ms of DNS is stored as 30000.
     */
    @SerializedName("dt")
    private long dnsTime;
    @SerializedName("ct")
    private long connectTime;
    @SerializedName("st")
    private long sslTime;
    @SerializedName("rqt")
    private long requestTime;
    @SerializedName("rst")
    private long responseTime;
    @SerializedName("dlt")
    private long downloadTime;
    /**
     * downloadSize is an int, so it can count at most 2147483647 bytes.
     */
    @SerializedName("ds")
    private int downloadSize;
    @SerializedName("rsh")
    private String responseHeader;
    /**
     * The answer's body in Base64, when it is no larger than the instruction's download size.
     */
    @SerializedName("rsb")
    private String responseBody;
    @SerializedName("ec")
    private int errorCode;
    /**
     * errorPlatform is a string, while errorCode and errorOccurrentProcess are ints that read 0
     * when unset.
     */
    @SerializedName("ep")
    private String errorPlatform;
    /**
     * The stage the request failed at (an ErrorOccurrentProcess value).
     */
    @SerializedName("eop")
    private int errorOccurrentProcess;
    @SerializedName("em")
    private String errorMsg;

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public void setRequestHeader(String requestHeader) {
        this.requestHeader = requestHeader;
    }

    public void setDnsTime(long dnsTime) {
        this.dnsTime = dnsTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public void setSslTime(long sslTime) {
        this.sslTime = sslTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public void setDownloadSize(int downloadSize) {
        this.downloadSize = downloadSize;
    }

    public void setResponseHeader(String responseHeader) {
        this.responseHeader = responseHeader;
    }

    /**
     * Takes the Base64 text, which uses 4 characters per 3 bytes, so a 3000-byte body becomes 4000
     * characters.
     */
    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorPlatform(String errorPlatform) {
        this.errorPlatform = errorPlatform;
    }

    public void setErrorOccurrentProcess(int errorOccurrentProcess) {
        this.errorOccurrentProcess = errorOccurrentProcess;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
