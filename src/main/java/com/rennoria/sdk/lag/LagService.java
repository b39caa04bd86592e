/*
 * Collects lag events as a singleton collector. start registers for page callbacks (abilities on
 * HarmonyOS, activities otherwise), app state changes and MonitorManager lag callbacks, then
 * starts the worker thread and the LagDumper. Lag callbacks, page names, visibility changes and
 * queued pause messages all flow into that one dumper, which was given the synchronized events
 * list. stop undoes the registrations, clears the list and quits the thread. The running flag
 * gates lag callbacks and fetchEvents, and lets monitoring start only once per run.
 */
package com.rennoria.sdk.lag;

import android.os.Message;

import com.rennoria.sdk.ability.AbilityEvent;
import com.rennoria.sdk.ability.AbilityLifecycleListener;
import com.rennoria.sdk.ability.AbilityMonitor;
import com.rennoria.sdk.action2.ActivityTitleHelper;
import com.rennoria.sdk.activity.ActivityEvent;
import com.rennoria.sdk.activity.ActivityEventListener;
import com.rennoria.sdk.activity.ActivityEventManager;
import com.rennoria.sdk.agent.business.entity.AppStateData;
import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.agent.engine.state.AppStateListener;
import com.rennoria.sdk.agent.engine.state.StateEngine;
import com.rennoria.sdk.config.AgentConfig;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.events.EventCollector;
import com.rennoria.sdk.monitor.MonitorListener;
import com.rennoria.sdk.monitor.MonitorManager;
import com.rennoria.sdk.view.ViewType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Singleton that collects lag events. It starts and stops through start and stop, and
 * forwards lag callbacks and page visibility to the LagDumper.
 */
