package com.rennoria.sdk.info;

/**
 * Whether a store has room: status 1 when it has, 0 when it is full, -1 when it can't be read.
 */
public final class StorageState {
    public final int status;

    StorageState(int status) {
        this.status = status;
    }

    /**
     * A store with no more than 1 MB free counts as full.
     */
    static StorageState of(java.io.File dir) {
        if (dir == null || !dir.exists()) {
            return new StorageState(-1);
        }
        // Example: 1048576 bytes free gives 0, and 1048577 gives 1.
        return new StorageState(dir.getUsableSpace() > 1048576L ? 1 : 0);
    }
}
