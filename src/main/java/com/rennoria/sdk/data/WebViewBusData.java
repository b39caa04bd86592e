/*
 * Carries one web bridge payload: the JSON array of events and its event type, plus headers, body,
 * URL, method, uuid and an imd value. The with* setters return this so calls can be chained, and
 * toString prints every field. pickRandomElement is a standalone helper for choosing from a set.
 */
package com.rennoria.sdk.data;

import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class WebViewBusData {

    /**
     * Sets only the events and type; the other fields stay null or 0 until set.
     */
    public WebViewBusData(String jsonArrayEvents, String eventType) {
        this.jsonArrayEvents = jsonArrayEvents;
        this.eventType = eventType;
    }
    public final String getJsonArrayEvents() {
        return jsonArrayEvents;
    }

    private WebViewBusData withJsonArrayEvents(String jsonArrayEvents) {
        this.jsonArrayEvents = jsonArrayEvents;
        return this;
    }

    public final String getEventType() {
        return eventType;
    }

    private WebViewBusData withEventType(String eventType) {
        this.eventType = eventType;
        return this;
    }

    private  String getUuid() {
        return uuid;
    }
    public final void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public final Map<String, String> getHeaders() {
        return headers;
    }

    public final WebViewBusData withHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public final String getBody() {
        return body;
    }

    public final WebViewBusData withBody(String body) {
        this.body = body;
        return this;
    }

    public final String getUrl() {
        return url;
    }

    public final WebViewBusData withUrl(String url) {
        this.url = url;
        return this;
    }

    public final String getMethod() {
        return method;
    }

    public final void setMethod(String method) {
        this.method = method;
    }

    private int getImd() {
        return imd;
    }

    public final void setImd(int imd){
        this.imd = imd;
    }

    private String jsonArrayEvents;
    private String eventType;
    private Map<String, String> headers;
    private String body;
    private String url;
    private String method;
    private String uuid;
    private int imd;

    public WebViewBusData() {
    }

    @Override
    public final String toString() {
        return "WebViewBusData{" +
                "jsonArrayEvents='" + jsonArrayEvents + '\'' +
                ", eventType='" + eventType + '\'' +
                ", headers=" + headers +
                ", body='" + body + '\'' +
                ", url='" + url + '\'' +
                ", imd=" + imd +
                ", method='" + method + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }

    /**
     * Draws an index in [0, size) and walks that many elements. For a 3-element set and a draw of
     * 2, the third element in iteration order is returned. An empty set makes nextInt throw
     * IllegalArgumentException.
     */
    public static <T> T pickRandomElement(Set<T> set, Random random) {
        int index = random.nextInt(set.size());
        Iterator<T> iterator = set.iterator();

        for (int i = 0; i < index && iterator.hasNext(); i++) {
            iterator.next();
        }

        return iterator.next();
    }
}
