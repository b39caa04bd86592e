package com.rennoria.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The methods traced on one thread, each with its start time (ms) and duration (microseconds).
 */
public class ThreadMethodInfoBean {
    @SerializedName("ti")
    public String mThreadId;
    @SerializedName("tn")
    public String mThreadName;
    @SerializedName("im")
    public boolean mIsMain;
    /**
     * Starts empty, so methods can be added straight away.
     */
    @SerializedName("ms")
    public List<MethodInfoBean> mMethods = new ArrayList<>();

    public static class MethodInfoBean {
        /**
         * The page and method, as "page.method" (the method alone for a record of no page).
         */
        @SerializedName("n")
        public String mName;
        @SerializedName("p")
        public String mParam;
        /**
         * mStartTime is in milliseconds and mDuration in microseconds, so a 1.5 ms method has a
         * duration of 1500.
         */
        @SerializedName("st")
        public long mStartTime;
        @SerializedName("d")
        public long mDuration;
    }
}
