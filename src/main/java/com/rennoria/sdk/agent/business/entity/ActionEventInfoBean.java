package com.rennoria.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of an "action" event: what the user did on which control, in which view, and how long
 * the handling took (microseconds).
 */
public class ActionEventInfoBean extends BaseEventInfo {
    /**
     * Gson writes the short keys, not the field names, so changing a key changes the JSON sent.
     */
    @SerializedName("ai")
    public String mActionId;
    /**
     * 1 for an action the SDK closed itself, 2 for the end of a web action.
     */
    @SerializedName("m")
    public int mMode;
    @SerializedName("ice")
    public boolean mIsCustomEnd;
    /**
     * 2 when a user's touch caused the action, else 1.
     */
    @SerializedName("t")
    public int mType;
    @SerializedName("ir")
    public boolean isRage;
    /**
     * 0 native, 1 web, 2 React Native.
     */
    @SerializedName("sa")
    public int mSourceAction;
    @SerializedName("n")
    public String mName;
    @SerializedName("vn")
    public String mViewName;
    @SerializedName("vt")
    public int mViewType;
    @SerializedName("i")
    public String mInfo;
    @SerializedName("ic")
    public boolean isCustom;
    /**
     * Boxed so it can be null; Gson leaves null fields out by default.
     */
    @SerializedName("is")
    public Boolean isSlow;
    @SerializedName("lt")
    public long mLoadTime;
    @SerializedName("ci")
    public ControlInfo mControlInfo;

    /**
     * The control acted on.
     */
    public static class ControlInfo {
        @SerializedName("vi")
        public String viewId;
        @SerializedName("td")
        public String typeDescription;
        @SerializedName("tx")
        public String text;
    }
}
