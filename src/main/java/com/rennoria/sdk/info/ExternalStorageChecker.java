package com.rennoria.sdk.info;

import android.os.Environment;

/**
 * The room left in the shared external storage; unknown while it is not mounted.
 */
public final class ExternalStorageChecker {
    private ExternalStorageChecker() {
    }

    public static StorageState check() {
        // Any state other than mounted, including mounted read-only, passes null and yields status
        // -1.
        return StorageState.of(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : null);
    }
}
