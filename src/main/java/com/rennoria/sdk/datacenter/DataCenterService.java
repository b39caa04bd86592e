/*
 * Collects method data, activity lifecycle callbacks, session info, app state and event-bus
 * events, and feeds them into the shared EventNodeCache. After start, a worker thread runs and the
 * service is registered with the registries and the event hub. While running, most inputs are
 * posted as typed messages and handled in handleMessage on that thread; before start or after
 * stop, records go straight to the cache on the calling thread. processEventInfo attaches each
 * event bean to its node in a cached tree and links related-event lists between parent and child.
 * drainEvents returns the cached list after stamping action ids onto nested network events, and
 * one shared instance is reached through getInstance.
 */
package com.rennoria.sdk.datacenter;

import android.os.Message;
import android.text.TextUtils;

import com.rennoria.sdk.activity.ActivityEvent;
import com.rennoria.sdk.activity.ActivityEventListener;
import com.rennoria.sdk.activity.ActivityEventManager;
import com.rennoria.sdk.agent.business.entity.ActionEventInfoBean;
import com.rennoria.sdk.agent.business.entity.AppStateData;
import com.rennoria.sdk.agent.business.entity.BaseEventInfo;
import com.rennoria.sdk.agent.business.entity.CrashEventInfoBean;
import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.agent.business.entity.NetworkEventInfoBean;
import com.rennoria.sdk.agent.business.entity.ViewEventInfoBean;
import com.rennoria.sdk.agent.engine.state.AppStateListener;
import com.rennoria.sdk.agent.engine.state.StateEngine;
import com.rennoria.sdk.core.ThreadRegistry;
import com.rennoria.sdk.config.AgentConfig;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.events.EventHub;
import com.rennoria.sdk.lifecycle.NativeActionEvent;
import com.rennoria.sdk.action2.MethodData;
import com.rennoria.sdk.action2.MethodDataListener;
import com.rennoria.sdk.action2.ServiceRegistry;
import com.rennoria.sdk.launch.SessionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data center service that collects method, activity and event data on its own thread,
 * links the events into trees and keeps them in the event cache.
 */
