/*
 * Static hooks take a React Native root view as a plain Object and report its view-added and
 * application-end moments to the shared ViewLoadTracker, keyed by the view's hash code and root
 * view tag and stamped with elapsedRealtime. runApplicationBegin only makes sure mAppProperties
 * holds a Bundle. The reflective hooks swallow every Throwable, so a failure there never reaches
 * the caller.
 */
package com.rennoria.sdk.agent.engine.external;

import android.os.Bundle;
import android.os.SystemClock;

import com.facebook.react.ReactRootView;
import com.rennoria.sdk.tracker.ViewLoadTracker;
import com.rennoria.sdk.util3.ReflectUtil;

public class ReactNativeInstrumentation
{
    public static void runApplicationEnd(Object rootView) {
        if (rootView != null) {
            // The argument must be a ReactRootView, and this hook has no catch around the cast.
            ViewLoadTracker.getInstance().recordApplicationEnd(rootView.hashCode(), (((ReactRootView)rootView).getRootViewTag()), SystemClock.elapsedRealtime());
        }
    }


    public static void runApplicationBegin (Object rootView) {
        try {
            Object appProperties = ReflectUtil.getFieldValue(rootView, "mAppProperties");
            if (appProperties == null) {
                // An empty Bundle is written only when the field is null, so existing properties
                // are kept.
                ReflectUtil.setField("mAppProperties", rootView, new Bundle());
            }
        } catch (Throwable e) { }
    }

    public static void onViewAddedBegin (Object rootView) {
        try {
             // If the field is missing or null, the unboxing cast throws, and the catch below
             // skips recording.
             boolean shouldLogContentAppeared = (boolean)ReflectUtil.getFieldValue(rootView, "mShouldLogContentAppeared");
             String jsModuleName = (String)ReflectUtil.getFieldValue(rootView, "mJSModuleName");

             if (shouldLogContentAppeared && jsModuleName != null) {
                 ViewLoadTracker.getInstance().recordViewAdded(rootView.hashCode(), (((ReactRootView)rootView).getRootViewTag()), SystemClock.elapsedRealtime());
             }

        } catch (Throwable e) { }
    }

    public static void onViewAddedEnd(Object rootView) {

    }
}
