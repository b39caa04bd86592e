package com.rennoria.sdk.agent;

import android.content.Context;

import com.rennoria.sdk.agent.business.entity.BaseEventInfo;
import com.rennoria.sdk.agent.business.entity.CrashEventInfoBean;
import com.rennoria.sdk.agent.business.entity.CustomMetricEventInfo;
import com.rennoria.sdk.agent.business.entity.CustomSpeedTestEventBean;
import com.rennoria.sdk.agent.business.entity.SpeedTestInfo;
import com.rennoria.sdk.agent.engine.crash.CrashEngine;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.core.AgentCore;
import com.rennoria.sdk.user.UserService;
import com.rennoria.sdk.webevent.EventSink;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's public entry: RennoRia.withAppID(id).withConfigAddress(url).start(context) starts it;
 * the static calls set the user and the event attributes sent with the collected data.
 */
public final class RennoRia {
    private final String appId;
    private String configAddress;

    private RennoRia(String appId) {
        this.appId = appId;
    }

    public static RennoRia withAppID(String appId) {
        return new RennoRia(appId);
    }

    /**
     * Returns this for chaining.
     */
    public RennoRia withConfigAddress(String configAddress) {
        this.configAddress = configAddress;
        return this;
    }

    /**
     * Downloads the config from the config address and starts what it enables; only the first
     * call has an effect.
     */
    public void start(Context context) {
        // Every RennoRia built shares the one AgentCore.
        AgentCore.getInstance().start(context, appId, configAddress);
    }

    public static void setUserID(String userId) {
        UserService.getInstance().setUserId(userId);
    }

    public static void setExtraInfo(String extraInfo) {
        UserService.getInstance().setExtraInfo(extraInfo);
    }

    public static void setUserExtraInfos(Map<String, Object> extraInfos) {
        UserService.getInstance().setUserExtraInfos(extraInfos);
    }

    /**
     * A null local keeps the attributes for this run only.
     */
    public static void addEventAttributes(Map<String, ?> attributes, Boolean local) {
        // The map is copied, so later changes to the caller's map are not seen. A null local
        // counts as false.
        UserService.getInstance().addEventAttributes(
                attributes == null ? null : new HashMap<String, Object>(attributes), Boolean.TRUE.equals(local));
    }

    public static void removeEventAttribute(String[] keys) {
        UserService.getInstance().removeAttributes(keys);
    }

    public static void removeAllEventAttributes() {
        UserService.getInstance().removeAllAttributes();
    }

    /**
     * Records a metric of the app's own: its name, value and an optional tag.
     */
    public static void setCustomMetric(String name, long value, String tag) {
        CustomMetricEventInfo info = new CustomMetricEventInfo();
        info.mName = name;
        info.mValue = value;
        // The tag is stored as the metric's param.
        info.mParam = tag;
        EventSink.getInstance().record(info, BaseEventInfo.EVENT_TYPE_CUSTOMMETRIC);
    }

    /**
     * Records an exception the app caught itself, sent as a crash marked custom.
     */
    public static void setCustomException(String exceptionType, String causedBy, String errorDump) {
        CrashEventInfoBean info = new CrashEventInfoBean();
        info.iscustom = true;
        info.mType = "custom";
        // This is the caller's thread, which need not be the thread the exception was thrown on.
        info.mThreadName = Thread.currentThread().getName();
        info.mName = exceptionType;
        info.mMessage = causedBy;
        info.mStack = errorDump;
        // Timestamped with ConfigManager's clock, like the other events.
        CrashEngine.record(info, ConfigManager.currentTime());
    }

    /**
     * Records the result of a speed test the app ran: the address it chose and what each took.
     */
    public static void setCustomSpeedTest(String optimumIP, List<SpeedTestInfo> speedTestInfos) {
        CustomSpeedTestEventBean info = new CustomSpeedTestEventBean();
        info.mOptimumIp = optimumIP;
        // The list is kept by reference here, not copied.
        info.mSpeedTestInfos = speedTestInfos;
        EventSink.getInstance().record(info, BaseEventInfo.EVENT_TYPE_SPEED_TEST);
    }

    /**
     * Starts a root span of the given name and type; children, data and the finish go through it.
     */
    public static Span startSpan(String name, String type) {
        // Each call creates a new root span, unrelated to earlier ones.
        return new Span(name, type);
    }
}
