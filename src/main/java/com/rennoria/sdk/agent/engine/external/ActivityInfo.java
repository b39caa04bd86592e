package com.rennoria.sdk.agent.engine.external;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Fragment lifecycle hooks that AppFragment calls around each callback. For now they do nothing;
 * the SDK's fragment tracing joins here when the SDK is built.
 */
public class ActivityInfo {

    public static void startTraceFragment(String fragmentName) {
    }

    public static void endTraceFragment(String fragmentName) {
    }

    public static void startCreateFragment(Activity activity, Fragment fragment) {
    }

    public static void endCreateFragment(Activity activity, Fragment fragment) {
    }

    public static void startOnHiddenChanged(Activity activity, Fragment fragment, boolean hidden) {
    }

    public static void endOnHiddenChanged(Activity activity, Fragment fragment, boolean hidden) {
    }

    public static void startOnPauseFragment(Activity activity, Fragment fragment) {
    }

    public static void endOnPauseFragment(Activity activity, Fragment fragment) {
    }

    public static void startOnResumeFragment(Activity activity, Fragment fragment) {
    }

    public static void endOnResumeFragment(Activity activity, Fragment fragment) {
    }

    public static void startOnStartFragment(Activity activity, Fragment fragment) {
    }

    public static void endOnStartFragment(Activity activity, Fragment fragment) {
    }

    public static void startUserVisibleHint(Activity activity, Fragment fragment, boolean isVisibleToUser) {
    }

    public static void endUserVisibleHint(Activity activity, Fragment fragment, boolean isVisibleToUser) {
    }
}
