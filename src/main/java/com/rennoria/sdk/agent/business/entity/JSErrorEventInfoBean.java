package com.rennoria.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of a "jserror" event: an error a web page's script threw.
 */
public class JSErrorEventInfoBean extends BaseEventInfo {
    @SerializedName("msg")
    public String mMessage;
    @SerializedName("file")
    public String mFile;
    /**
     * Line and column are ints, so an error with no position reports 0 for both.
     */
    @SerializedName("line")
    public int mLine;
    @SerializedName("col")
    public int mColumn;
    @SerializedName("stack")
    public String mStack;
    @SerializedName("url")
    public String mPageUrl;
}
