package com.rennoria.sdk.crashdata;

/**
 * An ANR: the main thread answered nothing for too long; the stack is where it was held.
 */
public class ErrorData extends CrashData {
    public ErrorData(String threadName, String message, String stack) {
        super("anr", threadName, "ANR", message, stack);
    }
}
