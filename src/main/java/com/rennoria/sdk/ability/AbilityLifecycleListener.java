package com.rennoria.sdk.ability;

/**
 * Receives the HarmonyOS ability lifecycle records AbilityMonitor hands on.
 */
public interface AbilityLifecycleListener {
    /**
     * Called once per record for each listener, while AbilityMonitor holds its read lock.
     */
    void onAbilityEvent(AbilityEvent event);
}
