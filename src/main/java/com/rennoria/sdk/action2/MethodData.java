/*
 * Holds the details of one captured action, adding view, fragment, text and resource fields to the
 * inherited event fields. ActionHelper.detectRage reads its method type, status, time and view
 * hash code, and writes the rage flag back through setRage. The constructor stamps the id of the
 * creating thread, and toString renders both its own fields and the inherited ones in one string.
 */
package com.rennoria.sdk.action2;

import com.rennoria.sdk.lifecycle.NativeActionEvent;

public final class MethodData extends NativeActionEvent {
    private String url;
    private int fragmentHashCode;
    private String viewId;
    private String extraMessage;
    private String fragmentLabel;
    private String param;
    private String text;
    private int viewIndex;
    private String className;
    private int resourceId;
    private String stringId;
    /**
     * Stays 0 until detectRage calls setRage. It is set to 1 at once when the third quick click on
     * the same view arrives. On a later call for the same key, it is set to the value detectRage
     * stored in its map, which is 0 or 1.
     */
    private int isRage;
    /**
     * detectRage compares this with the previous click's value to tell whether the clicks hit the
     * same view. Any change resets its repeat count to 1.
     */
    private int viewHashCode;


    public final int getRage() {
        return this.isRage;
    }

    public final void setRage(int rage) {
        this.isRage = rage;
    }

    public final String getClassName() {
        return this.className;
    }

    public final void setClassName(String className) {
        this.className = className;
    }

    public final int getResourceId() {
        return this.resourceId;
    }

    public final void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    private int getFragmentHashCode() {
        return this.fragmentHashCode;
    }

    public final void setFragmentHashCode(int fragmentHashCode) {
        this.fragmentHashCode = fragmentHashCode;
    }

    public final String getViewId() {
        return this.viewId;
    }

    public final void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public final String getExtraMessage() {
        return this.extraMessage;
    }

    public final void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    public final String getFragmentLabel() {
        return this.fragmentLabel;
    }

    public final void setFragmentLabel(String fragmentLabel) {
        this.fragmentLabel = fragmentLabel;
    }

    public final String getParam() {
        return this.param;
    }

    public final void setParam(String param) {
        this.param = param;
    }

    public final int getViewIndex() {
        return this.viewIndex;
    }

    public final void setViewIndex(int viewIndex) {
        this.viewIndex = viewIndex;
    }

    /**
     * Stores the current thread's numeric id as a decimal string in the inherited threadId. The
     * value names the thread that builds the object, not the thread that later reads it.
     */
    public MethodData() {
        threadId = String.valueOf(Thread.currentThread().getId());
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getStringId() {
        return this.stringId;
    }

    public final void setStringId(String stringId) {
        this.stringId = stringId;
    }

    public final int getViewHashCode() {
        return this.viewHashCode;
    }

    public final void setViewHashCode(int viewHashCode) {
        this.viewHashCode = viewHashCode;
    }

    @Override
    public final String toString() {
        // String fields up to extraMessage, and activityName through threadName, are wrapped in
        // single quotes. param, text, stringId and className are printed bare, so a null shows as
        // the word null.
        return "MethodData{url='" + this.url + '\'' + ", fragmentHashCode=" + this.fragmentHashCode + ", viewId='" + this.viewId + '\'' + ", extraMessage='" + this.extraMessage + '\'' + ", activityName='" + this.activityName + '\'' + ", fragmentName='" + this.fragmentName + '\'' + ", methodName='" + this.methodName + '\'' + ", methodType=" + this.methodType + ", methodStatus=" + this.methodStatus + ", methodTime=" + this.methodTime + ", methodTimeStamp=" + this.methodTimeStamp + ", threadId=" + this.threadId + ", threadName='" + this.threadName + '\'' + ", isMain=" + this.isMain + ", param=" + this.param + ", intents=" + this.intents + ", text=" + this.text + ", stringId=" + this.stringId + ", resourceId=" + this.resourceId + ", className=" + this.className + ", isRage=" + this.isRage + ", viewHashCode=" + this.viewHashCode + '}';
    }
}
