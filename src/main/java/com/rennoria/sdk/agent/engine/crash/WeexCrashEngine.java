/*
 * Singleton engine that captures Weex JS exceptions and fans them out to registered
 * JsExceptionListener services. Starting checks for a Weex runtime, then installs a
 * JSExceptionWrapper whose callbacks reach notifyCrash; stopping uninstalls it. Listener iteration
 * runs under the read lock of readWriteLock, which is inherited from ActivityCallback along with
 * the services collection.
 */
package com.rennoria.sdk.agent.engine.crash;

import com.rennoria.sdk.crashdata.JsExceptionData;
import com.rennoria.sdk.lifecycle.ActivityCallback;
import com.rennoria.sdk.log.Logger;
import com.rennoria.sdk.log.ILogger;
import com.rennoria.sdk.util3.StringUtils;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class WeexCrashEngine extends ActivityCallback<JsExceptionListener> {
    private final ILogger logger = Logger.getLogger();
    private final Lock lock = new ReentrantLock();

    private WeexCrashEngine() {
    }

    /**
     * The instance is created on first use, through the holder class's static initialisation.
     */
    public static WeexCrashEngine getInstance() {
        return WeexCrashEngine.InstanceHolder.INSTANCE;
    }

    @Override
    protected final void startEngine() {
        try {
            // Returning here creates no wrapper, so a later stopEngine has nothing to uninstall.
            if (!StringUtils.isWeexAvailable()) {
                logger.warn("weex crash engine stop! no weex env (Because without WXSDKEngine).");
                return;
            }
            logger.info("weex crash engine start...");
            // One wrapper, installed again on each start, as stop may have put the earlier adapter
            // back; install never chains the wrapper to itself.
            if (wrapper == null) {
                wrapper = new JSExceptionWrapper(this, logger);
            }
            wrapper.install();
        } catch (Throwable ignored) {
        }
    }

    private JSExceptionWrapper wrapper;

    @Override
    protected final void stopEngine() {
        logger.warn("weex crash engine stop!");
        try {
            if (wrapper != null) {
                wrapper.uninstall();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 通知监听器进行JS异常的处理
     *
     * @param jsException 异常详情
     */
    public final void notifyCrash(JsExceptionData jsException) {
        if (jsException == null) {
            logger.warn("no weex crash data when notify services");
            return;
        }
        // The read lock lets notifications run concurrently with each other. A listener that
        // throws ends delivery to later listeners, and the exception propagates after finally
        // releases the lock.
        readWriteLock.readLock().lock();
        try {
            for (JsExceptionListener service : services) {
                service.onJsException(jsException);
            }
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    @Override
    public final void notifyService(Object errorDetail) {
        // The cast throws ClassCastException for anything other than JsExceptionData. A null
        // passes the cast and is rejected by notifyCrash with a warning.
        notifyCrash((JsExceptionData) errorDetail);
    }

    /**
     * 使用延迟加载方式，获取 WeexCrashEngine 实例
     */
    static final class InstanceHolder {
        /**
         * The JVM initialises this field once, when InstanceHolder is first touched by
         * getInstance.
         */
        private static final WeexCrashEngine INSTANCE = new WeexCrashEngine();

        private InstanceHolder() {
        }
    }

}
