/*
 * Works out a display title for an Android activity and keeps a cache of titles by activity name,
 * along with the app key and view type set through setAgentInfo. getTitleFromActivity tries
 * sources in a fixed order: the activity's own RennoRiaViewProtocol title, then a one-shot custom
 * title from setCustomTitle, then the framework or AppCompat action bar title (found by
 * reflection), then the activity's own title. Every returned title is cut to 256 characters.
 * Synchronized static methods and the synchronized block share the class monitor, so cache and
 * custom-title access is serialized.
 */
package com.rennoria.sdk.action2;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.rennoria.sdk.agent.RennoRiaViewProtocol;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.log.Logger;
import com.rennoria.sdk.view.ViewType;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedHashMap;

import ohos.eventhandler.EventRunner;

public final class ActivityTitleHelper {

    private static ConfigManager sdkAgent;
    private static String appKey;

    public static boolean isOnMainThread() {
        // Chooses the platform check at call time: the Android main Looper, or the main
        // EventRunner when ConfigManager reports HarmonyOS.
        if (!ConfigManager.isHarmonyOs()) {
            return Looper.myLooper() == Looper.getMainLooper();
        } else {
            return EventRunner.current() == EventRunner.getMainEventRunner();
        }
    }

    private static ViewType viewType;

    @SuppressWarnings("checkstyle:MissingComment")
    private static LinkedHashMap<String, String> activityTitles = new LinkedHashMap<>();

    @SuppressWarnings("checkstyle:MissingComment")
    private static String customTitle;

    /**
     * the activityTitles of the most recently recorded 50 records
     *
     * @param acName the activity name
     * @return its title
     */
    public static String getTitleForName(String acName) {
        // Locks the same class monitor as the synchronized static methods.
        synchronized (ActivityTitleHelper.class) {
            try {
                // Empty names and unknown names both yield null.
                if (TextUtils.isEmpty(acName) || !activityTitles.containsKey(acName)) {
                    return null;
                }
                String title = activityTitles.get(acName);
                if (title == null || title.length() == 0) {
                    return null;
                }
                return title;
            } catch (Throwable e) {
                Logger.getInstance().error("getActivityTitleForName error acName= %s", acName, e);
                return null;
            }
        }
    }

