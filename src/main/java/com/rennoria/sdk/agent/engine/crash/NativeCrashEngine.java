package com.rennoria.sdk.agent.engine.crash;

import com.rennoria.sdk.action.NativeCrashCallBackData;
import com.rennoria.sdk.lifecycle.ActivityCallback;
import com.rennoria.sdk.util3.ContextProvider;

import java.io.File;

/**
 * Hands its services the native crashes the native crash handler reports: the handler is
 * installed while the engine has services, keeping its records in the SDK's "native" folder.
 */
public final class NativeCrashEngine extends ActivityCallback<SessionEventListener>
        implements NativeCrashHandler.Callback {

    private NativeCrashEngine() {
    }

    public static NativeCrashEngine getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected void startEngine() {
        // The folder lies under the app's files directory and is rebuilt from it on each start.
        NativeCrashHandler.install(new File(ContextProvider.getContext().getFilesDir(), "rennoria/native").getPath(), this);
    }

    @Override
    protected void stopEngine() {
        // Leaves nothing installed, so native crashes that happen afterwards are not reported.
        NativeCrashHandler.uninstall();
    }

    @Override
    public void onNativeCrash(String path, int pid, int tid, String threadName) {
        // Services get only the record's path and the crashed process, thread and thread name.
        notifyService(new NativeCrashCallBackData(path, pid, tid, threadName));
    }

    @Override
    public void notifyService(Object crash) {
        readWriteLock.readLock().lock();
        try {
            for (SessionEventListener service : services) {
                // Only NativeCrashCallBackData is passed here; any other object would fail this
                // cast.
                service.onNativeCrash((NativeCrashCallBackData) crash);
            }
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    static final class Holder {
        static final NativeCrashEngine INSTANCE = new NativeCrashEngine();

        private Holder() {
        }
    }
}
