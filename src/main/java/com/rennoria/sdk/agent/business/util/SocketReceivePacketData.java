/*
 * Holds one received socket sample: a byte count, an end time in milliseconds and a flag. It also
 * exposes a static lookup of the current process name. That lookup tries
 * Application.getProcessName on API 28 and later, then falls back to calling
 * ActivityThread.currentProcessName through reflection. A non-empty result is kept in a static
 * field and reused. A null or empty result is stored too, but the emptiness check makes the next
 * call repeat the lookup.
 */
package com.rennoria.sdk.agent.business.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.rennoria.sdk.log.Logger;

import java.lang.reflect.Method;

public class SocketReceivePacketData {
    private int receiveByte;
    private long receiveEndTimeMs;
    private boolean flag;

    /**
     * Shared by all instances; stays null or empty until a lookup succeeds.
     */
    private static String cachedProcessName;

    public static String getProcessName() {
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        String processNameFromApplication = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processNameFromApplication = getProcessNameFromApplication();
        }

        // Overwritten even with null, so the fallback below still runs when the API 28 path finds
        // nothing.
        cachedProcessName = processNameFromApplication;

        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        String processNameFromActivityThread = getProcessNameFromActivityThread();
        cachedProcessName = processNameFromActivityThread;

        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        // Reached only when both lookups gave null or empty, so the caller gets that value and
        // must handle it.
        return cachedProcessName;
    }

    private static String getProcessNameFromApplication() {
        // Repeats the version check so this helper never calls the API 28 method on older
        // releases, whoever calls it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }

    private static String getProcessNameFromActivityThread() {
        String currentProcessName = null;
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThread = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method declaredMethod = activityThread.getDeclaredMethod("currentProcessName");
            declaredMethod.setAccessible(true);
            // The receiver is null because currentProcessName is static.
            Object result = declaredMethod.invoke(null);
            // A result of any other type is ignored, which leaves null.
            if (result instanceof String) {
                currentProcessName = (String) result;
            }
        } catch (Throwable e) {
            // Failures are logged rather than thrown, and the method then returns null.
            Logger.getInstance().error("getCurrentProcessNameByActivityThrean error", e);
        }
        return currentProcessName;
    }

    /**
     * Leaves receiveByte at 0, receiveEndTimeMs at 0 and flag false until the setters run.
     */
    public SocketReceivePacketData() {
    }

    public SocketReceivePacketData(int receiveByte, long receiveEndTimeMs, boolean flag) {
        this.receiveByte = receiveByte;
        this.receiveEndTimeMs = receiveEndTimeMs;
        this.flag = flag;
    }

    public int getReceiveByte() {
        return receiveByte;
    }

    public void setReceiveByte(int receiveByte) {
        this.receiveByte = receiveByte;
    }

    public long getReceiveEndTimeMs() {
        return receiveEndTimeMs;
    }

    public void setReceiveEndTimeMs(long receiveEndTimeMs) {
        this.receiveEndTimeMs = receiveEndTimeMs;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        return "SocketReceivePacketData{" +
                "receiveByte=" + receiveByte +
                ", receiveEndTimeMs=" + receiveEndTimeMs +
                ", flag=" + flag +
                '}';
    }
}
