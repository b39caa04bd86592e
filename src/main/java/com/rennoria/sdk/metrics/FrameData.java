package com.rennoria.sdk.metrics;

import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.netdata.RequestData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One monitored exchange on its way to NetworkManager: an OkHttp call or a trade client's frame.
 * The interceptors, the DNS wrapper and the socket it went over each fill their part.
 */
public class FrameData extends RequestData {
    public Map<String, String> requestHeaders;
    public Map<String, String> responseHeaders;
    /**
     * A trade connection's "host:port" (or bare host).
     */
    public String address;
    public Map<String, String> connectItems;
    public Object agentInfo;
    private final List<String> addresses = new ArrayList<>();
    private String id;
    private String protocol;
    private int requestType;
    private int timeout;
    private int connectCount;

    public void setRequestHeaders(Map<String, String> headers) {
        requestHeaders = headers;
    }

    /**
     * Takes the headers as they were sent; their Content-Length is the request's size.
     */
    public void applyRequestHeaders(Map<String, String> headers) {
        // headers must not be null.
        requestHeaders = headers;
        String length = headers.get("Content-Length");
        // A size already set wins; a missing or non-numeric header leaves sentBytes as it was.
        // Example: " 512 " gives 512.
        if (length != null && sentBytes == 0) {
            try {
                sentBytes = Long.parseLong(length.trim());
            } catch (NumberFormatException ignored) {
            }
        }
    }

    public void setRequestHeaderText(String text) {
        requestHeaderText = text;
    }

    public void setResponseHeaderText(String text) {
        responseHeaderText = text;
    }

    /**
     * A resolved address of the host; the first becomes the request's IP.
     */
    public synchronized void addAddress(String address) {
        // Only the first address becomes the IP, and only if none was set before; later ones are
        // just kept.
        addresses.add(address);
        if (ip == null) {
            ip = address;
        }
    }

    public Collection<String> getHostNames() {
        // At most one name: the host, or none while it is unset.
        return host == null ? Collections.<String>emptyList() : Collections.singletonList(host);
    }

    public int getDnsTime() {
        return dnsTime;
    }

    public void setDnsTime(int dnsTime) {
        this.dnsTime = dnsTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setRequestSize(long size) {
        sentBytes = size;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setDuration(int duration) {
        // Measured from the current startTime, so set the start first: start 1000 with duration
        // 250 gives end 1250.
        endTime = startTime + duration;
    }

    public void setConnectCount(int connectCount) {
        this.connectCount = connectCount;
    }

    /**
     * The response has been read up to now.
     */
    public void flush() {
        // Each call moves the end to now, so the last read sets it and complete keeps it.
        endTime = ConfigManager.currentTime();
    }

    /**
     * Closes the exchange: a frame with no start or end time starts or ends now.
     */
    public void complete() {
        long now = ConfigManager.currentTime();
        // Zero means unset; times already recorded are kept. Example: a frame flushed at 1500
        // keeps 1500 as its end.
        if (startTime == 0) {
            startTime = now;
        }
        if (endTime == 0) {
            endTime = now;
        }
    }
}
