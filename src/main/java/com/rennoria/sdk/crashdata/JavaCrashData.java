package com.rennoria.sdk.crashdata;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * An exception no code caught, with its stack and causes.
 */
public class JavaCrashData extends CrashData {
    public JavaCrashData(Thread thread, Throwable error) {
        super("java", thread.getName(), error.getClass().getName(), error.getMessage(), stackOf(error));
    }

    private static String stackOf(Throwable error) {
        StringWriter stack = new StringWriter();
        error.printStackTrace(new PrintWriter(stack));
        return stack.toString();
    }
}
