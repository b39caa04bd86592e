/*
 * Keeps the current user identity, the custom event attributes and the current screen for the
 * events an app records, and hands out UUID string keys that events carry instead of the data
 * itself. All three follow one cycle: a get...Key call adds a reference to the entry for the
 * current key, a release... call drops one and, with isRemove, queues the entry in an upload map,
 * and a drain (getUserInfoBeans, getEventAttributes, getViewInfos) returns and clears that map and
 * evicts cached entries whose count is zero. Extra-info edits and "userchange" payloads from web
 * views are queued as EventBean items and drained by getUserInfoChangeEvents. Most methods are
 * synchronized on the one instance. start registers the service for bridge payloads and activity
 * events and loads the stored attributes.
 */
package com.rennoria.sdk.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.agent.business.entity.EventViewInfoBean;
import com.rennoria.sdk.agent.business.entity.UserInfoBean;
import com.rennoria.sdk.agent.business.entity.UserInfoChangeBean;
import com.rennoria.sdk.agent.engine.webview.BridgeDispatcher;
import com.rennoria.sdk.agent.engine.webview.BridgeHandler;
import com.rennoria.sdk.webevent.JsEventParser;
import com.rennoria.sdk.util3.ConfigStore;
import com.rennoria.sdk.util3.ContextProvider;
import com.rennoria.sdk.util3.StringUtils;
import com.rennoria.sdk.util3.NonNullConcurrentMap;
import com.rennoria.sdk.log.Logger;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.lifecycle.ActivityLifecycleManager;
import com.rennoria.sdk.lifecycle.ActivityListener;
import com.rennoria.sdk.data.WebViewBusEvent;
import com.google.gson.Gson;
import com.rennoria.sdk.action2.ActivityTitleHelper;
import com.rennoria.sdk.module.BaseModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Receives web view payloads through onJsDataCallback as a BridgeHandler and follows activities
 * through onActivityEvent as an ActivityListener; only the instance from getInstance exists, since
 * the constructor is private.
 */
public final class UserService extends BaseModule implements BridgeHandler, ActivityListener {
    private final String logTag = "User-";

    /**
     * The JVM initializes this holder on its first use, in getInstance or onJsDataCallback, so the
     * instance is created lazily and exactly once.
     */
    static final class Holder {
        private static final UserService INSTANCE = new UserService();

        private Holder() {}
    }

    /**
     * Reference-counted user info entries by key; an entry stays while events hold its key and is
     * evicted by getUserInfoBeans once its count is zero.
     */
    private final Map<String, UserInfoCache> userInfoCache = new NonNullConcurrentMap<>();

    /**
     * User infos waiting to be sent, filled by releaseUserInfo and getPendingUserInfoKey and
     * emptied by getUserInfoBeans.
     */
    private final Map<String, UserInfoBean> uploadUserInfos = new NonNullConcurrentMap<>();

    /**
     * Snapshots of eventAttributes, one per key, so an event keeps the attributes that were set
     * when it took its key even if they change later.
     */
    private final Map<String, AttributeCache> attributeCaches = new NonNullConcurrentMap<>();

    /**
     * Attribute snapshots queued by releaseAttributesKey and emptied by getEventAttributes.
     */
    private final Map<String, Map<String, Object>> uploadAttributes = new NonNullConcurrentMap<>();

    /**
     * Screen entries by key, counted like the user and attribute caches; the entry under
     * viewInfoKey is the current screen.
     */
    private final Map<String, EventViewInfoBean> viewInfoCache = new NonNullConcurrentMap<>();

    /**
     * View infos waiting to be sent: released native entries and web view entries from
     * cacheJsViewInfo, which never go into viewInfoCache.
     */
    private final Map<String, EventViewInfoBean> uploadViewInfos = new NonNullConcurrentMap<>();

    /**
     * Set after the first readNativeAttributes attempt, even a failed one, so the stored
     * attributes are read at most once per process.
     */
    private boolean attributesLoaded = false;

    /**
     * Entry behind userInfoKey; stays null until getUserInfoKey first sees a userId or extraInfo,
     * and getUserInfoKey compares it with userInfo to notice a change of user.
     */
    private UserInfoCache currentUserCache;

    private volatile String userInfoKey;
    /**
     * First key whose user info has a userId; markPendingUserInfo keeps it until
     * clearPendingUserKey resets it to null.
     */
    private volatile String pendingUserKey;
    private UserInfoBean pendingUserInfo;
    /**
     * Event key last passed to getPendingUserInfoKey, so a repeated call for the same event does
     * not queue the pending user again.
     */
    private volatile String lastKey;
    private volatile String eventAttributesKey;
    private volatile String viewInfoKey;
    /**
     * True when the next onCreate, onStart or onReStart should open a new screen entry; cleared
     * after it does and set again by onResume.
     */
    private boolean viewInfoPending = true;
    /**
     * Live user identity written by setUserId and setExtraInfo; getUserInfoKey turns its current
     * values into cached entries, and getUserInfo hands out copies.
     */
    private final UserInfoBean userInfo = new UserInfoBean();
    private EventViewInfoBean currentViewInfo = new EventViewInfoBean();
    /**
     * Queued "userchange" events; the public edit methods and onJsDataCallback refuse new items
     * once it holds MAX_USER_CHANGES.
     */
    private final ArrayList<EventBean> userInfoChanges = new ArrayList<>();
    /**
     * Attributes applied to later events; nativeAttributes holds the part written to ConfigStore,
     * and each of its keys is also here because every method adds to or removes from both
     * together.
     */
    private Map<String, Object> eventAttributes = new NonNullConcurrentMap<>();
    private Map<String, Object> nativeAttributes = new NonNullConcurrentMap<>();
    /**
     * Limits shared by the extra-info and attribute methods: key length, value length after
     * truncation, entries per call or in total, and queued change events.
     */
    private static int MAX_KEY_LENGTH = 256;
    private static int MAX_VALUE_LENGTH = 512;
    private static int MAX_ATTRIBUTE_COUNT = 64;
    private static int MAX_USER_CHANGES = 200;
    private final ConfigManager agentConfig;

