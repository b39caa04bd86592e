/*
 * Records the per-phase timings, sizes, protocol, status and error details of one network request,
 * on top of the shared request fields in NetworkRequestData. The constructor stamps the start
 * time, so an instance should be created when the request begins. Callers then fill each phase
 * duration and result field through its setter. toString joins this class's fields and the
 * inherited URL, start time and header fields into one line.
 */
package com.rennoria.sdk.metrics;

import com.rennoria.sdk.config.ConfigManager;

/**
 * cronet网络请求数据类
 *
 */
public final class CronetData extends NetworkRequestData {
    /**
     * DNS解析耗时，单位ms
     */
    private int dnsElapseMs = 0;
    /**
     * 建立连接耗时，单位ms
     */
    private int connElapseMs = 0;
    /**
     * TLS数字证书和加密相关的配置创建时间
     */
    private int sslElapseMs = 0;
    /**
     * 请求发送阶段耗时，单位ms
     */
    private int requestElapseMs = 0;
    /**
     * 服务器处理阶段耗时，单位ms
     */
    private int responseElapseMs = 0;
    /**
     * 数据下载阶段耗时，单位ms
     */
    private int downloadElapseMs = 0;
    /**
     * 请求方法
     */
    private String httpMethod;
    /**
     * 请求字节数
     */
    private long requestBodyCount;
    /**
     * 响应字节数
     */
    private long responseBodyCount;
    /**
     * 传输协议
     */
    private String protocolType;
    /**
     * 资源媒介类型
     */
    private String resourceType;
    /**
     * 错误信息
     */
    private String message;
    /**
     * 响应状态码
     */
    private int statusCode = 0;
    /**
     * cache命中
     */
    private boolean cache = false;
    /**
     * TraceParent
     */
    private String traceParent;

    /**
     * The superclass constructor runs first and assigns a random requestId. This constructor then
     * sets the start time from ConfigManager.currentTime() multiplied by 1000. For example, a
     * currentTime of 1500 gives a startTimeUs of 1500000.
     */
    public CronetData() {
        // 记录请求开始时间，单位us
        this.startTimeUs = ConfigManager.currentTime() * 1000;
    }

    /**
     * statusCode starts at 0 and stays there until setStatusCode is called, so a 0 here means no
     * code has been stored yet. The value is returned exactly as it was stored.
     */
    public final int getStatusCode() {
        return this.statusCode;
    }

    public final void setStatusCode(final int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * url is the public field inherited from NetworkRequestData. This getter and setter therefore
     * see the same value as any code that reads or writes that field directly.
     */
    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(final String url) {
        this.url = url;
    }

    public final String getHttpMethod() {
        return this.httpMethod;
    }

    public final void setHttpMethod(final String httpMethod) {
        this.httpMethod = httpMethod;
    }

    /**
     * Each phase duration getter returns 0 until its setter runs. The int millisecond values are
     * stored as given, with no range checks and no link between the separate phases.
     */
    public final int getDnsElapseMs() {
        return this.dnsElapseMs;
    }

    public final void setDnsElapseMs(final int dnsElapseMs) {
        this.dnsElapseMs = dnsElapseMs;
    }

    public final int getConnElapseMs() {
        return this.connElapseMs;
    }

    public final void setConnElapseMs(final int connElapseMs) {
        this.connElapseMs = connElapseMs;
    }

    public final int getSslElapseMs() {
        return this.sslElapseMs;
    }

    public final void setSslElapseMs(final int sslElapseMs) {
        this.sslElapseMs = sslElapseMs;
    }

    public final int getRequestElapseMs() {
        return this.requestElapseMs;
    }

    public final void setRequestElapseMs(final int requestElapseMs) {
        this.requestElapseMs = requestElapseMs;
    }

    public final int getResponseElapseMs() {
        return this.responseElapseMs;
    }

    public final void setResponseElapseMs(final int responseElapseMs) {
        this.responseElapseMs = responseElapseMs;
    }

    public final int getDownloadElapseMs() {
        return this.downloadElapseMs;
    }

    public final void setDownloadElapseMs(final int downloadElapseMs) {
        this.downloadElapseMs = downloadElapseMs;
    }

    private long getRequestBodyCount() {
        return this.requestBodyCount;
    }

    /**
     * The byte count is kept as a long, so counts above the int range fit without overflow.
     */
    public final void setRequestBodyCount(final long requestBodyCount) {
        this.requestBodyCount = requestBodyCount;
    }

    public final long getResponseBodyCount() {
        return this.responseBodyCount;
    }

    public final void setResponseBodyCount(final long responseBodyCount) {
        this.responseBodyCount = responseBodyCount;
    }

    public final String getProtocolType() {
        return this.protocolType;
    }

    public final void setProtocolType(final String protocolType) {
        this.protocolType = protocolType;
    }

    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(final String message) {
        this.message = message;
    }

    public final String getResourceType() {
        return this.resourceType;
    }

    public final void setResourceType(final String resourceType) {
        this.resourceType = resourceType;
    }

    /**
     * cache is false until setCache is called, so an unset flag reads the same as a cache miss.
     */
    public final boolean isCache() {
        return this.cache;
    }

    public final void setCache(final boolean cache) {
        this.cache = cache;
    }

    private String getTraceParent() {
        return traceParent;
    }

    private void setTraceParent(final String traceParent) {
        this.traceParent = traceParent;
    }

    @Override
    public final String toString() {
        // Strings are wrapped in single quotes. Null fields appear as the text null through string
        // concatenation. The header maps print through their own toString. rawRequestHeader,
        // requestQueryParams, retryCount and requestId are not included in the output.
        return "CronetData{" +
                "url='" + this.url + '\'' +
                ", method='" + this.httpMethod + '\'' +
                ", startTimeUs=" + this.startTimeUs +
                ", dnsElapseMs=" + this.dnsElapseMs +
                ", connElapseMs=" + this.connElapseMs +
                ", sslElapseMs=" + this.sslElapseMs +
                ", requestElapseMs=" + this.requestElapseMs +
                ", responseElapseMs=" + this.responseElapseMs +
                ", downloadElapseMs=" + this.downloadElapseMs +
                ", requestBodyCount=" + this.requestBodyCount +
                ", responseBodyCount=" + this.responseBodyCount +
                ", protocolType='" + this.protocolType + '\'' +
                ", requestHeader='" + this.requestHeader + '\'' +
                ", responseHeader='" + this.responseHeader + '\'' +
                ", requestHeadersMap=" + this.requestHeadersMap +
                ", responseHeadersMap=" + this.responseHeadersMap +
                ", message='" + this.message + '\'' +
                ", resourceType='" + this.resourceType + '\'' +
                ", statusCode=" + this.statusCode +
                ", cache=" + this.cache +
                ", traceParent=" + this.traceParent +
                '}';
    }
}
