/*
 * Stand-in for the Java side of the SDK's native crash handler, whose native library (it catches
 * native signals and writes a record of the crash into the folder given) has no build here and could
 * not run on the JVM: install and uninstall do nothing, so no native crash is ever reported.
 */
package com.rennoria.sdk.agent.engine.crash;

public final class NativeCrashHandler {
    /**
     * Told of a native crash: the record's path, and the process, thread and thread name it hit.
     */
    public interface Callback {
        void onNativeCrash(String path, int pid, int tid, String threadName);
    }

    private NativeCrashHandler() {
    }

    public static void install(String crashDir, Callback callback) {
    }

    public static void uninstall() {
    }
}
