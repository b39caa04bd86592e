package com.rennoria.sdk.info;

import android.content.Context;

import com.rennoria.sdk.util3.ContextProvider;

/**
 * The room left in the app's internal storage.
 */
public final class InternalStorageChecker {
    private InternalStorageChecker() {
    }

    public static StorageState check() {
        Context context = ContextProvider.getContext();
        // Without a context there is no directory, and the status is -1.
        return StorageState.of(context == null ? null : context.getFilesDir());
    }
}
