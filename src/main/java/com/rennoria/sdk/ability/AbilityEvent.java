package com.rennoria.sdk.ability;

import com.rennoria.sdk.lifecycle.NativeActionEvent;

/**
 * A lifecycle step of a HarmonyOS ability. Android apps have none; the view and lag filters handle
 * the type for HarmonyOS packages.
 */
public class AbilityEvent extends NativeActionEvent {
    public static final String ON_START = "onStart";
    public static final String ON_ACTIVE = "onActive";
    public static final String ON_FOREGROUND = "onForeground";
    /**
     * Pause and resume map to the ability's onInactive and onActive. RESUME_METHOD has the same
     * value as ON_ACTIVE.
     */
    public static final String PAUSE_METHOD = "onInactive";
    public static final String RESUME_METHOD = "onActive";
}
