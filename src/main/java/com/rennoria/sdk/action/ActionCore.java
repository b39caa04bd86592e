package com.rennoria.sdk.action;

import com.google.gson.Gson;
import com.rennoria.sdk.agent.business.entity.ActionEventInfoBean;
import com.rennoria.sdk.agent.business.entity.AppStateData;
import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.lifecycle.NativeActionEvent;
import com.rennoria.sdk.util3.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the action events that do not come from the click pairing: they wait here and go to the
 * action handler's buffer together, once maxCount are waiting, the first has waited maxDuration
 * ms, they reach maxSize bytes, on a flush, or when the app goes to the background.
 */
final class ActionCore {
    /**
     * Batch limits: event count, age of the oldest waiting event in ms, and summed JSON length.
     */
    private int maxCount = 20;
    private int maxDuration = 10000;
    private int maxSize = 100 * 1024;
    private final List<EventBean> pending = new ArrayList<>();
    /**
     * Sum of the JSON lengths, in chars, of the waiting events.
     */
    private int pendingSize;
    /**
     * Set only when an event joins an empty queue, so it dates the oldest waiting event.
     */
    private long firstTime;
    /**
     * The handler of the latest enqueue, used for the flush on going to background.
     */
    private ActionHandler lastHandler;

    private ActionCore() {
    }

    void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    synchronized void onAppStateChanged(AppStateData state) {
        // Before the first enqueue there is no handler, so going to background flushes nothing.
        if (state == AppStateData.BACKGROUND && lastHandler != null) {
            flush(lastHandler);
        }
    }

    synchronized void flush(ActionHandler handler) {
        for (EventBean event : pending) {
            handler.addEvent(event);
        }
        pending.clear();
        pendingSize = 0;
    }

    /**
     * An ActionEvent record becomes an action named by its method; other records are not actions.
     */
    void handleNativeEvent(ActionHandler handler, NativeActionEvent event) {
        if (!(event instanceof ActionEvent)) {
            return;
        }
        EventBean bean = new EventBean();
        bean.mEventType = "action";
        bean.setEventTime(event.getEventTime());
        ActionEventInfoBean info = new ActionEventInfoBean();
        info.mActionId = event.getActionId();
        // 2 for a user action and 1 otherwise, matching ActionEventInfoBean.mType.
        info.mType = event.isUserAction() ? 2 : 1;
        info.mName = event.getMethodName();
        info.mViewName = event.getViewName();
        if (event.getViewType() != null) {
            info.mViewType = event.getViewType().getValue();
        }
        // The method name followed by its formatted parameter.
        info.mInfo = event.getMethodName() + StringUtils.formatParam(event.getParamName(), event.getParamValue());
        info.isSlow = Boolean.FALSE;
        bean.mEventInfo = info;
        enqueueEvent(bean, handler);
    }

    synchronized void enqueueEvent(EventBean event, ActionHandler handler) {
        lastHandler = handler;
        processEvent(event);
        // The limits are checked only after an enqueue, and there is no timer. An event older than
        // maxDuration waits for the next enqueue, a flush or the background. With the defaults,
        // the 20th waiting event triggers a flush.
        if (pending.size() >= maxCount || pendingSize >= maxSize
                || ConfigManager.currentTime() - firstTime >= maxDuration) {
            flush(handler);
        }
    }

    /**
     * Stamps the event with the current view, user and attributes and queues it.
     */
    synchronized void processEvent(EventBean event) {
        // A state index the event already carries is kept.
        if (event.mStateIndex == null) {
            event.mStateIndex = event.getStateIndex();
        }
        event.fillTraceData();
        if (pending.isEmpty()) {
            firstTime = ConfigManager.currentTime();
        }
        pending.add(event);
        // Length in chars of the event's JSON, compared against maxSize.
        pendingSize += new Gson().toJson(event).length();
    }

    /**
     * The instance is created on the first use of Holder.
     */
    static final class Holder {
        static final ActionCore INSTANCE = new ActionCore();

        private Holder() {
        }
    }
}
