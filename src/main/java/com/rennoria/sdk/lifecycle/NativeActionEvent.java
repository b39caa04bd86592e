package com.rennoria.sdk.lifecycle;

import android.os.Looper;

import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.view.ViewType;

/**
 * Base of the SDK's native records (method calls, clicks, lifecycle steps): where and when the
 * method ran and on which thread. A method gives two records, its start (phase 0) and its end
 * (phase 1), which share a key: the id of the page or view it ran on plus the method name.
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
    /**
     * The instance the record belongs to (class@hash of the page, view or layout).
     */
    protected String pageId;
    private String actionId;
    private boolean userAction;
    private String typeDescription;
    private String viewName;
    private ViewType viewType;
    private String paramName;
    private String paramValue;
    private long endTime;

    /**
     * Stamps the creating thread and the SDK's clock, so a record is built where and when its
     * method runs.
     */
    protected NativeActionEvent() {
        Thread thread = Thread.currentThread();
        threadId = String.valueOf(thread.getId());
        threadName = thread.getName();
        // Main thread is decided by looper; a thread without a looper counts as not main.
        isMain = Looper.myLooper() == Looper.getMainLooper();
        // Both times start equal; setStartTime is the only call here that moves them, and it moves
        // both together.
        methodTime = ConfigManager.currentTime();
        methodTimeStamp = methodTime;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    /**
     * 0 for the start of the method, 1 for its end.
     */
    public int getPhase() {
        return methodStatus;
    }

    /**
     * getPhase and getMethodStatus read this same value.
     */
    public void setPhase(int phase) {
        methodStatus = phase;
    }

    public int getMethodStatus() {
        return methodStatus;
    }

    /**
     * Pairs the start and the end of one method call; null when the record has no page.
     */
    public String getKey() {
        return pageId == null ? null : pageId + "." + methodName;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * The class of the fragment, else of the activity, the record belongs to.
     */
    public String getPageName() {
        // A fragment name wins, so a fragment's records group under the fragment and not under its
        // host activity.
        return fragmentName != null ? fragmentName : activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    /**
     * getTime and getMethodTime return the same start time; getEventTime reads its twin.
     */
    public long getTime() {
        return methodTime;
    }

    public long getMethodTime() {
        return methodTime;
    }

    public long getEventTime() {
        return methodTimeStamp;
    }

    public int getType() {
        return methodType;
    }

    public void setType(int type) {
        methodType = type;
    }

    public int getMethodType() {
        return methodType;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    /**
     * True when a user's touch caused the method.
     */
    public boolean isUserAction() {
        return userAction;
    }

    public void setUserAction(boolean userAction) {
        this.userAction = userAction;
    }

    /**
     * The kind of control the method ran on (its class's simple name).
     */
    public String getTypeDescription() {
        return typeDescription;
    }

    public void setTypeDescription(String typeDescription) {
        this.typeDescription = typeDescription;
    }

    /**
     * The page (activity or fragment) the method ran in, and its type.
     */
    public String getViewName() {
        return viewName;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public void setView(String viewName, ViewType viewType) {
        this.viewName = viewName;
        this.viewType = viewType;
    }

    public String getParamName() {
        return paramName;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParam(String paramName, String paramValue) {
        this.paramName = paramName;
        this.paramValue = paramValue;
    }

    /**
     * Replaces the clock stamp taken at construction, keeping both times equal.
     */
    public void setStartTime(long startTime) {
        methodTime = startTime;
        methodTimeStamp = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Only the id can be replaced; threadName and isMain stay those of the thread that built the
     * record.
     */
    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public String getThreadId() {
        return threadId;
    }

    public String getThreadName() {
        return threadName;
    }

    public boolean isMainThread() {
        return isMain;
    }
}
