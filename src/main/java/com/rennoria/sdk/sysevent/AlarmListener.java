/*
 * Reports each alarm being set to the shared EventReporter as an ALARM event with state 4 and id
 * 0; cancellations report nothing.
 */
package com.rennoria.sdk.sysevent;

import com.rennoria.sdk.sysmonitor.alarm.AlarmCallback;

/**
 * Alarm回调监听器
 */
public final class AlarmListener implements AlarmCallback {
    private static final String TAG = "AlarmListener";

    @Override
    public final void onAlarmSet() {
        EventReporter.Holder.INSTANCE.report(SystemEventType.ALARM, 4, 0);
    }

    @Override
    public final void onAlarmCancelled() {
    }
}
