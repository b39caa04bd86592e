package com.rennoria.sdk.monitor;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the main thread's message dispatches through the main looper's log printer, while it has
 * listeners, and tells them when one begins (65537, its uptime) and ends (65540, its duration in
 * ms, then 65538, its uptime). In the background it watches nothing: a dispatch in progress is
 * dropped (65539, -1); back in the foreground the figures start again (65540, -1).
 */
public final class MonitorManager implements Printer {
    public static final int DISPATCH_START = 65537;
    public static final int DISPATCH_END = 65538;
    public static final int PENDING = 65539;
    public static final int RECORD = 65540;
    private static final MonitorManager INSTANCE = new MonitorManager();

    private final List<MonitorListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean foreground = true;
    private long dispatchStart = -1;

    private MonitorManager() {
    }

    public static MonitorManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(MonitorListener listener) {
        // The printer is installed with the first listener, replacing any the main looper had, and
        // removed with the last.
        if (listeners.isEmpty()) {
            Looper.getMainLooper().setMessageLogging(this);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(MonitorListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            Looper.getMainLooper().setMessageLogging(null);
        }
    }

    public void setForeground(boolean foreground) {
        if (this.foreground == foreground) {
            return;
        }
        this.foreground = foreground;
        // Resetting the start means a dispatch that spans the switch never yields a duration.
        dispatchStart = -1;
        notifyListeners(foreground ? RECORD : PENDING, -1);
    }

    /**
     * The looper prints ">>>>> Dispatching ..." before a message and "<<<<< Finished ..." after it.
     */
    @Override
    public void println(String line) {
        if (!foreground) {
            return;
        }
        // Example: ">>>>>" at uptime 5000, then "<<<<<" at 5120, gives RECORD 120, then
        // DISPATCH_END 5120.
        long now = SystemClock.uptimeMillis();
        if (line.startsWith(">>>>>")) {
            dispatchStart = now;
            notifyListeners(DISPATCH_START, now);
        } else if (line.startsWith("<<<<<") && dispatchStart >= 0) {
            notifyListeners(RECORD, now - dispatchStart);
            notifyListeners(DISPATCH_END, now);
            dispatchStart = -1;
        }
    }

    private void notifyListeners(int type, long data) {
        // Listeners run on the main thread; the time start listeners take counts toward the
        // measured duration.
        for (MonitorListener listener : listeners) {
            listener.onLagEvent(type, data);
        }
    }
}
