/*
 * Describes one RN page load event: its identity fields plus JS load time, time to interactive and
 * route load time, all written by Gson under short keys. clone gives a copy of the event.
 */
package com.rennoria.sdk.agent.business.entity.rn;

import com.rennoria.sdk.agent.business.entity.BaseEventInfo;
import com.rennoria.sdk.log.Logger;
import com.google.gson.annotations.SerializedName;

/**
 * RN页面加载事件信息
 */
public class RNLoadEventInfoBean extends BaseEventInfo implements Cloneable {

    /**
     * RN类型： 具备bundle包和不具备bundle包
     */
    public static final int RN_TYPE_BUNDLE = 1;
    /**
     * These constants name the two page kinds, 1 for a page with a bundle and 2 for one without;
     * nothing in this class checks that mType holds either value.
     */
    public static final int RN_TYPE_NO_BUNDLE = 2;

    /**
     * 页面ID
     */
    @SerializedName("id")
    public String mId;

    /**
     * 页面类型
     */
    @SerializedName("t")
    public int mType;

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

    /**
     * JS加载时间
     */
    @SerializedName("jslt")
    public long mJsLoadTime;

    /**
     * 首次进入可交互时间
     */
    @SerializedName("tti")
    public long mTimeToInteractive;

    /**
     * RN页面路由加载时间
     */
    @SerializedName("rt")
    public long mRouteTime;

    @Override
    public String toString() {
        return "RNLoadEventInfoBean{" +
                "mId='" + mId + '\'' +
                ", mType=" + mType +
                ", mBundleName='" + mBundleName + '\'' +
                ", mRouteName='" + mRouteName + '\'' +
                ", mJsLoadTime=" + mJsLoadTime +
                ", mTimeToInteractive=" + mTimeToInteractive +
                ", mRouteTime=" + mRouteTime +
                '}';
    }

    @Override
    public RNLoadEventInfoBean clone() {
        try {
            // Declaring Cloneable on this class is what keeps Object.clone from throwing
            // CloneNotSupportedException here.
            return (RNLoadEventInfoBean) super.clone();
        } catch (Throwable e) {
            // Every Throwable is caught and logged with its message instead of being propagated.
            Logger.getInstance().error("RNLoadEventInfoBean clone %s.", e.getMessage());
        }
        // Reached only after a failure, so a caller of clone has to handle a null result.
        return null;
    }
}
