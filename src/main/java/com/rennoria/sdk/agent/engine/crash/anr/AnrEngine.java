package com.rennoria.sdk.agent.engine.crash.anr;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.rennoria.sdk.agent.engine.crash.CrashEngine;
import com.rennoria.sdk.agent.engine.crash.ErrorEventListener;
import com.rennoria.sdk.core.ThreadRegistry;
import com.rennoria.sdk.crashdata.ErrorData;
import com.rennoria.sdk.dump.ThreadDumper;
import com.rennoria.sdk.lifecycle.ActivityCallback;

/**
 * The main-thread watchdog: while it has services it asks the main thread to answer, and asks
 * again 5 s later if it did; an ask still unanswered then is an ANR, which it hands its services
 * with the main thread's stack and records as an "anr" event, once per block.
 */
public final class AnrEngine extends ActivityCallback<ErrorEventListener> {
    private static final long TIMEOUT_MS = 5000;
    private static final String THREAD_NAME = "OR-Anr-Thread";

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main thread, so a time at or after `asked` proves the main thread got through
     * its queue to it.
     */
    private final Runnable answer = () -> answered = SystemClock.uptimeMillis();
    private final Runnable check = this::check;
    private volatile long answered;
    private volatile long asked;
    private volatile Handler watchdog;
    /**
     * Touched only on the watchdog thread, by ask and check.
     */
    private boolean reported;

    private AnrEngine() {
    }

    public static AnrEngine getEngine() {
        return Holder.INSTANCE;
    }

    @Override
    protected synchronized void startEngine() {
        watchdog = new Handler(ThreadRegistry.getInstance().getLooper(THREAD_NAME));
        ask();
    }

    @Override
    protected synchronized void stopEngine() {
        watchdog = null;
        ThreadRegistry.getInstance().quitThread(THREAD_NAME);
    }

    private void ask() {
        // A new ask starts a new block, so the next unanswered ask can be reported again.
        reported = false;
        asked = SystemClock.uptimeMillis();
        main.post(answer);
        checkLater();
    }

    private void check() {
        // >= because the answer can run in the same millisecond as the ask.
        if (answered >= asked) {
            ask();
            return;
        }
        // While the block lasts, checks keep coming every 5 s but report only once. For example,
        // asked at 10000 and checked at 15004 gives "blocked for 5004 ms".
        if (!reported) {
            reported = true;
            ErrorData anr = new ErrorData(main.getLooper().getThread().getName(), "main thread blocked for "
                    + (SystemClock.uptimeMillis() - asked) + " ms", ThreadDumper.dump(false).mMainStack);
            notifyService(anr);
            CrashEngine.record(anr);
        }
        // No new ask while blocked: the first post is still queued, and once it runs the next
        // check asks again.
        checkLater();
    }

    private void checkLater() {
        // Read once, since stopEngine may clear the field meanwhile; a null handler ends the loop.
        Handler handler = watchdog;
        if (handler != null) {
            handler.postDelayed(check, TIMEOUT_MS);
        }
    }

    @Override
    public void notifyService(Object error) {
        readWriteLock.readLock().lock();
        try {
            for (ErrorEventListener service : services) {
                service.onError((ErrorData) error);
            }
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    static final class Holder {
        static final AnrEngine INSTANCE = new AnrEngine();

        private Holder() {
        }
    }
}
