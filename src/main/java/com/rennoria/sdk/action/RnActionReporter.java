/*
 * Builds one "action" EventBean per RnActionData and passes it to a single ActionHandler chosen at
 * construction. Each event gets its time from the record's timeMs after conversion and resolution,
 * then an ActionEventInfoBean with fixed type and source codes, the RN view type, and the record's
 * name, view name, info and load time. Trace data is filled only after the info bean is attached,
 * and adding to the sender is the last step. report and reportInternal run identical steps.
 * equalsText treats two strings as equal either by text or by comparing their parsed Version
 * values.
 */
package com.rennoria.sdk.action;

import com.rennoria.sdk.agent.business.entity.ActionEventInfoBean;
import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.util3.StringUtils;
import com.rennoria.sdk.version.Version;
import com.rennoria.sdk.view.ViewType;

/**
 * Turns RnActionData records into action events tagged with the RN view type and hands them to the
 * ActionHandler given at construction, or to the action service's one.
 */
public class RnActionReporter {
    /**
     * Every event built by this reporter goes to this handler; it is set once in the constructor.
     */
    private ActionHandler sender;

    RnActionReporter(ActionHandler actionHandler) {
        this.sender = actionHandler;
    }

    private void reportInternal(RnActionData data) {
        EventBean eventBean = new EventBean();
        eventBean.mEventType = "action";
        // timeMs is first converted by StringUtils.convertTime, and the result is then resolved by
        // ActionHandler.resolveTimestamp before being stored as the event time.
        eventBean.setEventTime(ActionHandler.resolveTimestamp(StringUtils.convertTime(data.timeMs)));
        // Copies the bean's own state index into its public field, after the event time has been
        // set.
        eventBean.mStateIndex = eventBean.getStateIndex();
        ActionEventInfoBean actionEventInfoBean = new ActionEventInfoBean();
        // Type 1 and source action 2 are fixed for every RN action; the record's own type field is
        // not copied.
        actionEventInfoBean.mType = 1;
        actionEventInfoBean.mSourceAction = 2;
        actionEventInfoBean.mName = data.name;
        actionEventInfoBean.mViewName = data.viewName;
        actionEventInfoBean.mViewType = ViewType.RN.getValue();
        actionEventInfoBean.mInfo = data.info;
        actionEventInfoBean.isCustom = false;
        actionEventInfoBean.isSlow = Boolean.FALSE;
        // loadTime is an int and is widened to long for convertTime.
        actionEventInfoBean.mLoadTime = StringUtils.convertTime((long) data.loadTime);
        eventBean.mEventInfo = actionEventInfoBean;
        // Called after mEventInfo is assigned, so the trace fill sees the complete event.
        eventBean.fillTraceData();
        sender.addEvent(eventBean);
    }

    /**
     * Package-visible entry point, and it builds the event exactly as reportInternal does.
     */
    final void report(RnActionData data) {
        EventBean eventBean = new EventBean();
        eventBean.mEventType = "action";
        eventBean.setEventTime(ActionHandler.resolveTimestamp(StringUtils.convertTime(data.timeMs)));
        eventBean.mStateIndex = eventBean.getStateIndex();
        ActionEventInfoBean actionEventInfoBean = new ActionEventInfoBean();
        actionEventInfoBean.mType = 1;
        actionEventInfoBean.mSourceAction = 2;
        actionEventInfoBean.mName = data.name;
        actionEventInfoBean.mViewName = data.viewName;
        actionEventInfoBean.mViewType = ViewType.RN.getValue();
        actionEventInfoBean.mInfo = data.info;
        actionEventInfoBean.isCustom = false;
        actionEventInfoBean.isSlow = Boolean.FALSE;
        actionEventInfoBean.mLoadTime = StringUtils.convertTime((long) data.loadTime);
        eventBean.mEventInfo = actionEventInfoBean;
        eventBean.fillTraceData();
        sender.addEvent(eventBean);

    }

    public RnActionReporter() {
        // Binds the reporter to the worker handler owned by the ActionService singleton.
        this(ActionService.getInstance().worker);
    }

    /**
     * Plain package-private record of one RN action; its type is kept only for toString.
     */
    static final class RnActionData {
        long timeMs;
        private int type;
        String name;
        String info;
        String viewName;
        int loadTime;

        RnActionData(long timeMs, int type, String name, String info, String viewName, int loadTime) {
            this.timeMs = timeMs;
            this.type = type;
            this.name = name;
            this.info = info;
            this.viewName = viewName;
            this.loadTime = loadTime;
        }

        @Override
        public final String toString() {
            return "RNActionData{timeMs=" + this.timeMs + ", type=" + this.type + ", name='" + this.name + '\'' + ", info='" + this.info + '\'' + ", viewName='" + this.viewName + '\'' + ", loadTime=" + this.loadTime + '}';
        }
    }

    /**
     * Identical references, including two nulls, are equal; exactly one null is unequal. Otherwise
     * texts that differ can still be equal when Version.parse of both compare as 0.
     */
    private static boolean equalsText(String stringA, String stringB) {
        if (stringA == stringB) {
            return true;
        }
        if (stringA == null) {
            return false;
        }
        if (stringB == null) {
            return false;
        }
        return (stringA.equals(stringB) || (Version.parse(stringA).compareTo(Version.parse(stringB)) == 0));
    }
}
