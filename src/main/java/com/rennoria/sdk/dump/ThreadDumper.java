package com.rennoria.sdk.dump;

import android.os.Looper;

import com.rennoria.sdk.agent.business.entity.ThreadDumpInfoBean;
import com.rennoria.sdk.config.ConfigManager;

import java.util.Map;

/**
 * Dumps the main thread's stack and, when asked, those of all other threads.
 */
public final class ThreadDumper {
    private ThreadDumper() {
    }

    public static ThreadDumpInfoBean dump(boolean allThreads) {
        Thread main = Looper.getMainLooper().getThread();
        ThreadDumpInfoBean dump = new ThreadDumpInfoBean();
        dump.mDumpTime = ConfigManager.currentTime();
        dump.mMainStack = stackOf(main, main.getStackTrace());
        if (allThreads) {
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                if (thread.getKey() != main) {
                    dump.mThreadStacks.add(stackOf(thread.getKey(), thread.getValue()));
                }
            }
        }
        return dump;
    }

    private static String stackOf(Thread thread, StackTraceElement[] stack) {
        StringBuilder text = new StringBuilder(thread.getName()).append(" (").append(thread.getState()).append(")\n");
        for (StackTraceElement element : stack) {
            text.append("\tat ").append(element).append('\n');
        }
        return text.toString();
    }
}
