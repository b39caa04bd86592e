/*
 * Serves as the base type for event payload beans such as the console and custom log events, which
 * add their own Gson-annotated fields. It declares no instance data of its own. Its constants are
 * the string names of the event types: launch, view, network, crash, ANR, lag, custom data, user
 * change, battery and others.
 */
package com.rennoria.sdk.agent.business.entity;

public class BaseEventInfo {
    public static final String EVENT_TYPE_LAUNCH = "launch";
    public static final String EVENT_TYPE_VIEW = "view";
    public static final String EVENT_TYPE_ACTION = "action";
    public static final String EVENT_TYPE_NETWORK = "network";
    public static final String EVENT_TYPE_STATECHANGE = "statechange";
    public static final String EVENT_TYPE_CRASH = "crash";
    public static final String EVENT_TYPE_ANR = "anr";
    public static final String EVENT_TYPE_LAG = "lag";
    public static final String EVENT_TYPE_RNLOAD = "rnload";
    public static final String EVENT_TYPE_CUSTOMLOG = "customlog";
    public static final String EVENT_TYPE_CUSTOMMETRIC="custommetric";
    public static final String EVENT_TYPE_CUSTOMEVENT="customevent";
    public static final String EVENT_TYPE_JSERROR="jserror";
    public static final String EVENT_TYPE_H5="h5";

    public static final String EVENT_TYPE_USER_CHANGE="userchange";
    public static final String EVENT_TYPE_CONSOLE = "console";

    public static final String EVENT_TYPE_ACTION_PRO = "actionpro";

    public static final String EVENT_TYPE_INSTRUCTION="instruction";

    public static final String EVENT_TYPE_ROUTE_CHANGE="routechange";

    public static final String EVENT_TYPE_SPEED_TEST="speedtest";

    public static final String EVENT_TYPE_BATTERY="battery";
    public static final String EVENT_TYPE_SPAN ="span";

    /**
     * Its value is in mixed case, unlike the all-lowercase type names above, so any exact string
     * match must use that casing.
     */
    public static final String EVENT_TYPE_SESSION_SENSITIVITY_INFO = "sensitiveInfos";
}
