package com.rennoria.sdk.agent.engine.crash;

import com.rennoria.sdk.agent.business.entity.BaseEventInfo;
import com.rennoria.sdk.agent.business.entity.CrashEventInfoBean;
import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.config.SdkManager;
import com.rennoria.sdk.crashdata.CrashData;
import com.rennoria.sdk.crashdata.JavaCrashData;
import com.rennoria.sdk.crashdata.JsExceptionData;
import com.rennoria.sdk.events.EventHub;
import com.rennoria.sdk.lifecycle.ActivityCallback;
import com.rennoria.sdk.log.Logger;

/**
 * The Java crash handler: installed as the default uncaught-exception handler (when the config
 * enables "crash", or a service registers), it hands an uncaught exception to its services,
 * records it as a "crash" event (the data center keeps crashes), uploads at once, since the
 * process is about to end (an upload that fails is kept and sent on the next start), and then
 * hands the exception on to the handler it replaced. The Weex JS exceptions it is told of are
 * recorded too.
 */
public final class CrashEngine extends ActivityCallback<CrashEventListener>
        implements Thread.UncaughtExceptionHandler, JsExceptionListener {
    private Thread.UncaughtExceptionHandler previous;
    /**
     * Guards against a second install, which would save this engine as its own previous handler
     * and recurse in the finally below.
     */
    private boolean installed;

    private CrashEngine() {
    }

    public static CrashEngine getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Installs the handler once; it stays, as another handler may have wrapped it since.
     */
    public synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        // Saved before replacing. It is null when no default handler was set, and then the chain
        // ends with this engine.
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        WeexCrashEngine.getInstance().registerService(this);
    }

    @Override
    protected void startEngine() {
        install();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        // Any failure while handling is logged and swallowed, so the previous handler in the
        // finally still runs as it would without the SDK.
        try {
            JavaCrashData crash = new JavaCrashData(thread, error);
            // Services see the crash before it is recorded and uploaded.
            notifyService(crash);
            record(crash);
            // Sent before the error is handed on, since the previous handler usually ends the
            // process.
            SdkManager.getInstance().getDataManager().upload();
        } catch (Throwable t) {
            Logger.getInstance().error("crash not recorded", t);
        } finally {
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        }
    }

    @Override
    public void onJsException(JsExceptionData exception) {
        record(exception);
    }

    /**
     * Records a crash, or an ANR (AnrEngine's ErrorData, of type "anr") as an "anr" event.
     */
    public static void record(CrashData crash) {
        CrashEventInfoBean info = new CrashEventInfoBean();
        info.mType = crash.type;
        info.mThreadName = crash.threadName;
        info.mName = crash.name;
        info.mMessage = crash.message;
        info.mStack = crash.stack;
        record(info, crash.time);
    }

    /**
     * Records a crash event with this payload, as the crash filter passes it on.
     */
    public static void record(CrashEventInfoBean info, long time) {
        EventBean bean = new EventBean();
        // Only the type "anr" gives an ANR event; every other type, null included, gives a crash
        // event.
        bean.mEventType = BaseEventInfo.EVENT_TYPE_ANR.equals(info.mType) ? BaseEventInfo.EVENT_TYPE_ANR
                : BaseEventInfo.EVENT_TYPE_CRASH;
        bean.setEventTime(time);
        bean.mEventInfo = info;
        bean.mStateIndex = bean.getStateIndex();
        bean.fillTraceData();
        EventHub.applyFilters(EventHub.EventType.CRASH, bean);
    }

    @Override
    public void notifyService(Object crash) {
        readWriteLock.readLock().lock();
        try {
            for (CrashEventListener service : services) {
                // Only JavaCrashData is passed here; any other object would fail this cast.
                service.onCrash((JavaCrashData) crash);
            }
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    static final class Holder {
        static final CrashEngine INSTANCE = new CrashEngine();

        private Holder() {
        }
    }
}