    /**
     * the activity name and title
     *
     * @param acName the activity name
     * @param title  its title
     */
    public static synchronized void putActivityTitle(String acName, String title) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(acName)) {
            return;
        }
        // Eviction runs whenever the size has reached 50, even when acName is already a key.
        // Example: with 50 entries, adding a new name removes the earliest-inserted one, so the
        // size stays at 50.
        if (activityTitles.size() >= 50) {
            Iterator<String> it = activityTitles.keySet().iterator();
            if (it.hasNext()) {
                String key = it.next();
                activityTitles.remove(key);
            }
        }
        activityTitles.put(acName, title);
    }

    /**
     * set custom activity title
     *
     * @param customTitle the custom title
     */
    public static synchronized void setCustomTitle(String customTitle) {
        // The agent is fetched lazily on the first call and kept in the static field.
        if (null == sdkAgent) {
            sdkAgent = ConfigManager.getInstance();
        }
        // Before the SDK has started, the title is discarded and only an error is logged.
        if (!(sdkAgent.isStarted())) {
            Logger.getInstance().error("setCustomViewTitle sdk not started");
        } else {
            ActivityTitleHelper.customTitle = customTitle;
        }
    }

    /**
     * get app key
     *
     * @return the app key
     */
    public static String getAppKey() {
        return ActivityTitleHelper.appKey;
    }

    /**
     * Not synchronized, unlike the title methods.
     */
    public static void setAgentInfo(String appKey, ViewType viewType) {
        ActivityTitleHelper.appKey = appKey;
        ActivityTitleHelper.viewType = viewType;
    }

    public static ViewType getViewType() {
        return viewType;
    }

    private static void setViewType(ViewType viewType) {
        ActivityTitleHelper.viewType = viewType;
    }

    /**
     * Get the name of the Activity，if Activity implements RennoRiaViewProtocol，use getCustomViewTitle() to get the name；
     * if there is a custom title and it is not empty, use it, otherwise use the default method to get it；
     * the result is cut to at most 256 characters.
     *
     * @param activity the activity
     * @return its title
     */
    public static synchronized String getTitleFromActivity(Activity activity) {
        // Stays null when no source gives non-empty text.
        String title = null;
        if (activity == null) {
            return null;
        }
        try {
            // The protocol title takes priority. An empty value falls through to the later
            // sources.
            if (activity instanceof RennoRiaViewProtocol) {
                title = ((RennoRiaViewProtocol) activity).getCustomViewTitle();
                if (!TextUtils.isEmpty(title)) {
                    // Example: a 300-character title returns its first 256 characters.
                    return (title.length() > 256 ?
                            title.substring(0, 256) : title);
                }
            }

            // The custom title goes to whichever activity is resolved next, before any toolbar or
            // activity title.
            if (!TextUtils.isEmpty(customTitle)) {
                title = customTitle;
                // Cleared so that the value applies to only one lookup.
                customTitle = null;
                return (title.length() > 256 ?
                        title.substring(0, 256) : title);
            } else {
                //从toolbar设置了的title中拿
                title = getToolbarTitle(activity);
                if (!TextUtils.isEmpty(title)) {
                    return (title.length() > 256 ?
                            title.substring(0, 256) : title);
                }

                //直接拿title使用
                if (!TextUtils.isEmpty(activity.getTitle())) {
                    title = activity.getTitle().toString();
                    return (title.length() > 256 ?
                            title.substring(0, 256) : title);
                }
            }
        } catch (Throwable e) {
            // After an exception, the method returns whatever the title held at that point.
            Logger.getInstance().error("error getTitleFromActivity", e);
        }
        return title;
    }

    private static String getToolbarTitle(Activity activity) {
        try {
            // When a framework action bar exists, its title decides the result, and an empty title
            // gives null without checking the support action bar.
            android.app.ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                return !TextUtils.isEmpty(actionBar.getTitle()) ? actionBar.getTitle().toString() : null;
            }
            Class<?> appCompatActivityClass = null;
            try {
                // Loading the class by name leaves it null when androidx AppCompat is not on the
                // classpath.
                appCompatActivityClass = Class.forName("androidx.appcompat.app.AppCompatActivity");
            } catch (Throwable e) {
                appCompatActivityClass = null;
            }
            // a failing instance check keeps the class found
            if (appCompatActivityClass != null) {
                try {
                    if (!appCompatActivityClass.isInstance(activity)) {
                        appCompatActivityClass = null;
                    }
                } catch (Throwable e) {
                }
            }

            // When the class was not found or the activity was not an instance, the lookup and
            // instance check run once more with the same rules.
            if (appCompatActivityClass == null) {
                try {
                    appCompatActivityClass = Class.forName("androidx.appcompat.app.AppCompatActivity");
                } catch (Throwable e) {
                    appCompatActivityClass = null;
                }

                if (appCompatActivityClass != null) {
                    try {
                        if (!appCompatActivityClass.isInstance(activity)) {
                            appCompatActivityClass = null;
                        }
                    } catch (Throwable e) {
                    }
                }
            }
            // Activities that are not AppCompat instances yield no toolbar title.
            if (appCompatActivityClass == null) {
                return null;
            }

            try {
                // Reflection keeps this class free of compile-time references to androidx types,
                // and getMethod finds only public methods.
                Method getSupportActionBar = activity.getClass().getMethod("getSupportActionBar");
                if (getSupportActionBar != null) {
                    Object supportActionBar = getSupportActionBar.invoke(activity);
                    if (supportActionBar != null) {
                        Method getTitle = supportActionBar.getClass().getMethod("getTitle");
                        if (getTitle != null) {
                            // A return value that is not a CharSequence throws ClassCastException,
                            // which the catch below logs before null is returned.
                            CharSequence titleString = (CharSequence) getTitle.invoke(supportActionBar);
                            if (titleString != null) {
                                return titleString.toString();
                            }
                        }
                    }
                }
            } catch (Throwable ex) {
                Logger.getInstance().error("error not toolbar title", ex);
            }
            return null;
        } catch (Throwable e) {
            Logger.getInstance().error("error getToolbarTitle", e);
        }
        return null;
    }
}
