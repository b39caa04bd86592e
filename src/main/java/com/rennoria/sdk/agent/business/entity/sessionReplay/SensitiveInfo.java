/*
 * Holds the list of Rect areas to mask, read from the JSON key masks; the setter stores the given
 * list itself.
 */
package com.rennoria.sdk.agent.business.entity.sessionReplay;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * js 拼接的脱敏信息
 */
public class SensitiveInfo {

    /**
     * 敏感信息
     */
    @SerializedName("masks")
    private List<Rect> masks;

    public List<Rect> getMasks() {
        return masks;
    }

    public void setMasks(List<Rect> masks) {
        this.masks = masks;
    }
}
