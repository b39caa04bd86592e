/*
 * Finds the current process name by trying several sources in order and stopping at the first
 * non-empty one. The first source is Application.getProcessName, called directly on Android or by
 * reflection under the HarmonyOS runtime. Next comes a static ActivityThread name method called by
 * reflection, and last the first line of /proc/<pid>/cmdline. A static initializer reads the
 * ClassRewriter annotation on Agent to set isHap and publish the rewriter version. isHapRuntime
 * combines the ConfigManager HarmonyOS check with that flag or with a context stored in
 * AppContext.
 */
package com.rennoria.sdk.util3;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.rennoria.sdk.agent.Agent;
import com.rennoria.sdk.agent.engine.external.ClassRewriter;
import com.rennoria.sdk.config.ConfigManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

public class ProcessUtil {
    public static boolean isHap;
    private static String ACTIVITY_THREAD_CLASS_NAME = "android.app.ActivityThread";
    private static int API_LEVEL_PROCESS_NAME = 28;
    private static int API_LEVEL_PACKAGE_NAME = 18;


    static {
        // Runs once when the class loads. Without the annotation, Agent.CLASSREWRITER_VERSION
        // becomes "Null" and isHap keeps its default false.
        ClassRewriter classRewriter = Agent.class.getAnnotation(ClassRewriter.class);
        String classVersion = "Null";
        if (classRewriter != null) {
            classVersion = classRewriter.version();
        }
        isHap = classRewriter != null ? classRewriter.isHap() : isHap;
        Agent.CLASSREWRITER_VERSION = classVersion;
    }

    /**
     * Example: on Android with SDK_INT 30, getProcessNameCompat calls Application.getProcessName.
     * If that is empty, ActivityThread.currentProcessName is tried, and then the cmdline file.
     * Below SDK 18 the reflective step calls currentPackageName instead.
     */
    public static String getProcessName() {
        String processName = "";
        if (isHapRuntime()) {
            processName = (String) invokeStatic("android.app.Application", "getProcessName",
                null, null);
        } else {
            processName = getProcessNameCompat();
        }
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        String api = "currentProcessName";
        if (!isHapRuntime() && android.os.Build.VERSION.SDK_INT < API_LEVEL_PACKAGE_NAME) {
            api = "currentPackageName";
        } else {
            api = "currentProcessName";
        }
        Object name = invokeStatic(ACTIVITY_THREAD_CLASS_NAME, api, null, null);
        if (name != null) {
            processName = (String) name;
        } else {
            processName = "";
        }
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        if (TextUtils.isEmpty(processName)) {
            processName = readProcessNameFromCmdline(android.os.Process.myPid());
        }
        return processName;
    }

    private static String readProcessNameFromCmdline(int pid) {
        BufferedReader br = null;
        String processName;
        try {
            // cmdline separates arguments with NUL bytes and has no newline, so readLine returns
            // the whole content. trim strips the trailing NULs because they sort below space. Any
            // read error returns null.
            br = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            processName = br.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
        } catch (Throwable th) {
            return null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        return processName;
    }

    /**
     * Returns null on Android below SDK 28, where Application.getProcessName does not exist, so
     * getProcessName moves on to the reflective lookup.
     */
    private static String getProcessNameCompat() {
        String processName = null;
        if (isHapRuntime()) {
            processName = (String) invokeStatic("android.app.Application", "getProcessName", null, null);
        } else if (Build.VERSION.SDK_INT < API_LEVEL_PROCESS_NAME) {
            processName = null;
        } else {
            processName = Application.getProcessName();
        }
        return processName;
    }

    // Only no-argument static methods are invoked; the type and value arrays are not used.
    protected static Object invokeStatic(String className, String methodName,
                                         Class<?>[] parameterTypes, Object[] parameterValues) {
        // Any failure yields null, which callers treat as no answer. Failures include a missing
        // class or method and an exception thrown by the target method.
        try {
            Class klass = Class.forName(className);
            Method method = klass.getDeclaredMethod(methodName, (Class<?>[]) null);
            return method.invoke(null, (Object[]) null);
        } catch (Throwable thr) {
        }
        return null;
    }

    /**
     * True only when ConfigManager reports HarmonyOS and either the annotation set isHap or
     * AppContext already holds a context.
     */
    public static boolean isHapRuntime() {
        return ConfigManager.isHarmonyOs() && (isHap || (AppContext.getContext() != null));
    }


}