public final class DataCenterService extends com.rennoria.sdk.events.EventCollector implements ActivityEventListener,
        AppStateListener, EventHub.EventListener,
        EventHub.EventFilter,
        MethodDataListener {

    /**
     * ServiceName DataCenterService
     */
    private final String serviceName = "RennoRia-DataCenterService";
    /**
     * Name of the worker thread of this service
     */
    private final String threadName = "OR-DataCenter-Thread";
    /**
     * The message type is an EventBean to process
     */
    private static final int MSG_EVENT = 0;
    /**
     * The message type is NativeActionEvent
     */
    private static final int MSG_RECORD = 1;
    /**
     * The message type is EventNode
     */
    private static final int MSG_NODE = 2;
    /**
     * The message type is the EventBean
     */
    private static final int MSG_BEAN = 3;
    /**
     * The message type is an EventBean wrapped in an array
     */
    private static final int MSG_EVENT_INFO = 4;
    /**
     * Cache of the event trees
     */
    private EventNodeCache cache = EventNodeCache.Holder.instance;
    /**
     * Written on the caller's thread in accept and cleared in stop, so it is volatile for
     * readers on other threads.
     */
    private volatile String correlationId;
    /**
     * Counts repeated start-phase callbacks with the same key whose matching end-phase callbacks
     * must be swallowed; each new start key resets it to zero.
     */
    private int pendingDepth;
    /**
     * Method name plus phase of the last non-finish activity event, such as onResume0; it starts
     * empty, so the first start event never matches it.
     */
    private String lastEventKey = "";
    /**
     * Set after a finish event is handled, so a finish that comes right after it is dropped; any
     * other event clears it.
     */
    private boolean finishReceived = false;

    private DataCenterService() {
        this(null);
    }

    /**
     * The event list is synchronized because drainEvents and stop clear it on their calling
     * threads while processing runs on the worker thread.
     */
    private DataCenterService(AgentConfig config) {
        super(null);
        events = Collections.synchronizedList(new ArrayList<EventBean>());
    }

    /**
     * Receives collected method data
     */
    @Override
    public final void onMethodData(MethodData methodData) {
        // Null data is dropped; the rest takes the same route as activity events, queued while
        // running and written to the cache otherwise.
        if (null != methodData) {
            dispatchRecord(methodData);
        }
    }

    /**
     * Receives activity lifecycle events
     */
    @Override
    public final void onActivityEvent(ActivityEvent activityEvent) {
        // Any exception from the event's getters is swallowed, so a bad event never reaches the
        // caller.
        try {
            if (activityEvent == null) {
                return;
            } else if (TextUtils.equals(activityEvent.getMethodName(), "finish")) {
                // A finish right after another finish is ignored entirely and leaves lastEventKey
                // untouched.
                if (this.finishReceived) {
                    return;
                }
                this.finishReceived = true;
            } else {
                this.finishReceived = false;
            }
            // Phase 0 is a start and phase 1 an end. Trace: onCreate0 is dispatched and stored as
            // the key; a second onCreate0 matches, so pendingDepth becomes 1; the next phase-1
            // event only lowers it to 0; the one after that is dispatched. Other phases dispatch
            // nothing but still update the key.
            if (activityEvent.getPhase() == 0) {
                String eventKey = activityEvent.getMethodName() + activityEvent.getPhase();
                if (!this.lastEventKey.equals(eventKey)) {
                    pendingDepth = 0;
                    dispatchRecord(activityEvent);
                } else {//Filter out duplicate entries
                    pendingDepth++;
                }
            } else if (activityEvent.getPhase() == 1) {
                if (this.pendingDepth == 0) {
                    dispatchRecord(activityEvent);
                } else {
                    this.pendingDepth--;
                }
            }
            // While a finish is pending the key is kept, so a finish never becomes the comparison
            // key.
            if (this.finishReceived) {
                return;
            } else {
                this.lastEventKey = activityEvent.getMethodName() + activityEvent.getPhase();
            }
        } catch (Exception e) {
            return;
        }

    }

    @Override
    public final void onAppStateChanged(AppStateData appStateData) {
        // App state bypasses the worker thread and is written to the cache on the caller's thread.
        if (null != appStateData) {
            cache.updateAppState(appStateData);
        }
    }

    /**
     * Create thread related data and store it in the cache.
     */
    public final void reportThread() {
        // Only runs while started, because the record is posted to the worker's queue; the thread
        // id stored is the caller's, not the worker's.
        if (running) {
            MethodData methodData = new MethodData();
            methodData.setType(15);
            methodData.setStartTime(ConfigManager.getStartTime());
            methodData.setEndTime(ConfigManager.getEndTime());
            methodData.setThreadId(String.valueOf(Thread.currentThread().getId()));
            sendMessage(MSG_RECORD, methodData);
        }
    }

    /**
     * Method call entry, used to obtain the collected event data
     *
     * @return the cached events
     */
    public final List<EventBean> drainEvents() {
        // Network events inside each returned tree get their action id filled in before the list
        // is handed out; the local events list is cleared, but the cache's list is what is
        // returned.
        List<EventBean> cacheList = cache.getEventList();
        for (EventBean eventBean : cacheList) {
            fillActionId(eventBean, null);
        }
        events.clear();
        return cacheList;
    }


    /**
     * Walks a tree depth first, carrying the id of the nearest action ancestor, and an action bean
     * replaces the inherited id. Network beans receive that id, or null when no action lies above
     * them, and their own related events are not visited.
     */
    private static void fillActionId(EventBean eventBean, String actionId) {
        if (TextUtils.equals(eventBean.mEventType, "action")) {
            actionId = ((ActionEventInfoBean) eventBean.mEventInfo).mActionId;
        }
        if (eventBean.mRelatedEvents == null || eventBean.mRelatedEvents.size() == 0) {//Determine if there are related or child nodes
            return;
        }
        for (EventBean relatedBean : eventBean.mRelatedEvents) {
            if (TextUtils.equals(relatedBean.mEventType, "network")) {
                NetworkEventInfoBean networkInfo = (NetworkEventInfoBean) relatedBean.mEventInfo;
                networkInfo.mActionId = actionId;
                continue;
            }
            fillActionId(relatedBean, actionId);
        }
    }

    /**
     * Flattens a tree in pre-order into result, filling trace data on each bean before it is
     * added; a bean with no related events ends its branch.
     */
    private void collectEvents(EventBean eventBean, List<EventBean> result) {
        eventBean.fillTraceData();
        result.add(eventBean);

        if (eventBean.mRelatedEvents == null || eventBean.mRelatedEvents.size() == 0) {
            return;
        }
        for (EventBean relatedBean : eventBean.mRelatedEvents) {
            collectEvents(relatedBean, result);
        }
    }


    /**
     * Session info passes the same onPageSelected filter and running check as other records.
     */
    public final void onSessionInfo(SessionInfo sessionInfo) {
        dispatchRecord(sessionInfo);
    }

    /**
     * When the service is in the asynchronous working mode, distribute the data to the corresponding message.
     * Otherwise, perform the assembly operation directly on the current thread.
     */
    private void dispatchRecord(NativeActionEvent nativeActionEvent) {
        // Null records and filtered page-selection records are dropped before any queueing.
        if (null == nativeActionEvent || !shouldDispatch(nativeActionEvent)) {
            return;
        }
        // While running, records reach the cache only from the worker thread; otherwise the record
        // is written synchronously.
        if (running) {
            sendMessage(MSG_RECORD, nativeActionEvent);
        } else {
            cache.addRecord(nativeActionEvent);
        }
    }

    private static boolean shouldDispatch(NativeActionEvent nativeActionEvent) {
        // Keeps every record except onPageSelected ones, which pass only when they come from a
        // user action or when ConfigManager has page-selection tracking on.
        return !TextUtils.equals("onPageSelected", nativeActionEvent.getMethodName())
                || nativeActionEvent.isUserAction()
                || ConfigManager.isPageSelectedTracked();
    }

    /**
     * Implement EventFilter, prepare for the summary of different events
     */
    @Override
    public final boolean accept(EventHub.EventType type, EventBean eventBean) {
        // Returns true only when the bean's uuid names a tree already in the cache; in that case
        // the bean is also queued as MSG_EVENT for processEventInfo.
        if (null == type || null == eventBean) {
            return false;
        }
        //Save the correlation id of the current page
        if (type == EventHub.EventType.VIEW) {
            final BaseEventInfo baseEventInfo = eventBean.mEventInfo;
            // Only a view bean whose model is 1 updates the id, so other view beans leave the
            // previous page's id in place.
            if (null != baseEventInfo &&
                    baseEventInfo instanceof ViewEventInfoBean &&
                    ((ViewEventInfoBean) baseEventInfo).mModel == 1) {
                correlationId = ((ViewEventInfoBean) eventBean.mEventInfo).mCorrelationId;
            }
        }

        //Store crash data
        if (type == EventHub.EventType.CRASH && (null != eventBean.mEventInfo)) {
            // Custom crashes are saved on the worker thread, others at once on the calling thread;
            // either way the crash can still be queued below if its uuid has a tree.
            if (eventBean.mEventInfo instanceof CrashEventInfoBean) {
                if (((CrashEventInfoBean) eventBean.mEventInfo).iscustom) {//Whether it is a custom crash
                    sendMessage(MSG_BEAN, eventBean);
                } else {
                    cache.saveEvent(eventBean);
                }
            }
        }
        if (!TextUtils.isEmpty(eventBean.uuid) && null != cache.getTree(eventBean.uuid)) {
            sendMessage(MSG_EVENT, eventBean);
            return true;
        }

        return false;
    }

    /**
     * Queues the event for processing; the callback receives the result
     */
    @Override
    public final void onEvent(EventHub.EventType eventType, final EventBean eventBean,
                              EventHub.Callback callback) {
        // Without a callback the event is silently ignored; beans that cannot name a tree are
        // answered false at once.
        if (callback == null) {
            return;
        }
        if (eventType == null || eventBean == null || TextUtils.isEmpty(eventBean.uuid)) {
            callback.onResult(false, eventBean);
            return;
        }
        // The callback travels on the bean and is answered on the worker thread once
        // processEventInfo has checked for the tree.
        eventBean.callBack = callback;
        sendMessage(MSG_EVENT, eventBean);
    }

    /**
     * Process the collected event data and store it in the related cache queue
     */
    public final void processEventInfo(final EventBean eventBean) {
        // Expects a non-null bean. The callback learns whether a tree exists before any linking,
        // so a true result does not mean the node was found.
        final String uuid = eventBean.uuid;
        boolean hasTree = cache.getTree(uuid) != null;
        logger.debug("%s processEventInfo: %s", serviceName, hasTree);

        EventHub.Callback callback = eventBean.callBack;
        if (callback != null) {
            callback.onResult(hasTree, eventBean);
        }
        if (!hasTree) {
            return;
        }
        if (!TextUtils.isEmpty(uuid) && null != cache.getTree(uuid)) {
            // A tree may exist for the uuid while its node is missing; the bean then stays
            // unlinked.
            final EventNode currentEventNode = cache.getNode(uuid);

            if (null == currentEventNode) {
                return;
            }
            currentEventNode.setEventBean(eventBean);
            EventNode parentEventNode = currentEventNode.getParent();
            // A view node whose parent is a root startActivity node is detached and becomes a root
            // of its own, so the view event is not nested under the launch call.
            if (TextUtils.equals(eventBean.mEventType, "view") &&
                    parentEventNode != null &&
                    parentEventNode.getParent() == null &&
                    !TextUtils.isEmpty(parentEventNode.getMethodName()) &&
                    parentEventNode.getMethodName().startsWith("startActivity")) {
                currentEventNode.clearParent(null);
                parentEventNode = null;
            }

            // For a root with children, an empty list is created now, so the same list object,
            // assigned below as the bean's related events, later receives the children's beans.
            if (parentEventNode == null) {
                //Build tree root object
                if (currentEventNode.getChildren() != null
                        && currentEventNode.getChildren().size() > 0
                        && currentEventNode.getEvents() == null) {
                    currentEventNode.setEvents(new ArrayList<EventBean>());
                }
                currentEventNode.setEventBean(eventBean);

            } else {
                //Build child node
                if (parentEventNode.getEvents() == null) {
                    parentEventNode.setEvents(new ArrayList<EventBean>());
                }
                parentEventNode.getEvents().add(eventBean);
                if (parentEventNode.getEventBean() != null) {
                    parentEventNode.getEventBean().mRelatedEvents =
                            parentEventNode.getEvents();
                }
            }
            // The bean shares its node's list rather than a copy; a bean with nothing related yet
            // is stored in the cache under the node's uuid.
            eventBean.mRelatedEvents = currentEventNode.getEvents();
            if (eventBean.mRelatedEvents == null ||
                    eventBean.mRelatedEvents.size() == 0) {
                cache.putEvent(currentEventNode.getUuid(), eventBean);
            }

            // Only beans with a negative event time are added to the inherited events list.
            if (eventBean.getEventTime() < 0) {
                addEvent(eventBean);
            }
        }
    }


    @Override
    protected final void handleMessage(Message message) {
        super.handleMessage(message);
        if (null == message) {
            return;
        }
        switch (message.what) {
            case MSG_RECORD:
                // These records were queued by dispatchRecord or reportThread, so the cache sees
                // them in posting order.
                cache.addRecord((NativeActionEvent) message.obj);
                break;
            case MSG_NODE:
                cache.addNode((EventNode) message.obj);
                break;
            case MSG_EVENT_INFO:
                // This message type carries the bean as the first element of an object array.
                Object[] objs = (Object[]) message.obj;
                processEventInfo((EventBean) objs[0]);
                break;
            // MSG_EVENT is the type sent by accept and onEvent.
            case MSG_EVENT:
                processEventInfo((EventBean) message.obj);
                break;
            case MSG_BEAN:
                cache.saveEvent((EventBean) message.obj);
                break;
        }
    }

    public final String getCorrelationId() {
        return correlationId;
    }

    public final void configure(boolean methods, boolean activities, boolean sessions) {
        cache.configure(methods, activities, sessions);
    }

    /**
     * Start method
     *
     * @return always true
     */
    @Override
    public final boolean start() {
        // The worker thread starts before any filter or listener is registered, and cache.init
        // receives its handler, so callbacks arriving from then on can be queued; a second call
        // only reports ALREADY_STARTED.
        if (!running) {
            setState(serviceName, State.STARTING);
            running = true;
            startThread(threadName);
            ServiceRegistry.getInstance().registerService(this);
            StateEngine.getEngine().registerService(this);//Collect via the state engine
            ActivityEventManager.getInstance().register(this);
            addFilter(EventHub.EventType.NETWORK, this);
            addFilter(EventHub.EventType.LAUNCH, this);
            addFilter(EventHub.EventType.ACTION, this);
            addFilter(EventHub.EventType.VIEW, this);
            addFilter(EventHub.EventType.CRASH, this);
            addListener(EventHub.EventType.SPAN, this);
            cache.init(handler);
            setState(serviceName, State.STARTED);
        } else {
            setState(serviceName, State.ALREADY_STARTED);
        }
        return true;
    }

    /**
     * stop the work method
     *
     * @return always true
     */
    @Override
    public final boolean stop() {
        if (running) {
            setState(serviceName, State.STOPPING);
            // running is cleared first, so dispatchRecord and reportThread stop posting to the
            // thread being quit; STOPPED is set even when the service was not running.
            running = false;
            ThreadRegistry.getInstance().quitThread(threadName);
            ServiceRegistry.getInstance().unRegisterService(this);
            StateEngine.getEngine().unRegisterService(this);
            ActivityEventManager.getInstance().unregister(this);
            unsubscribe(EventHub.EventType.NETWORK, this);
            unsubscribe(EventHub.EventType.LAUNCH, this);
            unsubscribe(EventHub.EventType.SPAN, this);
            unsubscribe(EventHub.EventType.ACTION, this);
            unsubscribe(EventHub.EventType.VIEW, this);
            unsubscribe(EventHub.EventType.CRASH, this);
            // getCorrelationId returns null from here until a later view bean with model 1 sets
            // the id again.
            this.correlationId = null;
            release();
            events.clear();
        } else {
            logger.warn("DataCenterService no need stoped!");
        }
        setState(serviceName, State.STOPPED);
        return true;
    }

    /**
     * The holder class creates the instance on first use, and every caller shares it.
     */
    public static DataCenterService getInstance() {
        return DataCenterService.Holder.instance;
    }

    static final class Holder {

        static final DataCenterService instance = new DataCenterService();

        private Holder() {}
    }

}
