/*
 * Holds a console output event as a level and a message, written to JSON as "lv" and "msg".
 */
package com.rennoria.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

public class ConsoleEventInfoBean extends BaseEventInfo {
    @SerializedName("lv")
    public String levelConsole;

    @SerializedName("msg")
    public String message;
}
