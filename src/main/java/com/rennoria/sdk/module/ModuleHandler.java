package com.rennoria.sdk.module;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler on a module's worker looper that keeps a reference to its module.
 */
public class ModuleHandler<T extends BaseModule> extends Handler {
    protected final T module;

    public ModuleHandler(Looper looper, T module) {
        super(looper);
        this.module = module;
    }

    /**
     * Drops the messages still queued.
     */
    public void clear() {
        // A null token removes every pending callback and message, whatever its what.
        removeCallbacksAndMessages(null);
    }
}
