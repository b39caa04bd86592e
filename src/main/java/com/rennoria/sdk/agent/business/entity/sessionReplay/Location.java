/*
 * Records one touch-track point's x and y coordinates, which Gson serializes. It also keeps a
 * creation time that stays in memory only.
 */
package com.rennoria.sdk.agent.business.entity.sessionReplay;

import com.google.gson.annotations.SerializedName;
import com.rennoria.sdk.config.ConfigManager;

/**
 * 智能回放轨道数据实体类
 * 手机页面滑动、点击操作的轨道信息
 */
public class Location {

    @SerializedName("x")
    public float x;
    @SerializedName("y")
    public float y;

    private transient long time; // 记录时间，便于知道多个点在时间上的先后顺序。只在内存中使用，不上报

    public long getTime() {
        return time;
    }

    public Location(float x, float y) {
        this.x = x;
        this.y = y;
        // The time is stamped when the object is built, so getTime orders points by when they were
        // constructed.
        this.time = ConfigManager.currentTime();
    }

    @Override
    public String toString() {
        return "Location{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}
