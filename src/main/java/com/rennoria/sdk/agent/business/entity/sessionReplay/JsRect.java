/*
 * Adds a webviewID field, serialized under that same key, to Rect.
 */
package com.rennoria.sdk.agent.business.entity.sessionReplay;

import com.google.gson.annotations.SerializedName;

public class JsRect extends Rect {
    @SerializedName("webviewID")
    public int webviewID;

}
