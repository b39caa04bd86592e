package com.rennoria.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of a "crash" event, and of an "anr" one.
 */
public class CrashEventInfoBean extends BaseEventInfo {
    /**
     * True for an exception the app reported itself.
     */
    @SerializedName("ic")
    public boolean iscustom;
    /**
     * The kind of crash ("java", "weex", "anr"), the thread, the error's name and message, and where.
     */
    @SerializedName("t")
    public String mType;
    @SerializedName("tn")
    public String mThreadName;
    @SerializedName("n")
    public String mName;
    @SerializedName("m")
    public String mMessage;
    @SerializedName("s")
    public String mStack;
}
