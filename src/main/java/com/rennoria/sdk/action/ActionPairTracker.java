/*
 * Pairs native start and end records that share a key into one action event, which goes into the
 * owning ActionHandler's buffer. trackEvent keeps the first start per key in pendingEvents.
 * currentKey and refCount count nested starts of the open key, so its action is built only after
 * as many ends have arrived. buildActionEvent fills the event from the start record and takes the
 * duration up to the end time. flushPending closes whatever is still open, and clearPending drops
 * it.
 */
package com.rennoria.sdk.action;

import com.rennoria.sdk.action2.ActionHelper;
import com.rennoria.sdk.action2.MethodData;
import com.rennoria.sdk.agent.business.entity.ActionEventInfoBean;
import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.events.EventHub;
import com.rennoria.sdk.log.Logger;
import com.rennoria.sdk.util3.NonNullConcurrentMap;
import com.rennoria.sdk.util3.StringUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class ActionPairTracker {

    /**
     * Writes each byte as two uppercase hex digits and a space; negative bytes print unsigned, so
     * {10, -1} gives "0A FF ".
     */
    public static StringBuilder toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length << 1);
        for (byte datum : data) {
            sb.append(String.format("%02X ", datum));
        }
        return sb;
    }


    private ActionHandler handler;
    /**
     * Start records by key, guarded by synchronizing on the map itself.
     */
    private Map<String, MethodData> pendingEvents;
    /**
     * Starts of currentKey not yet ended; only meaningful while currentKey is non-null.
     */
    private int refCount;
    private volatile String currentKey;

    public ActionPairTracker(ActionHandler handler) {
        this.handler = handler;
        this.pendingEvents = new NonNullConcurrentMap<>();
    }

    public ActionPairTracker() {
        // Uses the worker of the ActionService singleton.
        this(ActionService.getInstance().worker);
    }

    public final void trackEvent(MethodData data) {
        NativeCrashCallBackData.maskSensitiveData(data);
        // Phase 0 is a start and phase 1 an end; other phases and null keys are ignored.
        if (data.getPhase() == 0) {
            String key = data.getKey();
            if (key == null) {
                return;
            } else if (currentKey == null) {
                // detectRage runs only for a start that arrives when no key is current.
                ActionHelper.detectRage(data);
                currentKey = key;
                refCount = 1;
            } else if (key.equals(currentKey)) {
                refCount++;
            } else {
               // A start for another key leaves currentKey and refCount unchanged but is still
               // stored as pending below.
               Logger.getInstance().log("miKey=%s,mCurrentDataKey=%s", key, currentKey);
            }
            synchronized (pendingEvents) {
                // A repeated start keeps the first record, so the duration runs from the earliest
                // start.
                if (!pendingEvents.containsKey(key)) {
                    pendingEvents.put(key, data);
                }
            }

        } else if (data.getPhase() == 1) {
            synchronized (pendingEvents) {
                String key = data.getKey();
                if (key == null) {
                    return;
                }
                MethodData startData = pendingEvents.get(key);

                // An end with no pending start is ignored.
                if (startData == null) {
                    return;
                }
                if (key.equals(currentKey)) {
                    // Starts A, A then ends A, A take refCount through 1, 2, 1, 0, and only the
                    // last end builds the action.
                    refCount--;
                    if (refCount == 0) {
                        currentKey = null;
                        pendingEvents.remove(key);
                        buildActionEvent(startData, data.getTime());
                    }

                } else {
                    // An end for a pending key that is not current builds its action at once and
                    // also clears currentKey.
                    currentKey = null;
                    pendingEvents.remove(key);
                    buildActionEvent(startData, data.getTime());

                }
            }
        }
    }

    private void buildActionEvent(MethodData startData, long endTime) {
        if (startData == null) {
            return;
        }
        EventBean eventBean = new EventBean();
        eventBean.mEventType = "action";
        // A start event time of 0 becomes the current time.
        eventBean.setEventTime(ActionHandler.resolveTimestamp(startData.getEventTime()));
        eventBean.mStateIndex = eventBean.getStateIndex();

        ActionEventInfoBean pageActionEventInfo = new ActionEventInfoBean();
        // For onItemSelected methods no action id is set, and mode and custom-end keep their
        // defaults.
        if (!startData.getMethodName().startsWith("onItemSelected")) {
            //  获取 mActionId
            if (!StringUtils.isEmpty(startData.getActionId())) {
                pageActionEventInfo.mActionId = startData.getActionId();
            } else {
                // A missing id is generated and written back to the start record.
                startData.setActionId(UUID.randomUUID().toString());
                pageActionEventInfo.mActionId = startData.getActionId();
            }
            pageActionEventInfo.mMode = 1;
            pageActionEventInfo.mIsCustomEnd = false;
        }
        if (startData.isUserAction()) {
            pageActionEventInfo.mType = 2;
        } else {
            pageActionEventInfo.mType = 1;
        }


        pageActionEventInfo.isRage = startData.getRage() == 1;
        pageActionEventInfo.mSourceAction = 0;
        pageActionEventInfo.mName = (startData.getTypeDescription() == null ? "View" : startData.getTypeDescription());
        pageActionEventInfo.mViewName = startData.getViewName();


        if (startData.getViewType() != null) {
            pageActionEventInfo.mViewType = startData.getViewType().getValue();
        }

        pageActionEventInfo.mInfo = startData.getMethodName() + StringUtils.formatParam(startData.getParamName(), startData.getParamValue());
        pageActionEventInfo.isCustom = false;
        pageActionEventInfo.isSlow = Boolean.FALSE;
        // A start at 1000 and an end at 1350 pass 350 to toDuration.
        pageActionEventInfo.mLoadTime = StringUtils.toDuration(endTime - startData.getTime());
        pageActionEventInfo.mControlInfo = new ActionEventInfoBean.ControlInfo();
        pageActionEventInfo.mControlInfo.viewId = startData.getViewId();
        pageActionEventInfo.mControlInfo.typeDescription = startData.getTypeDescription() == null ? "View" : startData.getTypeDescription();
        pageActionEventInfo.mControlInfo.text = startData.getText();
        eventBean.mEventInfo = pageActionEventInfo;
        eventBean.fillTraceData();
        // The data center takes the action into the tree its click record opened.
        eventBean.uuid = pageActionEventInfo.mActionId;
        // A true result from applyFilters keeps the event out of the buffer.
        if (!EventHub.applyFilters(EventHub.EventType.ACTION, eventBean)) {
            handler.addEvent(eventBean);
        }
    }

    /**
     * Closes every open start as an action ending at flushTime. An empty map is a no-op.
     */
    public final void flushPending(long flushTime) {
        synchronized (pendingEvents) {
            if (pendingEvents.isEmpty())
                return;
            for (Iterator<Map.Entry<String, MethodData>> iterator = pendingEvents.entrySet().iterator(); iterator.hasNext(); ) {
                MethodData startData = iterator.next().getValue();
                // Removing through the iterator lets the map shrink while it is walked.
                iterator.remove();
                buildActionEvent(startData, flushTime);
            }
            // refCount is left as is; the next start that finds currentKey null sets it to 1.
            currentKey = null;

        }
    }

    public final void clearPending() {
        synchronized (pendingEvents) {
            pendingEvents.clear();
            currentKey = null;
        }
    }
}
