package com.rennoria.sdk.module;

import android.os.Handler;
import android.os.Message;

import com.rennoria.sdk.config.ModuleConfig;
import com.rennoria.sdk.core.ThreadRegistry;
import com.rennoria.sdk.log.Logger;

/**
 * Base of the SDK's services: a start and stop pair the core calls, the state each logs, and an
 * optional worker thread whose messages reach handleMessage.
 */
public abstract class BaseModule {

    /**
     * The states a module logs while it starts and stops.
     */
    public enum State {
        STARTING,
        STARTED,
        ALREADY_STARTED,
        STOPPING,
        STOPPED
    }

    protected ModuleConfig config;
    protected Logger logger = Logger.getInstance();
    protected volatile boolean running;
    protected String threadName;
    protected volatile Handler handler;

    public BaseModule(ModuleConfig config) {
        this.config = config;
    }

    public abstract boolean start();

    public abstract boolean stop();

    protected void setState(String tag, State state) {
        logger.info("%s %s", tag, state);
    }

    /**
     * Starts (or reuses) the named worker thread; its messages go to handleMessage.
     */
    protected void startThread(String name) {
        threadName = name;
        // Each call replaces the handler; messages queued on the previous one are not removed
        // here.
        handler = new Handler(ThreadRegistry.getInstance().getLooper(name)) {
            @Override
            public void handleMessage(Message msg) {
                // Messages run on the worker looper's thread, not the sender's.
                BaseModule.this.handleMessage(msg);
            }
        };
    }

    protected void quitThread() {
        // With no thread started there is nothing to quit, but the handler is still released.
        if (threadName != null) {
            ThreadRegistry.getInstance().quitThread(threadName);
        }
        release();
    }

    /**
     * Drops the pending messages and the handler.
     */
    protected void release() {
        // The field is cleared before the queue is emptied, so later sends find no handler and are
        // dropped.
        Handler current = handler;
        handler = null;
        if (current != null) {
            current.removeCallbacksAndMessages(null);
        }
    }

    protected void handleMessage(Message msg) {
    }

    protected void sendMessage(int what, Object payload) {
        // Each send reads the handler once, so a concurrent release cannot null it mid-call; after
        // release, sends are silently dropped.
        Handler current = handler;
        if (current != null) {
            current.obtainMessage(what, payload).sendToTarget();
        }
    }

    protected void sendMessage(Message msg, long delayMillis) {
        Handler current = handler;
        if (current != null) {
            current.sendMessageDelayed(msg, delayMillis);
        }
    }

    protected void sendEmptyMessage(int what) {
        sendEmptyMessageDelayed(what, 0);
    }

    protected void sendEmptyMessageDelayed(int what, long delayMillis) {
        Handler current = handler;
        if (current != null) {
            current.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    protected void removeMessages(int what) {
        Handler current = handler;
        if (current != null) {
            current.removeMessages(what);
        }
    }
}
