/*
 * Holds the data shared by recorded HTTP requests: URL, start time, header text and maps, query
 * parameters, retry count and an identifier. Two setters keep pairs of fields in step.
 * setRequestHeader also fills rawRequestHeader, and setRequestHeadersMap also fills
 * requestQueryParams. The fields are public, so assigning them directly skips that syncing.
 */
package com.rennoria.sdk.metrics;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * HTTP请求数据类
 *
 */
 public class NetworkRequestData {
    public String url;
    public long startTimeUs;
    public String requestHeader;
    public String responseHeader;
    public Map<String, String> responseHeadersMap;
    public Map<String, String> requestHeadersMap;
    public String rawRequestHeader;
    public Map<String, String> requestQueryParams;
    public int retryCount = 0;
    protected String requestId;

    /**
     * Each instance gets its own random UUID string as requestId, unless setRequestId replaces it
     * later.
     */
    public NetworkRequestData() {
        this.requestId = UUID.randomUUID().toString();
    }

    public final Map<String, String> getResponseHeadersMap() {
        return responseHeadersMap;
    }

    public final void setResponseHeadersMap(final Map<String, String> responseHeadersMap) {
        this.responseHeadersMap = responseHeadersMap;
    }

    public final Map<String, String> getRequestHeadersMap() {
        return requestHeadersMap;
    }

    /**
     * The headers map is stored by reference, while requestQueryParams receives a separate copy of
     * the same entries. A later change to the caller's map shows up here but not in
     * requestQueryParams. Passing null clears both fields.
     */
    public final void setRequestHeadersMap(final Map<String, String> requestHeadersMap) {
        this.requestHeadersMap = requestHeadersMap;
        this.setRequestQueryParams(requestHeadersMap);
    }

    public String getRequestHeader() {
        return requestHeader;
    }

    /**
     * rawRequestHeader is set to the same string, so both fields hold the header until
     * setRequestHeader is called again.
     */
    public void setRequestHeader(final String requestHeader) {
        this.requestHeader = requestHeader;
        this.setRawRequestHeader(requestHeader);
    }

    public String getResponseHeader() {
        return responseHeader;
    }

    public void setResponseHeader(final String responseHeader) {
        this.responseHeader = responseHeader;
    }

    public final String getRawRequestHeader() {
        return rawRequestHeader;
    }

    private void setRawRequestHeader(final String rawRequestHeader) {
        this.rawRequestHeader = rawRequestHeader;
    }

    public final Map<String, String> getRequestQueryParams() {
        return this.requestQueryParams;
    }

    /**
     * Non-null input is copied into a new HashMap, so later changes to the caller's map do not
     * affect the stored parameters. Null input clears the field instead of storing an empty map.
     */
    public final void setRequestQueryParams(final Map<String, String> requestQueryParams) {
        if (requestQueryParams != null) {
            Map<String,String> queryParams = new HashMap<String, String>();
            queryParams.putAll(requestQueryParams);
            this.requestQueryParams = queryParams;
        } else {
            this.requestQueryParams = null;
        }
    }

    public final int getRetryCount() {
        return this.retryCount;
    }

    public final void setRetryCount(final int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * This replaces the UUID generated in the constructor and accepts any value, including null.
     */
    public final void setRequestId(final String requestId) {
        this.requestId = requestId;
    }

    public final String getRequestId() {
        return requestId;
    }

    public final long getStartTimeUs() {
        return startTimeUs;
    }

    public final void setStartTimeUs(final long startTimeUs) {
        this.startTimeUs = startTimeUs;
    }
}
