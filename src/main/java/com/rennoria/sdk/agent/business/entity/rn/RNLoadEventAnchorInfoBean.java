/*
 * Holds the fields that identify an RN page load: page ID, type, bundle name and route name. Gson
 * maps these public fields to short JSON keys.
 */
package com.rennoria.sdk.agent.business.entity.rn;

import com.google.gson.annotations.SerializedName;

/**
 * mType is a boxed Integer here, so it can stay null when unset; Gson leaves null fields out by
 * default.
 */
public class RNLoadEventAnchorInfoBean {

    /**
     * 页面ID
     */
    @SerializedName("id")
    public String mId;

    /**
     * 页面类型
     */
    @SerializedName("t")
    public Integer mType;

    /**
     * RN bundle包名称
     */
    @SerializedName("bn")
    public String mBundleName;

    /**
     * RN 路由名称
     */
    @SerializedName("rn")
    public String mRouteName;

    @Override
    public String toString() {
        return "RNLoadEventAnchorInfoBean{" +
                "mId='" + mId + '\'' +
                ", mType=" + mType +
                ", mBundleName='" + mBundleName + '\'' +
                ", mRouteName='" + mRouteName + '\'' +
                '}';
    }
}
