package com.rennoria.sdk.util3;

import android.content.Context;

/**
 * Holds the application context the SDK was started with.
 */
public final class ContextProvider {
    private static volatile Context context;

    private ContextProvider() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }
}