    private UserService() {
        super(null);
        agentConfig = ConfigManager.getInstance();
    }

    public static UserService getInstance() {
        return Holder.INSTANCE;
    }


    /**
     * Gives a web view screen a key from a name-based UUID of its name, title and referrer, so
     * identical screens get the same key and a later bean replaces the earlier one in
     * uploadViewInfos. The bean goes straight to the upload map, so it is sent by the next
     * getViewInfos and releaseViewInfo ignores its key. Returns null for a null bean or when an
     * error is caught.
     */
    public String cacheJsViewInfo(EventViewInfoBean eviBean) {
        if (eviBean == null) {
            return null;
        }
        try {
            synchronized (this) {
                // Fields are joined by plain string concatenation, so a null field contributes the
                // text "null" to the identity.
                String identity = eviBean.name + eviBean.viewTitle + eviBean.referrerUrl;
                if (identity == null) {
                    return null;
                }
                // nameUUIDFromBytes hashes the bytes in the platform default charset, so the same
                // three fields always map to the same key.
                String key = UUID.nameUUIDFromBytes(identity.getBytes()).toString();
                uploadViewInfos.put(key, eviBean);
                return key;
            }
        } catch (Throwable e) {
            logger.error("UseService generateAndPutUploadJSViewInfo error ", e);
        }
        return null;
    }

    /**
     * Adds one reference to the current screen and returns its key, or "" when no activity has yet
     * named a screen. Each call should be matched by one releaseViewInfo with the returned key.
     */
    public synchronized String getViewInfoKey() {
        try {
            if (TextUtils.isEmpty(currentViewInfo.name)) {
                return "";
            }
            currentViewInfo.addReference();
            // getViewInfos evicts entries whose count reached zero, which can include the current
            // screen between events; putting it back keeps the returned key resolvable for its
            // release.
            if (!viewInfoCache.containsKey(viewInfoKey)) {
                viewInfoCache.put(viewInfoKey, currentViewInfo);
            }
        } catch (Exception e) {
            logger.error("UseService getViewInfoKey error ", e);
        }
        return viewInfoKey;
    }

    /**
     * 更新viewInfo信息
     *
     * @param name 名称
     */
    private synchronized void updateViewInfo(String name) {
        Logger.getInstance().debug("UseService updateAttributesKey current key = %s ", viewInfoKey);
        try {
            if (TextUtils.isEmpty(name)) {
                Logger.getInstance().debug("UseService updateViewInfo name is null");
                return;
            }
            // A new entry with a fresh random key is made instead of renaming the current one, so
            // events still holding the old key keep the old screen. No reference is added here;
            // getViewInfoKey adds them.
            EventViewInfoBean viewInfoBean = new EventViewInfoBean();
            viewInfoBean.name = name;
            currentViewInfo = viewInfoBean;
            viewInfoKey = UUID.randomUUID().toString();
            viewInfoCache.put(viewInfoKey, currentViewInfo);
        } catch (Throwable throwable) {
            Logger.getInstance().error("updateAttributesKey error ", throwable);
        }
    }

    /**
     * 更新title
     *
     * @param name  名称
     * @param title 标题
     */
    private synchronized void updateViewInfoTitle(String name, String title) {
        Logger.getInstance().debug("UseService updateViewInfoTitle current key = %s ", viewInfoKey);
        try {
            if (TextUtils.isEmpty(title)) {
                Logger.getInstance().debug("UseService updateViewInfoTitle key =%s ,title =%s", viewInfoKey, title);
                return;
            }
            // With no key yet, as on an onResume before any start event, a titled entry is
            // created; otherwise the current entry is edited in place, so events already holding
            // this key also see the title.
            if (TextUtils.isEmpty(viewInfoKey)) {
                EventViewInfoBean viewInfoBean = new EventViewInfoBean();
                viewInfoBean.name = name;
                viewInfoBean.viewTitle = title;
                currentViewInfo = viewInfoBean;
                viewInfoKey = UUID.randomUUID().toString();
                viewInfoCache.put(viewInfoKey, currentViewInfo);
            } else {
                // If getViewInfos has evicted the current entry, the lookup fails and the title
                // and name are dropped rather than a new entry made.
                EventViewInfoBean infoBean = viewInfoCache.get(viewInfoKey);
                if (infoBean == null) {
                    Logger.getInstance().errorMessage("updateViewInfoTitle get infoBean is null!");
                    return;
                }
                infoBean.viewTitle = title;
                infoBean.name = name;
            }
        } catch (Throwable throwable) {
            Logger.getInstance().error("updateViewInfoTitle error ", throwable);
        }
    }


    /**
     * Drops one reference from the screen entry for key; unknown or evicted keys, including those
     * from cacheJsViewInfo, are ignored.
     */
    public synchronized void releaseViewInfo(String key, boolean isRemove) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        EventViewInfoBean info = viewInfoCache.get(key);
        if (info == null) {
            return;
        }

