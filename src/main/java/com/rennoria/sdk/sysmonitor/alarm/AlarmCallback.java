package com.rennoria.sdk.sysmonitor.alarm;

import com.rennoria.sdk.hook.ServiceHooker;

/**
 * Told when an alarm is set or cancelled.
 */
public interface AlarmCallback extends ServiceHooker.Listener {
    /**
     * No details of the alarm are passed to these callbacks.
     */
    void onAlarmSet();

    void onAlarmCancelled();
}
