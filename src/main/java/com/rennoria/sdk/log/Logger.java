package com.rennoria.sdk.log;

import android.util.Log;

import com.google.gson.Gson;

import java.util.Arrays;

/**
 * The SDK's logger: one process-wide instance writing to the Android log under the tag RennoRia.
 */
public final class Logger implements ILogger {
    private static final String TAG = "RennoRia";
    private static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    public static ILogger getLogger() {
        return INSTANCE;
    }

    @Override
    public void debug(String msg, Object... args) {
        write(Log.DEBUG, msg, args);
    }

    @Override
    public void info(String msg, Object... args) {
        write(Log.INFO, msg, args);
    }

    @Override
    public void warn(String msg, Object... args) {
        write(Log.WARN, msg, args);
    }

    @Override
    public void error(String msg, Object... args) {
        write(Log.ERROR, msg, args);
    }

    @Override
    public void errorMessage(String msg) {
        write(Log.ERROR, msg);
    }

    @Override
    public void errorFormat(String msg, Object... args) {
        write(Log.ERROR, msg, args);
    }

    @Override
    public void log(String msg, Object... args) {
        write(Log.DEBUG, msg, args);
    }

    @Override
    public void logMessage(String msg) {
        write(Log.DEBUG, msg);
    }

    @Override
    public void logException(String msg, Throwable t) {
        write(Log.ERROR, msg, t);
    }

    private static void write(int priority, String msg, Object... args) {
        Throwable t = null;
        // A trailing Throwable is taken off first, so it never fills a %s and still works after a
        // JSON marker.
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            t = (Throwable) args[args.length - 1];
            args = Arrays.copyOf(args, args.length - 1);
        }
        // Example: debug("got %s", Format.JSON, map) with a map holding a=1 writes got {"a":1}.
        if (args != null && args.length > 0 && args[0] == Format.JSON) {
            args = Arrays.copyOfRange(args, 1, args.length);
            for (int i = 0; i < args.length; i++) {
                args[i] = new Gson().toJson(args[i]);
            }
        }
        // A null msg prints as "null".
        String text = String.valueOf(msg);
        if (args != null && args.length > 0) {
            try {
                text = String.format(text, args);
            } catch (RuntimeException bad) {
                text = text + " " + Arrays.toString(args);
            }
        }
        if (t != null) {
            text = text + '\n' + Log.getStackTraceString(t);
        }
        Log.println(priority, TAG, text);
    }
}
