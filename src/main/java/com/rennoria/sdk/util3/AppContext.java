/*
 * Keeps one process-wide HarmonyOS Context and checks whether a given context belongs to the
 * current process. setContext stores the context, ignoring null, and getContext reads it back.
 * isCurrentBundle compares a context's bundle name with the process name from the inherited
 * ProcessUtil lookup.
 */
package com.rennoria.sdk.util3;

import ohos.app.Context;

public final class AppContext extends ProcessUtil {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        if (context == null) {
            return;
        }
        AppContext.context = context;
    }

    /**
     * Returns true only when the bundle name is non-blank and exactly equals getProcessName(). A
     * process named with a suffix added to the bundle name gives false, and so does any exception
     * thrown during the lookup.
     */
    public static boolean isCurrentBundle(Context context) {
        if (context == null) {
            return false;
        }
        try {
            String name = "";
            if (context != null) {
                name = AppContext.getBundleName(context);
            } else if (AppContext.context != null) {
                name = AppContext.getBundleName(AppContext.context);
            }
            if (name == null || name.trim().length() == 0) {
                return false;
            }
            String processName = AppContext.getProcessName();
            return name.equals(processName);
        } catch (Throwable th) {
        }
        return false;
    }

    private static String getBundleName(Context context) {
        if (context != null) {
            return context.getBundleName();
        } else if (AppContext.context != null) {
            return AppContext.context.getBundleName();
        }
        return "";
    }
}
