/*
 * Describes one replay screenshot: the image as a string, its time offset, screen size,
 * orientation code and keyboard area. Gson writes these fields under short keys.
 */
package com.rennoria.sdk.agent.business.entity.sessionReplay;

import com.google.gson.annotations.SerializedName;

/**
 * 图片DTO
 */
public class SessionReplayImage {
    /**
     * image and timeOffsetUS have no accessors and are set directly as public fields.
     */
    @SerializedName("i")
    public String image;

    /**
     * This field is written under the same key, to, as MobileSessionReplayData.timeOffsetUS.
     */
    @SerializedName("to")
    public long timeOffsetUS;

    /**
     * 屏幕尺寸
     */
    @SerializedName("ss")
    public Rect screenSize;

    /**
     * 屏幕方向
     */
    @SerializedName("so")
    public int screenOrientation;

    /**
     * 键盘区域
     */
    @SerializedName("ka")
    public Rect keyboardArea;

    public Rect getScreenSize() {
        return screenSize;
    }

    /**
     * Stores the given Rect itself, not a copy, so later changes to it show up here.
     */
    public void setScreenSize(Rect screenSize) {
        this.screenSize = screenSize;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public Rect getKeyboardArea() {
        return keyboardArea;
    }

    /**
     * A null area is stored as given; with Gson's default settings the ka key is then left out.
     */
    public void setKeyboardArea(Rect keyboardArea) {
        this.keyboardArea = keyboardArea;
    }

    @Override
    public String toString() {
        // toString prints the whole image string, so the length of log output grows with the size
        // of the image.
        return "SessionReplayImage{" +
                "image='" + image + '\'' +
                ", timeOffsetUS=" + timeOffsetUS +
                ", screenSize=" + screenSize +
                ", screenOrientation=" + screenOrientation +
                ", keyboardArea=" + keyboardArea +
                '}';
    }
}
