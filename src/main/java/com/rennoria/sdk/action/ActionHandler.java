/*
 * Runs on the action thread's looper and turns queued messages into buffered action events.
 * dispatchMessage routes each message code to one of several places: the pair tracker for native
 * starts and ends, handleBusData for web events, RnActionReporter for RN reports, or ActionCore
 * for native, bean and flush work. Web actions are paired through recentActionIds, a bounded list
 * of mode-1 action ids that a mode-2 event must find before it is kept. drainEvents hands out a
 * copy of the buffer and clears it, and clearState or a move to the background discards the
 * pairing state.
 */
package com.rennoria.sdk.action;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.rennoria.sdk.action2.MethodData;
import com.rennoria.sdk.agent.business.entity.ActionEventInfoBean;
import com.rennoria.sdk.agent.business.entity.AppStateData;
import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.data.WebViewBusData;
import com.rennoria.sdk.events.EventBuffer;
import com.rennoria.sdk.lifecycle.NativeActionEvent;
import com.rennoria.sdk.log.Logger;
import com.rennoria.sdk.network.EventSampler;
import com.rennoria.sdk.user.UserService;
import com.rennoria.sdk.util.EventStorage;
import com.rennoria.sdk.webevent.JsEventParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ActionHandler extends EventBuffer<ActionService> {
    /**
     * These codes must match the literals ActionService passes to sendMessage(): 1 for page data, 3 for
     * RN actions, 9 for web bus data.
     */
    private static int MSG_PAGE_DATA = 1;
    private static int MSG_REPORT_ACTION = 3;
    private static int MSG_NATIVE_EVENT = 4;
    private static int MSG_REPORT_EVENT = 5;
    private static int MSG_BEAN = 6;
    private static int MSG_FLUSH = 7;
    private static int MSG_RESERVED = 8;
    private static int MSG_JS_BUS_DATA = 9;

    /**
     * ActionPairTracker gets this handler and puts each action it builds into this buffer through
     * addEvent.
     */
    private final ActionPairTracker pairTracker = new ActionPairTracker(this);
    private final RnActionReporter reporter = new RnActionReporter(this);

    public ActionHandler(Looper looper) {
        // The buffer's owner is the ActionService singleton reached through its holder.
        super(looper, ActionService.InstanceHolder.INSTANCE);
    }

    /**
     * Each branch casts the payload to the type its code expects, so a mismatched payload throws,
     * and the catch below logs it instead of letting it leave the handler.
     */
    public final void dispatchMessage(Message msg) {
        try {
            Object payload = msg.obj;

            //1.仅刷新消息允许无 payload
            if (payload == null && msg.what != MSG_FLUSH)
                return;

            // 2.处理分发逻辑
            if (msg.what == MSG_PAGE_DATA) {
                pairTracker.trackEvent((MethodData) payload);

            } else if (msg.what == MSG_JS_BUS_DATA) {
                handleBusData((WebViewBusData) payload);

            } else if (msg.what == MSG_REPORT_ACTION) {
                reporter.report((RnActionReporter.RnActionData) payload);

            } else if (msg.what == MSG_NATIVE_EVENT) {
                dispatchNative((NativeActionEvent) payload);

            } else if (msg.what == MSG_REPORT_EVENT) {
                dispatchBean((EventBean) payload);

            } else if (msg.what == MSG_BEAN) {
                dispatchImmediate((EventBean) payload);

            } else if (msg.what == MSG_FLUSH) {
                flush();
            }
        } catch (Exception e) {
            Logger.getInstance().log("ActionService handleWork is error %s.", e);
        }
    }

    public final void onAppStateChanged(AppStateData state) {
        ActionCore.Holder.INSTANCE.onAppStateChanged(state);
        if (AppStateData.BACKGROUND == state) {
            // Going to the background forgets recorded web action ids. A mode-2 event that arrives
            // later with an id recorded before this point is then dropped by handleBusData.
            recentActionIds.clear();
        }
    }

    /**
     * Drops open native starts without building actions, empties the buffer under its own lock and
     * forgets recorded web action ids.
     */
    public final void clearState() {
        pairTracker.clearPending();
        synchronized (events) {
            events.clear();
        }
        recentActionIds.clear();
    }

    /**
     * Pushes all three limits to ActionCore. Unlike ActionService.setThresholds, it does not skip
     * zero or negative values.
     */
    private static void setLimits(int maxCount, int maxDuration, int maxSize) {
        ActionCore.Holder.INSTANCE.setMaxCount(maxCount);
        ActionCore.Holder.INSTANCE.setMaxDuration(maxDuration);
        ActionCore.Holder.INSTANCE.setMaxSize(maxSize);
    }

    /**
     * flush, dispatchNative and dispatchBean pass this handler to ActionCore, while
     * dispatchImmediate passes only the event.
     */
    public final void flush() {
        ActionCore.Holder.INSTANCE.flush(this);
    }

    private void dispatchNative(NativeActionEvent event) {
        ActionCore.Holder.INSTANCE.handleNativeEvent(this, event);
    }

    private void dispatchBean(EventBean event) {
        ActionCore.Holder.INSTANCE.enqueueEvent(event, this);
    }

    private static void dispatchImmediate(EventBean event) {
        ActionCore.Holder.INSTANCE.processEvent(event);
    }

    private void handleDataEvent(MethodData event) {
        pairTracker.trackEvent(event);
    }

    /**
     * Upper bound on recentActionIds, and also its initial capacity.
     */
    private final int maxRecentActions = 10;
    private final AtomicInteger handledCount = new AtomicInteger(0);
    /**
     * Each add, remove and clear is atomic. Entries are action ids in arrival order, with the
     * oldest at index 0.
     */
    private final List<String> recentActionIds = Collections.synchronizedList(new ArrayList<String>(maxRecentActions));

    private void handleBusData(WebViewBusData busData) {
        if (busData == null) {
            return;
        }
        List<EventBean> list = JsEventParser.parseEvents(busData.getJsonArrayEvents(), "action");
        for (EventBean it : list) {
            if (it != null) {
                String viewIndex = "";
                if (it.mEventInfo instanceof ActionEventInfoBean) {
                    if (it.eviForJs != null) {
                        // The cached view info yields the index later turned into mStateIndex;
                        // without eviForJs the index stays empty.
                        viewIndex = UserService.getInstance().cacheJsViewInfo(it.eviForJs);
                        Logger.getInstance().log("handleJsActionData eei = %s", it.eviForJs);
                    } else {
                        Logger.getInstance().log("handleJsActionData eei is null");
                    }
                    ActionEventInfoBean actionInfo = (ActionEventInfoBean) it.mEventInfo;
                    if (!TextUtils.isEmpty(actionInfo.mActionId)) {
                        if (actionInfo.mMode == 1) {
                            // When sampled, the id is not recorded, so a later mode-2 event with
                            // that id is dropped.
                            if (ConfigManager.getInstance().isSampled()) {

                            } else {
                                // Keeps at most 10 ids. With ids a to j recorded, adding k evicts
                                // a, and a mode-2 event for a is then dropped.
                                if (recentActionIds.size() >= maxRecentActions) {
                                    recentActionIds.remove(0);
                                }
                                recentActionIds.add(actionInfo.mActionId);
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(actionInfo.mActionId) && actionInfo.mMode == 2) {
                        // A mode-2 event survives only if its id was recorded and not yet
                        // consumed. The removal consumes it, so a second mode-2 event with the
                        // same id is dropped. Empty ids and other modes pass.
                        if (!recentActionIds.remove(actionInfo.mActionId)) {
                            continue;

                        }
                    }
                }
                // Every kept bean, including beans without action info, is counted and gets its
                // state index, trace data and source bus data, then is stored, sampled and
                // recorded before entering the buffer.
                handledCount.getAndIncrement();
                it.mStateIndex = EventBean.getStateIndexImpl(viewIndex);
                it.fillTraceData();
                it.busData = busData;
                EventStorage.save(it);
                EventSampler.sample(it);
                EventSampler.record(it);
                addEvent(it);
                Logger.getInstance().logMessage("eventBean :" + it.toString());

            }
        }
    }

    private void dispatchReport(RnActionReporter.RnActionData data) {
        reporter.report(data);
    }

    /**
     * Holding the events lock, this first closes every open native start at the configured flush
     * time when asked. It then returns a new list copied from the buffer and empties the buffer.
     */
    public final List<EventBean> drainEvents(boolean needPending) {
        synchronized (events) {
            if (needPending) {
                long flushTime = ConfigManager.getFlushTime();
                resolveTimestamp(0);
                pairTracker.flushPending(flushTime);
            }
            List<EventBean> res = new ArrayList<EventBean>(events);
            clear();
            return res;
        }
    }

    /**
     * Treats 0 as unset: resolveTimestamp(0) returns ConfigManager.currentTime(), while
     * resolveTimestamp(1500) returns 1500.
     */
    static long resolveTimestamp(long ts) {
        return ts == 0 ? ConfigManager.currentTime() : ts;
    }

    /**
     * Same close-out as drainEvents with needPending true, but without the events lock and without
     * draining.
     */
    private void flushPendingEvents() {
        long flushTime = ConfigManager.getFlushTime();
        resolveTimestamp(0);
        pairTracker.flushPending(flushTime);

    }
}
