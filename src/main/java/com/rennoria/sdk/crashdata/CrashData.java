package com.rennoria.sdk.crashdata;

import com.rennoria.sdk.config.ConfigManager;

/**
 * One crash record: its kind ("java", "anr", "weex"), when and on which thread it happened, the
 * error's name and message, and where it happened (the stack; for a Weex JS error, its bundle).
 */
public class CrashData {
    public final String type;
    public final long time = ConfigManager.currentTime();
    public final String threadName;
    public final String name;
    public final String message;
    public final String stack;

    protected CrashData(String type, String threadName, String name, String message, String stack) {
        this.type = type;
        this.threadName = threadName;
        this.name = name;
        this.message = message;
        this.stack = stack;
    }
}
