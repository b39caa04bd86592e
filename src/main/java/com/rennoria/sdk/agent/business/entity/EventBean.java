package com.rennoria.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;
import com.rennoria.sdk.data.WebViewBusData;
import com.rennoria.sdk.events.EventHub;
import com.rennoria.sdk.user.UserService;

import java.util.List;

/**
 * One collected event: its type, time and payload ("v"), the keys of the view, user and event
 * attributes it happened under, and the events linked under it.
 */
public class EventBean extends BaseEvent {
    @SerializedName("k")
    public String mEventType;
    /**
     * The field is private, but Gson still writes it under "ent" because Gson reads fields, not
     * getters.
     */
    @SerializedName("ent")
    private long mEventTime;
    /**
     * The key of the view the event happened in.
     */
    @SerializedName("sin")
    public String mStateIndex;
    @SerializedName("uk")
    public String mUserInfoKey;
    @SerializedName("ak")
    public String mAttributesKey;
    @SerializedName("uuid")
    public String uuid;
    /**
     * Linked events nest as full EventBeans, each with its own type, time and keys.
     */
    @SerializedName("revts")
    public List<EventBean> mRelatedEvents;

    /**
     * These are transient, so Gson skips them: the JS view info, callback and bus data stay in
     * memory and never reach the payload.
     */
    public transient EventViewInfoBean eviForJs;
    public transient EventHub.Callback callBack;
    public transient WebViewBusData busData;

    public void setEventTime(long eventTime) {
        mEventTime = eventTime;
    }

    public long getEventTime() {
        return mEventTime;
    }

    /**
     * The key of the current view; takes a reference to it.
     */
    public String getStateIndex() {
        return getStateIndexImpl(UserService.getInstance().getViewInfoKey());
    }

    /**
     * Maps a null key to "", so callers never get null from here.
     */
    public static String getStateIndexImpl(String viewInfoKey) {
        return viewInfoKey == null ? "" : viewInfoKey;
    }

    /**
     * Takes the keys of the current user and event attributes; the upload releases them.
     */
    public void fillTraceData() {
        UserService users = UserService.getInstance();
        mUserInfoKey = users.getUserInfoKey();
        mAttributesKey = users.getEventAttributesKey();
    }
}
