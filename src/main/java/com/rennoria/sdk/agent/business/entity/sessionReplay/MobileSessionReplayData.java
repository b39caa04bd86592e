/*
 * Describes one session replay action entry: a time offset in microseconds, a type code, a list of
 * track points, a view frame and a move duration. Gson writes these public fields under one- or
 * two-letter keys. Each field also has a getter and setter that read or write it unchanged.
 */
package com.rennoria.sdk.agent.business.entity.sessionReplay;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MobileSessionReplayData {

    // 时间偏移微秒
    @SerializedName("to")
    public long timeOffsetUS;

    /**
     * 类型
     */
    @SerializedName("t")
    public int type;

    /**
     * 位置信息
     */
    @SerializedName("l")
    public List<Location> locations;

    /**
     * Written as vf; with Gson's default settings a null frame is left out of the JSON.
     */
    @SerializedName("vf")
    public Rect viewFrame;

    /**
     * The code here gives no unit for moveDuration; unlike timeOffsetUS its name carries no unit
     * suffix.
     */
    @SerializedName("md")
    public long moveDuration;

    public long getTimeOffsetUS() {
        return timeOffsetUS;
    }

    public void setTimeOffsetUS(long timeOffsetUS) {
        this.timeOffsetUS = timeOffsetUS;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this entry.
     */
    public List<Location> getLocations() {
        return locations;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up in this
     * entry.
     */
    public void setLocations(List<Location> locations) {
        this.locations = locations;
    }

    public Rect getViewFrame() {
        return viewFrame;
    }

    public void setViewFrame(Rect viewFrame) {
        this.viewFrame = viewFrame;
    }

    public long getMoveDuration() {
        return moveDuration;
    }

    public void setMoveDuration(long moveDuration) {
        this.moveDuration = moveDuration;
    }

    @Override
    public String toString() {
        // The "timestamp" label prints timeOffsetUS, an offset in microseconds, not an absolute
        // time.
        return "MobileSessionReplayData{" +
                "timestamp=" + timeOffsetUS +
                ", type=" + type +
                ", locations=" + locations +
                ", viewFrame=" + viewFrame +
                ", moveDuration=" + moveDuration +
                '}';
    }
}
