package com.rennoria.sdk.agent.business.entity.sessionReplay;

import com.google.gson.annotations.SerializedName;

/**
 * An area of the screen in pixels (web view masks: in dp, relative to the web view).
 */
public class Rect {
    @SerializedName("x")
    public float x;
    @SerializedName("y")
    public float y;
    @SerializedName("w")
    public float width;
    @SerializedName("h")
    public float height;

    public Rect() {
    }

    public Rect(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Copies the four floats, so later changes to other do not affect this rect.
     */
    public Rect(Rect other) {
        init(other);
    }

    public void init(Rect other) {
        x = other.x;
        y = other.y;
        width = other.width;
        height = other.height;
    }

    /**
     * Zeroes all four fields so the instance can be filled again by init.
     */
    public void clear() {
        x = 0;
        y = 0;
        width = 0;
        height = 0;
    }
}
