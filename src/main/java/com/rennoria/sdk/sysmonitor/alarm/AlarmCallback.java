package com.rennoria.sdk.sysmonitor.alarm;

/**
 * Told when an alarm is set or cancelled.
 */
public interface AlarmCallback {
    void onAlarmSet();

    void onAlarmCancelled();
}
