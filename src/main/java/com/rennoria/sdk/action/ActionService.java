/*
 * Owns the action thread and feeds it: native method data, web bridge events and RN reports become
 * messages handled by an ActionHandler on that thread's looper. start registers the service with
 * ServiceRegistry, StateEngine and BridgeDispatcher, and stop undoes that, clearing and flushing
 * the worker before quitting the thread. The running flag gates RN reporting and drainEvents.
 */
package com.rennoria.sdk.action;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.rennoria.sdk.action2.MethodData;
import com.rennoria.sdk.action2.MethodDataListener;
import com.rennoria.sdk.action2.ServiceRegistry;
import com.rennoria.sdk.agent.business.entity.AppStateData;
import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.agent.engine.state.AppStateListener;
import com.rennoria.sdk.agent.engine.state.StateEngine;
import com.rennoria.sdk.agent.engine.webview.BridgeDispatcher;
import com.rennoria.sdk.agent.engine.webview.BridgeHandler;
import com.rennoria.sdk.config.AgentConfig;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.core.ThreadRegistry;
import com.rennoria.sdk.data.WebViewBusEvent;
import com.rennoria.sdk.events.EventHub;
import com.rennoria.sdk.log.Logger;
import com.rennoria.sdk.view.ViewType;

import java.util.List;
import java.util.Objects;

public final class ActionService extends EventHub implements AppStateListener, BridgeHandler, MethodDataListener {

    public ActionService(AgentConfig settings) {
        super(null);
        this.eventType = "action";
        threadName = "OR-Action-Thread";

        // The looper is taken before start runs the thread, so start rebuilds the worker if the
        // registry returns a different looper by then.
        Looper looper = ThreadRegistry.getInstance().getLooper(threadName);
        worker = new ActionHandler(looper);
    }

    public final void setThresholds(int maxCount, int duration, int maxSize) {
        // Zero or negative values leave the current threshold unchanged.
        if (maxCount > 0) this.maxCount = maxCount;
        if (duration > 0) this.maxDuration = duration;
        if (maxSize > 0) this.maxSize = maxSize;
    }

    private int maxCount;
    private int maxDuration;
    private int maxSize;
    private final String eventType;
    ActionHandler worker;

    @Override
    public final boolean start() {
        setState("action", State.STARTING);
        // A second start returns false and repeats no registration.
        if (running) {
            setState("action", State.ALREADY_STARTED);
            return false;
        }
        running = true;
        startThread(threadName);

        if (ThreadRegistry.getInstance().getLooper(threadName) != worker.getLooper()) {
            // A rebuilt worker has an empty buffer and its own pair tracker; anything in the old
            // one stays there.
            worker = new ActionHandler(ThreadRegistry.getInstance().getLooper(threadName));
        }

        // 注册动作服务
        ServiceRegistry.getInstance().registerService(this);
        StateEngine.getEngine().registerService(this);
        BridgeDispatcher.getInstance().register(this);
        setState("action", State.STARTED);
        return true;
    }

    @Override
    public final void onAppStateChanged(AppStateData appStateData) {
        worker.onAppStateChanged(appStateData);
    }

    @Override
    public final boolean stop() {
        setState("action", State.STOPPING);
        // Set first so reportRnAction and drainEvents stop using the worker while it is torn down.
        running = false;

        // Open starts, buffered events and recorded web ids are dropped before ActionCore is asked
        // to flush.
        this.worker.clearState();
        ServiceRegistry.getInstance().unRegisterService(this);
        unregisterEngine();
        BridgeDispatcher.getInstance().unregister(this);
        quitThread();
        setState("action", State.STOPPED);
        return true;
    }

    private void unregisterEngine() {
        StateEngine.getEngine().unRegisterService(this);
        ActionCore.Holder.INSTANCE.flush(this.worker);
    }

    @Override
    protected final void handleMessage(Message message) {
        // The worker logs its own exceptions, so none come back here.
        worker.dispatchMessage(message);
    }

    /**
     * Returns null, not an empty list, while stopped.
     */
    public final List<EventBean> drainEvents(boolean needPending) {
        if (running && this.worker != null) {
            return this.worker.drainEvents(needPending);
        }
        return null;
    }

    private static boolean isReportable(MethodData data) {
        // Every other method name is reportable.
        if (TextUtils.equals("onPageSelected", data.getMethodName())) {
            // onPageSelected 事件需满足额外条件才上报
            return data.isUserAction() || ConfigManager.isPageSelectedTracked();
        }
        return true;
    }

    @Override
    public final void onMethodData(MethodData data) {
        if (data == null) {
            return;
        }
        // Only control events (type 5) are queued, as message 1 (page data).
        if (data.getType() == ViewType.CONTROLER.getValue()) {
            if (isReportable(data)) {
                sendMessage(1, data);
            }
        }
    }

    @Override
    public final void onJsDataCallback(WebViewBusEvent event) {
        // Only bus data whose type is exactly "action" is queued, as message 9; a null type never
        // matches.
        if (event == null) return;
        if (event.getBusData() != null) {
            String type = event.getBusData().getEventType();
            if (Objects.equals(type, this.eventType)) {
                sendMessage(9, event.getBusData());
            }
        }
    }

    public static void reportRnAction(long timeMs, int type, String name, String info, String viewName, int loadTime) {
        // The service comes from AgentConfig, not getInstance, and nothing is sent when it is
        // absent or stopped.
        ActionService service = AgentConfig.getInstance().getActionService();
        if (null == service) {
            return;
        }
        if (service.running) {
            RnActionReporter.RnActionData report = new RnActionReporter.RnActionData(timeMs, type, name, info, viewName, loadTime);
            Logger.getInstance().log("ActionService reporAction RnData : %s", report.toString());
            service.sendMessage(3, report);
        }
    }

    /**
     * The holder class is initialized on first use, creating the singleton once with null
     * settings.
     */
    static final class InstanceHolder {
        static final ActionService INSTANCE = new ActionService(null);

        private InstanceHolder() {
        }
    }

    public static ActionService getInstance() {
        return ActionService.InstanceHolder.INSTANCE;
    }
}
