/*
 * Stand-in for the MMKV key-value store (com.tencent.mmkv): the served MMKV needs its native
 * library, which exists only for Android ABIs. This replacement keeps the members the app calls
 * and stores every value in one Android SharedPreferences file, written at once with commit(), so
 * values survive a restart of the app.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static final String FILE_NAME = "mmkv_default";
    private static MMKV defaultInstance;

    private final SharedPreferences store;

    private MMKV(SharedPreferences store) {
        this.store = store;
    }

    /** Opens the store; AppApplication calls this once before any defaultMMKV(). */
    public static synchronized void initialize(Context context) {
        // Returns nothing here, unlike MMKV's own initialize, which returns the path of its root
        // folder.
        defaultInstance = new MMKV(context.getApplicationContext()
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE));
    }

    public static synchronized MMKV defaultMMKV() {
        if (defaultInstance == null) {
            throw new IllegalStateException("MMKV.initialize(Context) has not been called");
        }
        return defaultInstance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return store.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        store.edit().putBoolean(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return store.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        store.edit().putLong(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return store.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        store.edit().putInt(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return store.getString(key, defValue);
    }

    public void putString(String key, String value) {
        store.edit().putString(key, value).commit();
    }

    public void removeValueForKey(String key) {
        store.edit().remove(key).commit();
    }
}
