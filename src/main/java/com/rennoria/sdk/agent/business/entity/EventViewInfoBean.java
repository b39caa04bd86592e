/*
 * A viewed page or screen's name, title and referrer URL, which Gson writes under short keys. It
 * also keeps an in-memory counter that callers raise with addReference and lower with
 * reduceReference.
 */
package com.rennoria.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

public class EventViewInfoBean extends BaseEventInfo {
    @SerializedName("n")
    public String name;
    @SerializedName("vt")
    public String viewTitle;
    @SerializedName("ru")
    public String referrerUrl;
    /**
     * transient keeps this counter out of Gson output. It starts at zero for every new bean and is
     * not bounded in either direction.
     */
    private transient int referenceCount;

    public void addReference() {
        referenceCount++;
    }

    /**
     * The pre-decrement returns the new count, so one addReference followed by one reduceReference
     * returns 0.
     */
    public int reduceReference() {
        return --referenceCount;
    }

    public int getReferenceCount() {
        return referenceCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getViewTitle() {
        return viewTitle;
    }

    public void setViewTitle(String viewTitle) {
        this.viewTitle = viewTitle;
    }

    public String getReferrerUrl() {
        return referrerUrl;
    }

    public void setReferrerUrl(String referrerUrl) {
        this.referrerUrl = referrerUrl;
    }

    @Override
    public String toString() {
        return "EventViewInfoBean{" +
                "name='" + name + '\'' +
                ", viewTitle='" + viewTitle + '\'' +
                ", referrerUrl='" + referrerUrl + '\'' +
                '}';
    }
}
