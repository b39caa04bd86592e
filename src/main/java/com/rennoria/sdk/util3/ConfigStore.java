package com.rennoria.sdk.util3;

import android.content.Context;

/**
 * Small persisted values of the SDK, in the app's shared preferences.
 */
public final class ConfigStore {
    private ConfigStore() {
    }

    /**
     * Gives null when the key was never stored. putString applies in the background, yet a later
     * read in this process sees the value.
     */
    public static String getString(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