        info.reduceReference();
        // Queuing does not remove the entry; it leaves the cache in the next getViewInfos that
        // finds its count at zero.
        if (isRemove) {
            uploadViewInfos.put(key, info);
        }
    }

    /**
     * Hands over every queued view info once and then evicts unreferenced screen entries; returns
     * null when nothing is queued.
     */
    public synchronized Map<String, EventViewInfoBean> getViewInfos() {
        try {
            Map<String, EventViewInfoBean> drained;
            // Eviction below is skipped on this early return, so zero-count entries stay cached
            // until a drain that has something queued.
            if (uploadViewInfos.size() == 0) {
                return null;
            } else {
                drained = new NonNullConcurrentMap<>(uploadViewInfos);
                uploadViewInfos.clear();
            }

            // Example: key K released with isRemove, count 1 to 0; this call returns {K: info} and
            // removes K, so a later releaseViewInfo(K) finds nothing.
            for (Iterator<Map.Entry<String, EventViewInfoBean>> it = viewInfoCache.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, EventViewInfoBean> entry = it.next();
                if (entry.getValue().getReferenceCount() == 0) {
                    it.remove();
                }
            }

            Logger.getInstance().debug("getViewInfos drained = %s ", drained);
            return drained;
        } catch (Throwable throwable) {
            Logger.getInstance().error("getViewInfos error ", throwable);
        }
        return null;
    }

    /**
     * Same drain for user infos, except that eviction runs before the empty check and so happens
     * on every call, even when null is returned.
     */
    public synchronized Map<String, UserInfoBean> getUserInfoBeans() {
        Map<String, UserInfoBean> userInfos = new NonNullConcurrentMap<>(uploadUserInfos);
        uploadUserInfos.clear();

        for (Iterator<Map.Entry<String, UserInfoCache>> it = userInfoCache.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, UserInfoCache> entry = it.next();
            if (entry.getValue().getReferenceCount() == 0) {
                it.remove();
            }
        }

        if (userInfos.size() == 0) {
            return null;
        }
        logger.info("UseService getUserInfoBean:%s", userInfos);
        return userInfos;
    }

    /**
     * Returns the key an event should carry for the current user, adds one reference to that
     * entry, and marks it pending when it has a userId; returns "" while neither userId nor
     * extraInfo has been set.
     */
    public synchronized String getUserInfoKey() {
        try {
            // First use: the live values become the first cached entry and key, counted once here.
            if (currentUserCache == null && (userInfo.userId != null || userInfo.extraInfo != null)) {
                currentUserCache = new UserInfoCache(userInfo.userId, userInfo.extraInfo);
                currentUserCache.addReference();
                userInfoKey = UUID.randomUUID().toString();
                markPendingUserInfo(currentUserCache.getUserInfo());
                userInfoCache.put(userInfoKey, currentUserCache);
                return userInfoKey;
            }

            if (currentUserCache == null) {
                logger.info("User-" + "tName=" + Thread.currentThread().getName() + " getUserInfoKey2:" + userInfoKey);
                return "";
            } else if (!currentUserCache.getUserInfo().equals(userInfo)) {
                // reuse the key of a cached entry holding the same user info
                String matchedKey = userInfoKey;
                // The live bean no longer equals the current entry, so the user changed; entries
                // are compared with equals before any new key is made.
                for (String key : userInfoCache.keySet()) {
                    UserInfoCache cachedUser = userInfoCache.get(key);
                    if (cachedUser != null && cachedUser.getUserInfo().equals(userInfo)) {
                        logger.info("User-" + " repeat user info Key:" + userInfoKey);
                        matchedKey = key;
                        break;
                    }
                }

                // A differing matchedKey means another cached entry already holds this user, so its key
                // is reused. Otherwise a new entry and key are made. The previous entry stays
                // cached with its own count, so events that took the old key still resolve to the
                // old user.
                if (StringUtils.isEmpty(matchedKey) || !matchedKey.equals(userInfoKey)) {
                    userInfoKey = matchedKey;
                    currentUserCache = userInfoCache.get(userInfoKey);
                } else {
                    // Example: user "a" has key K1; after setUserId("b") no entry matches, so K2
                    // is made and K1 keeps its count; after setUserId("a") again the loop finds K1
                    // and switches back if it has not been evicted, else a new key K3 is made.
                    userInfoKey = UUID.randomUUID().toString();
                    currentUserCache = new UserInfoCache(userInfo.userId, userInfo.extraInfo);
                }
            }

            // Runs for the reused, new and unchanged cases alike, so each of these paths adds one
            // reference that releaseUserInfo must drop.
            if (null != userInfoKey && null != currentUserCache) {
                currentUserCache.addReference();
                userInfoCache.put(userInfoKey, currentUserCache);
                markPendingUserInfo(currentUserCache.getUserInfo());
            }
        } catch (Exception e) {
            logger.error("User-", e);
        }
        return userInfoKey;
    }

    /**
     * Called only from getUserInfoKey under its lock; keeps the first pending key until
     * clearPendingUserKey, and an entry with only extraInfo never becomes pending.
     */
    private void markPendingUserInfo(UserInfoBean bean) {
        if (pendingUserKey != null) {
            return;
        }
        if (bean.userId != null) {
            pendingUserKey = userInfoKey;
            pendingUserInfo = bean;
        }
    }

    public synchronized void clearPendingUserKey() {
        pendingUserKey = null;
    }

    /**
     * Returns the pending key and queues its user info for upload once per new event key; returns
     * null for an empty key, for the same key as the previous call, or when nothing is pending.
     */
    public synchronized String getPendingUserInfoKey(String eventKey) {
        if (StringUtils.isEmpty(eventKey) || eventKey.equals(lastKey)) {
            return null;
        }
        if (pendingUserKey == null) {
            return null;
        }
        // Only the previous key is remembered: calls with "e1", "e1", "e2", "e1" queue and return
        // the pending key on the first, third and fourth call, and return null on the second.
        lastKey = eventKey;
        uploadUserInfos.put(pendingUserKey, pendingUserInfo);
        return pendingUserKey;
    }

    /**
     * Same release as releaseViewInfo for user entries; the local userInfo shadows the field and
     * is the cached bean for this key, not the live one.
     */
    public synchronized void releaseUserInfo(String key, boolean isRemove) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        UserInfoCache info = userInfoCache.get(key);
        if (info == null) {
            return;
        }
        info.reduceReference();
        if (isRemove) {
            UserInfoBean userInfo = info.getUserInfo();
            if (userInfo != null) {
                uploadUserInfos.put(key, userInfo);
            }
        }
    }


    /**
     * Empty ids are ignored, so this cannot clear the user; the new id reaches events at the next
     * getUserInfoKey, which sees the live bean differ from the current entry.
     */
    public synchronized void setUserId(String userId) {
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        userInfo.userId = userId;
    }

    private synchronized String getUserId() {
        return userInfo.userId;
    }

    /**
     * 为用户设置个性化扩展信息
     *
     * @param extraInfo 扩展信息
     */
    public synchronized void setUserExtraInfos(Map<String, Object> extraInfo) {
        // Extra-info edits need the SDK started and a userId, since each change event carries the
        // current userId.
        if (!agentConfig.isStarted()) {
            Logger.getInstance().debug("UseService setUserExtraInfo sdk not started");
            return;
        }
        if (TextUtils.isEmpty(getUserId())) {
            Logger.getInstance().debug("UseService setUserExtraInfo UserId is illegal ,UserId = null ");
            return;
        }
        try {
            // When 200 change events are waiting, the edit is dropped with only a debug log until
            // getUserInfoChangeEvents empties the queue.
            if (userInfoChanges.size() >= MAX_USER_CHANGES) {
                Logger.getInstance().debug("UseService setUserExtraInfo userInfoChanges size out 200! extraInfoCopy = %s", extraInfo);
                return;
            }

            if (extraInfo == null || extraInfo.size() == 0) {
                return;
            }
            Map<String, Object> info = new NonNullConcurrentMap<>();

            Logger.getInstance().debug("UseService setUserExtraInfo extraInfo size %d", extraInfo.size());
            // The loop stops once 64 entries are accepted, and rejected entries use no slot: of 70
            // valid entries only the first 64 in the map's iteration order are kept.
            for (Iterator<Map.Entry<String, Object>> iterator = extraInfo.entrySet().iterator();
                    iterator.hasNext() && info.size() < MAX_ATTRIBUTE_COUNT;) {
                Map.Entry<String, Object> infoEntry = iterator.next();
                if (TextUtils.isEmpty(infoEntry.getKey()) || infoEntry.getKey().length() > MAX_KEY_LENGTH) {
                    Logger.getInstance().debug("UseService setUserExtraInfo key length out 256 or is null %s", infoEntry.getKey());
                    continue;
                }
                if (!StringUtils.isValidKey(infoEntry.getKey())) {
                    Logger.getInstance().debug("UseService setUserExtraInfo key not Matches  %s", infoEntry.getKey());
                    continue;
                }
                Object val = infoEntry.getValue();
                if (val == null) {
                    Logger.getInstance().debug("UseService setUserExtraInfo value is null,key = %s", infoEntry.getKey());
                    continue;
                }
                // Numbers keep their type; strings and other objects are cut to their first 512
                // characters, and empty strings are skipped while an empty toString result is
                // kept.
                if (val instanceof Number) {
                    info.put(infoEntry.getKey(), infoEntry.getValue());
                } else if (val instanceof String) {
                    String text = (String) infoEntry.getValue();
                    if (!TextUtils.isEmpty(text)) {
                        if (text.length() > MAX_VALUE_LENGTH) {
                            text = text.substring(0, MAX_VALUE_LENGTH);
                        }
                        info.put(infoEntry.getKey(), text);
                    }
                } else {
                    String valueString = infoEntry.getValue().toString();
                    if (valueString.length() > MAX_VALUE_LENGTH) {
                        valueString = valueString.substring(0, MAX_VALUE_LENGTH);
                    }
                    info.put(infoEntry.getKey(), valueString);
                }
            }
            // When every entry was rejected, no change event is queued.
            if (info.size() == 0) {
                return;
            }
            UserInfoChangeBean item = new UserInfoChangeBean();
            item.userId = userInfo.userId;
            // This method tags its changes with SET. addUserExtraInfo, removeUserExtraInfo and
            // increaseUserExtraInfo use ADD, REMOVE and INCREASE.
            item.changeType = UserInfoChangeBean.SET;
            item.info = info;
            addUserInfoChange(item);
        } catch (Throwable throwable) {
            Logger.getInstance().error("UseService setUserExtraInfo extraInfo error ", throwable);
        }
    }


    /**
     * 为用户设置个性化扩展信息
     *
     * @param key   信息键
     * @param value 值
     */
    public synchronized void addUserExtraInfo(String key, Object value) {
        // Like setUserExtraInfos for one entry, but the key is only checked for length and the
        // change is tagged ADD.
        try {
            if (!agentConfig.isStarted()) {
                Logger.getInstance().debug("UseService addUserExtraInfo sdk not started");
                return;
            }
            if (TextUtils.isEmpty(getUserId())) {
                Logger.getInstance().debug("UseService addUserExtraInfo UserId is illegal ,UserId = null ");
                return;
            }

            if (userInfoChanges.size() >= MAX_USER_CHANGES) {
                Logger.getInstance().debug("UseService addUserExtraInfo userInfoChanges size out 200! key = %s , value =%s", key, value);
                return;
            }
            if (TextUtils.isEmpty(key) || key.length() > MAX_KEY_LENGTH) {
                return;
            }
            Map<String, Object> info = new HashMap<>();
            if (value instanceof Number) {
                info.put(key, value);
            } else if (value instanceof String) {
                String text = (String) value;
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                if (text.length() > MAX_VALUE_LENGTH) {
                    text = text.substring(0, MAX_VALUE_LENGTH);
                }
                info.put(key, text);
            } else {
                String valueString = value.toString();
                if (valueString.length() > MAX_VALUE_LENGTH) {
                    valueString = valueString.substring(0, MAX_VALUE_LENGTH);
                }
                info.put(key, valueString);
            }
            UserInfoChangeBean item = new UserInfoChangeBean();
            item.userId = userInfo.userId;
            item.changeType = UserInfoChangeBean.ADD;
            item.info = info;
            addUserInfoChange(item);
        } catch (Throwable throwable) {
            Logger.getInstance().error("UseService addUserExtraInfo extraInfo error ", throwable);

        }
    }

    public synchronized void removeUserExtraInfo(String key) {
        try {
            if (!agentConfig.isStarted()) {
                Logger.getInstance().debug("UseService removeUserExtraInfo sdk not started");
                return;
            }
            if (TextUtils.isEmpty(getUserId())) {
                Logger.getInstance().debug("UseService removeUserExtraInfo UserId is illegal ,UserId = null ");
                return;
            }
            if (userInfoChanges.size() >= MAX_USER_CHANGES) {
                Logger.getInstance().debug("UseService removeUserExtraInfo userInfoChanges size out 200! key = %s", key);
                return;
            }
            if (TextUtils.isEmpty(key) || key.length() > MAX_KEY_LENGTH) {
                return;
            }
            UserInfoChangeBean item = new UserInfoChangeBean();
            item.userId = userInfo.userId;
            item.changeType = UserInfoChangeBean.REMOVE;
            Map<String, Object> info = new HashMap<>();
            // A removal is sent as the key with an empty string value, under the REMOVE type.
            info.put(key, "");
            item.info = info;
            addUserInfoChange(item);
        } catch (Throwable throwable) {
            Logger.getInstance().error("UseService removeUserExtraInfo extraInfo error ", throwable);
        }
    }

    public synchronized void increaseUserExtraInfo(String key, Number value) {
        try {
            if (!agentConfig.isStarted()) {
                Logger.getInstance().debug("UseService increaseUserExtraInfo sdk not started");
                return;
            }
            if (TextUtils.isEmpty(getUserId())) {
                Logger.getInstance().debug("UseService increaseUserExtraInfo UserId is illegal ,UserId = null ");
                return;
            }
            if (userInfoChanges.size() >= MAX_USER_CHANGES) {
                Logger.getInstance().debug("UseService increaseUserExtraInfo userInfoChanges size out 200! key = %s", key);
                return;
            }
            if (TextUtils.isEmpty(key) || key.length() > MAX_KEY_LENGTH) {
                return;
            }
            // The number is stored as given, with no length limit, under the INCREASE type.
            Map<String, Object> info = new HashMap<>();
            info.put(key, value);
            UserInfoChangeBean item = new UserInfoChangeBean();
            item.userId = userInfo.userId;
            item.changeType = UserInfoChangeBean.INCREASE;
            item.info = info;
            addUserInfoChange(item);
        } catch (Throwable throwable) {
            Logger.getInstance().error("UseService increaseUserExtraInfo extraInfo error ", throwable);
        }
    }

    /**
     * Wraps a change in a "userchange" EventBean stamped with the current time, state index and
     * trace data at the moment of the edit. The size cap is checked by the callers, not here.
     */
    private synchronized void addUserInfoChange(UserInfoChangeBean change) {
        try {
            EventBean item = new EventBean();
            item.mEventType = "userchange";
            item.mEventInfo = change;
            item.setEventTime(ConfigManager.currentTime());
            item.mStateIndex = item.getStateIndex();
            item.fillTraceData();
            userInfoChanges.add(item);
        } catch (Throwable throwable) {
            Logger.getInstance().error("UseService addUserInfoBeans error ", throwable);
        }
    }

    /**
     * Returns all queued change events once, in the order they were added, and empties the queue;
     * null when none are waiting.
     */
    public synchronized List<EventBean> getUserInfoChangeEvents() {
        try {
            if (userInfoChanges.size() == 0) {
                return null;
            }
            List<EventBean> changes = new ArrayList<>();
            changes.addAll(userInfoChanges);
            userInfoChanges.clear();
            return changes;
        } catch (Throwable throwable) {
            Logger.getInstance().error("UseService getUserInfoChangeEventList error ", throwable);
        }
        return null;
    }

    private synchronized void readNativeAttributes() {
        // Runs on start and at the top of every attribute mutator, but the flag limits it to one
        // read; stored values are merged into both maps and given their own snapshot and key.
        if (!attributesLoaded) {
            try {
                final String data = ConfigStore.getString(ContextProvider.getContext(), "configuration", "EventAttribute");
                if (!TextUtils.isEmpty(data)) {
                    // Gson reads an untyped JSON object into this map with numbers as Double, so a
                    // stored attribute 3 comes back as 3.0.
                    Map<String, Object> storedAttributes = new Gson().fromJson(data, LinkedHashMap.class);
                    eventAttributes.putAll(storedAttributes);
                    nativeAttributes.putAll(storedAttributes);
                    if (!eventAttributes.isEmpty()) {
                        AttributeCache attrCache = new AttributeCache();
                        attrCache.attributes = new NonNullConcurrentMap<>(eventAttributes);
                        eventAttributesKey = UUID.randomUUID().toString();
                        attributeCaches.put(eventAttributesKey, attrCache);
                    }
                }
            } catch (Throwable e) {
                Logger.getInstance().error("UseService readNativeAttributes error ", e);
            }
            // Set even after a caught failure, so unreadable stored data is not retried.
            attributesLoaded = true;
        }
    }

    /**
     * Returns the key of the current attribute snapshot with one more reference, or "" when no
     * attributes are set; each call should be matched by releaseAttributesKey.
     */
    public synchronized String getEventAttributesKey() {
        try {
            if (eventAttributes.isEmpty()) {
                return "";
            }

            // A missing snapshot was evicted by getEventAttributes; rebuilding it from the live
            // map gives the same contents, because each change to eventAttributes goes through
            // updateAttributesKey and gets a new key.
            AttributeCache attrCache = attributeCaches.get(eventAttributesKey);
            if (null == attrCache) {
                attrCache = new AttributeCache();
                attrCache.attributes = new NonNullConcurrentMap<>(eventAttributes);
                attrCache.addReference();
                attributeCaches.put(eventAttributesKey, attrCache);
            } else {
                attrCache.addReference();
            }
        } catch (Exception e) {
            logger.error("UseService getEventAttributesKey error ", e);
        }

        return eventAttributesKey;

    }

    public synchronized void releaseAttributesKey(String key, boolean isRemove) {
        try {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            AttributeCache attrCache = attributeCaches.get(key);
            // Unknown keys and empty snapshots are skipped without dropping a reference.
            if (attrCache == null || attrCache.attributes.isEmpty()) {
                Logger.getInstance().debug("UseService uploadAttributesKey attributes is null");
                return;
            }
            attrCache.reduceReference();
            if (isRemove) {
                // A plain copy is queued, so the snapshot can be evicted without touching what is
                // sent.
                uploadAttributes.put(key, new HashMap<>(attrCache.attributes));
            }
        } catch (Throwable throwable) {
            Logger.getInstance().error("UseService uploadAttributesKey error ", throwable);
        }
    }

    public synchronized Map<String, Map<String, Object>> getEventAttributes() {
        try {
            Map<String, Map<String, Object>> drained;
            // As in getViewInfos, eviction only runs when something is queued.
            if (uploadAttributes.size() == 0) {
                return null;
            } else {
                drained = new NonNullConcurrentMap<>(uploadAttributes);
                uploadAttributes.clear();
            }

            for (Iterator<Map.Entry<String, AttributeCache>> it = attributeCaches.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, AttributeCache> entry = it.next();
                if (entry.getValue().getReferenceCount() == 0) {
                    it.remove();
                }
            }
            return drained;
        } catch (Throwable throwable) {
            Logger.getInstance().error("UseService getEventAttributes error ", throwable);
        }
        return null;
    }

    /**
     * 更新属性信息
     */
    private void updateAttributesKey() {
        // Called only from synchronized methods. With no attributes the key becomes "", so
        // getEventAttributesKey returns "" and events carry none.
        try {
            if (eventAttributes.isEmpty()) {
                eventAttributesKey = "";
                return;
            }
            Logger.getInstance().debug("UseService updateAttributesKey current key = %s ", eventAttributesKey);
            // Each change gets a fresh snapshot and key; the old snapshot keeps its count, so
            // events that took the old key still report the old attributes.
            AttributeCache attrCache = new AttributeCache();
            attrCache.attributes = new NonNullConcurrentMap<>(eventAttributes);
            eventAttributesKey = UUID.randomUUID().toString();
            attributeCaches.put(eventAttributesKey, attrCache);
        } catch (Throwable throwable) {
            Logger.getInstance().error("UseService updateAttributesKey error ", throwable);
        }
    }

    /**
     * 添加事件属性
     *
     * @param attributes 属性
     * @param isLocal    是否本地保存
     */
    public synchronized void addEventAttributes(Map<String, Object> attributes, boolean isLocal) {
        // Adds attributes to later events and, with isLocal, also persists them; requires the SDK
        // started.
        if (!agentConfig.isStarted()) {
            Logger.getInstance().debug("UseService addEventAttributes(Map<String, Object> attributes, boolean isLocal) sdk not started");
            return;
        }
        readNativeAttributes();
        try {
            if (attributes == null || attributes.size() == 0) {
                return;
            }
            // Free space is 64 minus the attributes already set, and an entry that overwrites an
            // existing key still uses a slot: with 60 set and 10 valid entries passed, only the
            // first 4 are taken.
            int enableSize = MAX_ATTRIBUTE_COUNT - eventAttributes.size();
            if (enableSize <= 0) {
                Logger.getInstance().debug("UseService setAttributes extraInfo enable size %d", enableSize);
                return;
            }

            Map<String, Object> info = new NonNullConcurrentMap<>();
            Logger.getInstance().debug("UseService addEventAttributes extraInfo size %d", attributes.size());
            for (Iterator<Map.Entry<String, Object>> iterator = attributes.entrySet().iterator();
                    iterator.hasNext() && info.size() < enableSize; ) {
                Map.Entry<String, Object> infoEntry = iterator.next();
                if (TextUtils.isEmpty(infoEntry.getKey()) || infoEntry.getKey().length() > MAX_KEY_LENGTH) {
                    Logger.getInstance().debug("UseService addEventAttributes key length out 256 or is null %s", infoEntry.getKey());
                    continue;
                }
                if (!StringUtils.isValidKey(infoEntry.getKey())) {
                    Logger.getInstance().debug("UseService addEventAttributes key not Matches  %s", infoEntry.getKey());
                    continue;
                }
                Object val = infoEntry.getValue();
                if (val == null) {
                    Logger.getInstance().debug("UseService addEventAttributes value is null,key = %s", infoEntry.getKey());
                    continue;
                }
                if (val instanceof Number) {
                    info.put(infoEntry.getKey(), infoEntry.getValue());
                } else if (val instanceof String) {
                    String text = (String) infoEntry.getValue();
                    if (!TextUtils.isEmpty(text)) {
                        if (text.length() > MAX_VALUE_LENGTH) {
                            text = text.substring(0, MAX_VALUE_LENGTH);
                        }
                        info.put(infoEntry.getKey(), text);
                    }
                } else {
                    // Unlike setUserExtraInfos, an empty toString result is skipped here.
                    String valueString = infoEntry.getValue().toString();
                    if (!TextUtils.isEmpty(valueString)) {
                        if (valueString.length() > MAX_VALUE_LENGTH) {
                            valueString = valueString.substring(0, MAX_VALUE_LENGTH);
                        }
                        info.put(infoEntry.getKey(), valueString);
                    }
                }
            }
            if (info.size() == 0) {
                return;
            }
            eventAttributes.putAll(info);
            // The whole persisted set, not just this batch, is written back as JSON under
            // "configuration"/"EventAttribute".
            if (isLocal) {
                nativeAttributes.putAll(info);
                ConfigStore.putString(ContextProvider.getContext(), "configuration",
                        "EventAttribute", new Gson().toJson(nativeAttributes));
            }
            // A new key is made even when entries only overwrote existing keys, since their values
            // may differ.
            updateAttributesKey();
        } catch (Throwable throwable) {
            Logger.getInstance().error("UseService addEventAttributes error ", throwable);
        }
    }

    /**
     * 添加单个属性
     *
     * @param key     键
     * @param value   值
     * @param isLocal 是否保存在本地
     */
    public synchronized void addEventAttribute(String key, Object value, boolean isLocal) {
        // Single-entry form of addEventAttributes with the same value rules; the key is checked
        // for length but not with StringUtils.isValidKey.
        if (!agentConfig.isStarted()) {
            Logger.getInstance().debug("UseService addEventAttributes(String key, Object value, boolean isLocal) sdk not started");
            return;
        }
        readNativeAttributes();
        try {
            if (StringUtils.isEmpty(key) || key.length() > MAX_KEY_LENGTH || value == null) {
                Logger.getInstance().debug("UseService addEventAttributes format is illegal ,key = %s,value = %s", key, value);
                return;
            }

            // When 64 attributes are set, even a new value for an existing key is refused.
            int enableSize = MAX_ATTRIBUTE_COUNT - eventAttributes.size();
            if (enableSize <= 0) {
                Logger.getInstance().debug("UseService setAttributes simple enable size %d", enableSize);
                return;
            }
            Map<String, Object> info = new NonNullConcurrentMap<>();
            if (value instanceof Number) {
                info.put(key, value);
            } else if (value instanceof String) {
                String text = (String) value;
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                if (text.length() > MAX_VALUE_LENGTH) {
                    text = text.substring(0, MAX_VALUE_LENGTH);
                }
                info.put(key, text);
            } else {
                String valueString = value.toString();
                if (TextUtils.isEmpty(valueString)) {
                    return;
                }
                if (valueString.length() > MAX_VALUE_LENGTH) {
                    valueString = valueString.substring(0, MAX_VALUE_LENGTH);
                }
                info.put(key, valueString);
            }
            eventAttributes.putAll(info);
            if (isLocal) {
                nativeAttributes.putAll(info);
                ConfigStore.putString(ContextProvider.getContext(), "configuration", "EventAttribute", new Gson().toJson(nativeAttributes));
            }
            updateAttributesKey();
        } catch (Throwable throwable) {
            Logger.getInstance().error("UseService addEventAttributes simple error ", throwable);
        }
    }


    /**
     * 删除属性
     *
     * @param keys 键
     */
    public synchronized void removeAttributes(String[] keys) {
        // Removes keys from both the applied and the persisted attributes; invalid keys are
        // skipped one by one.
        if (!agentConfig.isStarted()) {
            Logger.getInstance().debug("UseService removeAttributes sdk not started");
            return;
        }
        readNativeAttributes();
        if (eventAttributes.isEmpty()) {
            return;
        }
        try {
            int preSize = eventAttributes.size();
            for (String key : keys) {
                if (StringUtils.isEmpty(key) || key.length() > MAX_KEY_LENGTH) {
                    Logger.getInstance().debug("UseService removeAttributes format is illegal ,key = %s", key);
                    continue;
                }
                if (!StringUtils.isValidKey(key)) {
                    Logger.getInstance().debug("UseService removeAttributes key not Matches  %s", key);
                    continue;
                }

                if (eventAttributes.containsKey(key)) {
                    eventAttributes.remove(key);
                    Logger.getInstance().debug("UseService removeAttributes key remove ,key = %s", key);
                } else {
                    Logger.getInstance().debug("UseService removeAttributes key  is not has ,key = %s", key);
                }

                if (nativeAttributes.containsKey(key)) {
                    nativeAttributes.remove(key);
                    Logger.getInstance().debug("UseService removeAttributes native key remove ,key = %s", key);
                } else {
                    Logger.getInstance().debug("UseService removeAttributes native key is not has ,key = %s", key);
                }
            }

            // Since every persisted key is also applied, a drop in size shows whether anything was
            // removed; only then is the JSON rewritten and a new key made.
            if (preSize != eventAttributes.size()) {
                ConfigStore.putString(ContextProvider.getContext(), "configuration", "EventAttribute", new Gson().toJson(nativeAttributes));
                updateAttributesKey();
            }
        } catch (Throwable throwable) {
            Logger.getInstance().error("UseService removeAttributes error ", throwable);
        }
    }

    /**
     * 删除全部属性
     */
    public synchronized void removeAllAttributes() {
        // Clears applied and persisted attributes; the stored JSON becomes an empty object.
        if (!agentConfig.isStarted()) {
            Logger.getInstance().debug("UseService removeAllAttributes sdk not started");
            return;
        }
        readNativeAttributes();
        try {
            if (!eventAttributes.isEmpty()) {
                eventAttributes.clear();
                nativeAttributes.clear();
                ConfigStore.putString(ContextProvider.getContext(), "configuration", "EventAttribute", new Gson().toJson(nativeAttributes));
            }
            // Runs even when nothing was set, leaving eventAttributesKey as "".
            updateAttributesKey();
        } catch (Throwable throwable) {
            Logger.getInstance().error("UseService removeAllAttributes error ", throwable);
        }
    }

    /**
     * 为用户设置扩展信息
     *
     * @param extraInfo 扩展信息
     */
    public synchronized void setExtraInfo(String extraInfo) {
        // Empty values are ignored, so extraInfo cannot be cleared here; like setUserId it takes
        // effect at the next getUserInfoKey.
        if (StringUtils.isEmpty(extraInfo)) {
            return;
        }
        userInfo.extraInfo = extraInfo;
    }

    private synchronized String getExtraInfo() {
        return userInfo.extraInfo;
    }

    /**
     * Returns a copy so callers cannot change the live bean, or null while neither field is set.
     */
    public synchronized UserInfoBean getUserInfo() {
        if (userInfo.userId == null && userInfo.extraInfo == null) {
            return null;
        }
        UserInfoBean info = new UserInfoBean();
        info.userId = userInfo.userId;
        info.extraInfo = userInfo.extraInfo;
        return info;
    }


    /**
     * Not synchronized; running comes from BaseModule. A second call only reports ALREADY_STARTED,
     * and both cases return true.
     */
    @Override
    public boolean start() {
        if (!running) {
            setState(logTag, State.STARTING);
            running = true;
            BridgeDispatcher.getInstance().register(this);
            ActivityLifecycleManager.getInstance().addListener(this);
            readNativeAttributes();
            setState(logTag, State.STARTED);
        } else {
            setState(logTag, State.ALREADY_STARTED);
        }
        return true;
    }

    @Override
    public boolean stop() {
        // Stopping clears no caches or queues; anything not yet drained stays for the next drain.
        if (running) {
            setState(logTag, State.STOPPING);
            running = false;
        } else {
            logger.info("UserService no need stoped!");
        }
        // Unregisters the bridge and the lifecycle listener even when the service was not started.
        BridgeDispatcher.getInstance().unregister(this);
        ActivityLifecycleManager.getInstance().removeListener(this);
        setState(logTag, State.STOPPED);
        return true;
    }

    /**
     * js事件采集
     *
     * @param data js回调数据
     */
    @Override
    public synchronized void onJsDataCallback(WebViewBusEvent data) {
        Logger.getInstance().debug("UseService onJsDataCallback data = %s", data);
        // Only "userchange" payloads are handled; other types are ignored.
        if (data == null || data.getPayload() == null) {
            return;
        }
        try {
            if (!agentConfig.isStarted()) {
                Logger.getInstance().debug("UseService onJsDataCallback sdk not started");
                return;
            }
            // The cap is checked once per payload, so all parsed events of one payload are
            // appended even if they take the queue past 200.
            if (userInfoChanges.size() >= MAX_USER_CHANGES) {
                Logger.getInstance().debug("UseService onJsDataCallback size out 200! data = %s", data);
                return;
            }

            if (Objects.equals(data.getPayload().getType(), "userchange")) {
                List<EventBean> events = JsEventParser.parseEvents(data.getPayload().getData(), "userchange");
                for (EventBean itemBean : events) {
                    if (itemBean == null) {
                        continue;
                    }

                    // Events without a web view screen build their state index from "", the same
                    // value getViewInfoKey returns when no screen is known.
                    String viewInfoKey = "";
                    if (itemBean.eviForJs != null) {
                        // The screen is queued for upload straight away under its name-based key,
                        // and the event's state index is built from that key.
                        viewInfoKey = Holder.INSTANCE.cacheJsViewInfo(itemBean.eviForJs);
                        Logger.getInstance().debug("UserService onJsDataCallback evi = %s", itemBean.eviForJs);
                    } else {
                        Logger.getInstance().debug("UserService onJsDataCallback evi is null");
                    }

                    // Each parsed event is cast to a UserInfoChangeBean; a change without a userId
                    // takes the native one, and is dropped when there is none.
                    UserInfoChangeBean change = (UserInfoChangeBean) itemBean.mEventInfo;
                    if (TextUtils.isEmpty(change.userId)) {
                        if (TextUtils.isEmpty(getUserId())) {
                            continue;
                        }
                        change.userId = getUserId();
                    }
                    // Time and trace data are replaced with the values at receipt, as
                    // addUserInfoChange does for native edits.
                    itemBean.setEventTime(ConfigManager.currentTime());
                    itemBean.mStateIndex = EventBean.getStateIndexImpl(viewInfoKey);
                    itemBean.fillTraceData();
                    itemBean.mEventType = "userchange";
                    userInfoChanges.add(itemBean);
                }
            }
        } catch (Throwable throwable) {
            Logger.getInstance().error("UseService onJsDataCallback error ", throwable);
        }
    }

    @Override
    public void onActivityEvent(String eventType, Activity activity, Bundle bundle) {
        if (null == activity) {
            return;
        }

        // onCreate has no break and falls into the onStart branch, so it always opens a new screen
        // entry, while onStart and onReStart do so only when viewInfoPending is set.
        switch (eventType) {
            case "onCreate":
                if (!viewInfoPending) {
                    viewInfoPending = true;
                }
            case "onStart":
            case "onReStart": {
                if (viewInfoPending) {
                    String name = activity.getClass().getName();
                    updateViewInfo(name);
                    viewInfoPending = false;
                }
            }
            break;

            // Example: A onCreate opens entry A and clears pending, A onStart does nothing, A
            // onResume titles A and sets pending; coming back later, A onReStart opens a new A
            // entry and the following onStart is skipped.
            case "onResume": {
                String title = ActivityTitleHelper.getTitleFromActivity(activity);
                ActivityTitleHelper.putActivityTitle(activity.getClass().getName(), title);
                String name = activity.getClass().getName();
                updateViewInfoTitle(name, title);
                // Setting pending here makes the next start event of any activity open a fresh
                // entry.
                viewInfoPending = true;
            }
            break;
            default:
                break;
        }
    }
}