public final class LagService extends EventCollector implements AbilityLifecycleListener, ActivityEventListener,
        AppStateListener, MonitorListener {

    private final String tag = "Lag";

    private final LagDumper dumper;
    /**
     * Method name plus phase of the last activity event, such as "onPause1"; a phase-1 event equal
     * to it counts as a repeat.
     */
    private String lastEvent = "";
    /**
     * Repeated phase-1 events still to be matched; while above zero, phase-0 events only decrement
     * it and skip the visibility change.
     */
    private int repeatCount;

    private LagService(AgentConfig config) {
        super(config);
        threadName = "OR-Lag-Thread";
        // Wrapped in a synchronized list because it is shared with the LagDumper created next and
        // is also cleared by stop.
        events = Collections.synchronizedList(new ArrayList<EventBean>());
        dumper = new LagDumper(this, events);
    }

    public static LagService getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public final synchronized boolean start() {
        setState(tag, State.STARTING);
        // stop takes the same platform branch to unregister.
        if (ConfigManager.isHarmonyOs()) {
            AbilityMonitor.getInstance().registerService(this);
        } else {
            ActivityEventManager.getInstance().register(this);
        }
        StateEngine.getEngine().registerService(this);
        // 开启Lag监控
        startLagMonitoring();
        setState(tag, State.STARTED);
        return false;
    }

    private synchronized void startLagMonitoring() {
        // Keeps a second start from starting another thread, adding the monitor listener twice or
        // restarting the dumper.
        if (running) {
            return;
        }
        running = true;
        startThread(threadName);
        dumper.init(ActivityTitleHelper.getAppKey(), ActivityTitleHelper.getViewType());
        MonitorManager.getInstance().addListener(this);
        setState(tag, State.STARTED);
        dumper.start();
    }

    @Override
    public final synchronized boolean stop() {
        setState(tag, State.STOPPING);
        // Cleared first so onLagEvent and fetchEvents stop acting during teardown, and so a later
        // start can run startLagMonitoring again.
        running = false;
        MonitorManager.getInstance().removeListener(this);
        if (ConfigManager.isHarmonyOs()) {
            AbilityMonitor.getInstance().unRegisterService(this);
        } else {
            ActivityEventManager.getInstance().unregister(this);
        }
        StateEngine.getEngine().unRegisterService(this);
        // Clears the list shared with the dumper, dropping events not yet fetched.
        events.clear();
        quitThread();
        dumper.stop();
        setState(tag, State.STOPPED);
        return true;
    }

    @Override
    public final void onActivityEvent(ActivityEvent event) {
        if (event == null) {
            return;
        }
        // The current page is updated for every non-null event, whatever its phase or method.
        dumper.setCurrentView(event.getPageName(), ViewType.ACTIVITY);
        switch (event.getPhase()) {
            case 1:
                // Example: onPause in phase 1 twice gives count 1; the next phase-0 onPause only
                // lowers it to 0, and a second phase-0 onPause then hides the page.
                if (!lastEvent.equals(event.getMethodName() + event.getPhase())) {
                    repeatCount = 0;
                    if ("onPause".equals(event.getMethodName())) {
                        try {
                            // Queues message code 1 for handleMessage; a send failure is swallowed
                            // so lastEvent is still recorded.
                            sendMessage(1, event);
                        } catch (Exception e) {
                        }
                    } else if ("onResume".equals(event.getMethodName())) {
                        dumper.setVisible(true);
                    }
                } else {
                    repeatCount++;
                }
                break;
            case 0:
                if (repeatCount == 0) {
                    if ("onPause".equals(event.getMethodName())) {
                        dumper.setVisible(false);
                    }
                } else {
                    repeatCount--;
                }
                break;
        }
        lastEvent = event.getMethodName() + event.getPhase();
    }

    public final boolean isRunning() {
        return running;
    }

    @Override
    public final void onAbilityEvent(AbilityEvent event) {
        if (event == null) {
            return;
        }
        dumper.setCurrentView(event.getPageName(), ViewType.ABILITY);
        // Unlike activity events there is no repeat tracking: each phase-1 pause queues message
        // code 2 and each phase-0 pause hides the page.
        switch (event.getPhase()) {
            case 1:
                if (AbilityEvent.PAUSE_METHOD.equals(event.getMethodName())) {
                    try {
                        sendMessage(2, event);
                    } catch (Exception e) {
                    }
                } else if (AbilityEvent.RESUME_METHOD.equals(event.getMethodName())) {
                    dumper.setVisible(true);
                }
                break;
            case 0:
                if (AbilityEvent.PAUSE_METHOD.equals(event.getMethodName())) {
                    dumper.setVisible(false);
                }
                break;
        }
    }

    @Override
    protected final void handleMessage(Message msg) {
        // Messages with codes 1 and 2 from the pause callbacks arrive here and go unchanged to the
        // dumper.
        dumper.handleMessage(msg);
    }

    /**
     * 获取采集的Lag事件
     *
     * @return Lag事件列表
     */
    public final List<EventBean> fetchEvents(boolean clear) {
        // Returns null rather than an empty list while stopped, so callers must check for null.
        if (running) {
            return dumper.fetchEvents(clear);
        }
        return null;
    }

    public final void setInterval(int seconds) {
        // Zero is ignored; negative values are still forwarded.
        if (seconds == 0) {
            return;
        }
        dumper.setInterval(seconds);
    }

    public final void setThreshold(int seconds) {
        dumper.setThreshold(seconds);
    }

    public final void setLimit(int limit) {
        dumper.setLimit(limit);
    }

    @Override
    protected final long timestamp() {
        // Redeclared so classes in this package, such as DumpTask computing the next dump time,
        // can call it, since protected access covers the declaring class's package.
        return super.timestamp();
    }

    @Override
    public final void onLagEvent(int type, long data) {
        // Callbacks after stop are dropped; unknown types fall through the switch unhandled.
        if (!running) {
            return;
        }
        switch (type) {
            case MonitorManager.DISPATCH_START:
                dumper.handleStart(data);
                return;
            case MonitorManager.DISPATCH_END:
                dumper.handleEnd(data);
                return;
            case MonitorManager.PENDING:
                // Only negative pending data acts, resetting the pending state; zero or more is
                // ignored.
                if (data < 0) {
                    dumper.resetPending();
                    return;
                }
                return;
            case MonitorManager.RECORD:
                if (data < 0) {
                    dumper.resetRecord();
                    return;
                } else {
                    dumper.record(MonitorManager.RECORD, data);
                    return;
                }
        }
    }

    /**
     * 应用前后台状态回调
     */
    @Override
    public final void onAppStateChanged(AppStateData state) {
        // Other states leave the monitor's foreground flag unchanged.
        if (state == AppStateData.FOREGROUND) {
            MonitorManager.getInstance().setForeground(true);
        } else if (state == AppStateData.BACKGROUND) {
            MonitorManager.getInstance().setForeground(false);
        }
    }

    /**
     * Holder idiom: the instance, built with a null config, is created on the first getInstance
     * call, and class initialisation makes that happen once.
     */
    private static final class SingletonHolder {
        private static final LagService instance = new LagService(null);

        private SingletonHolder() {
        }
    }
}
