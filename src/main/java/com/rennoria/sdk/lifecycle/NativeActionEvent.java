package com.rennoria.sdk.lifecycle;

/**
 * Base of the SDK's native records (method calls, clicks, lifecycle steps): where and when the
 * method ran and on which thread.
 */
public class NativeActionEvent {
    protected String activityName;
    protected String fragmentName;
    protected String methodName;
    protected int methodType;
    protected int methodStatus;
    protected long methodTime;
    protected long methodTimeStamp;
    protected String threadId;
    protected String threadName;
    protected boolean isMain;
    protected String intents;
}
