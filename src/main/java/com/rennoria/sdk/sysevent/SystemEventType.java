package com.rennoria.sdk.sysevent;

/**
 * The kinds of system event reported.
 */
public enum SystemEventType {
    ALARM,
    BLUETOOTH,
    LOCATION,
    WAKELOCK,
    /**
     * The names are used as written, for example "WiFi", in EventReporter's start/end keys.
     */
    WiFi
}
