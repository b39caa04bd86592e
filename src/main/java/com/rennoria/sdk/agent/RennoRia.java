package com.rennoria.sdk.agent;

import android.content.Context;

import com.rennoria.sdk.core.AgentCore;
import com.rennoria.sdk.user.UserService;

import java.util.HashMap;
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

    public RennoRia withConfigAddress(String configAddress) {
        this.configAddress = configAddress;
        return this;
    }

    /**
     * Downloads the config from the config address and starts what it enables; only the first
     * call has an effect.
     */
    public void start(Context context) {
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
        UserService.getInstance().addEventAttributes(
                attributes == null ? null : new HashMap<String, Object>(attributes), Boolean.TRUE.equals(local));
    }

    public static void removeEventAttribute(String[] keys) {
        UserService.getInstance().removeAttributes(keys);
    }

    public static void removeAllEventAttributes() {
        UserService.getInstance().removeAllAttributes();
    }
}
