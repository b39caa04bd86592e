package com.rennoria.sdk.util3;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;

import java.io.Closeable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * String checks and the permission lookups the SDK needs.
 */
public final class StringUtils {
    /**
     * Attribute and extra-info keys: letters, digits, '_', '-' and '.'.
     */
    private static final Pattern KEY_PATTERN = Pattern.compile("[A-Za-z0-9_.\\-]+");

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        // trim drops characters up to U+0020, so " \t\n" is blank but a no-break space is not.
        return s == null || s.trim().length() == 0;
    }

    /**
     * Closes each non-null argument, ignoring failures.
     */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static boolean isValidKey(String key) {
        // The whole key must match, so null and "" are never valid.
        return key != null && KEY_PATTERN.matcher(key).matches();
    }

    /**
     * Milliseconds as the microseconds the SDK sends its times in.
     */
    public static long convertTime(long millis) {
        // Example: 1500 ms gives 1500000. Values above Long.MAX_VALUE / 1000 overflow.
        return millis * 1000;
    }

    /**
     * A duration in milliseconds as microseconds; a negative one (clock skew) counts as 0.
     */
    public static long toDuration(long millis) {
        // Example: -20 ms gives 0 and 350 ms gives 350000.
        return convertTime(Math.max(0, millis));
    }

    /**
     * "(name=value)" after a method name; "" without a name.
     */
    public static String formatParam(String name, String value) {
        // value is not checked; a null one prints as "null".
        return isEmpty(name) ? "" : "(" + name + "=" + value + ")";
    }

    /**
     * Header lines as sent in a result: without the last line's break.
     */
    public static String format(String lines) {
        // Only one trailing break is dropped: "a\n\n" becomes "a\n". A null argument throws.
        return lines.endsWith("\n") ? lines.substring(0, lines.length() - 1) : lines;
    }

    /**
     * Span names, types and units: any text without control characters.
     */
    public static boolean isValidName(String name) {
        // Tabs, line breaks and other ISO control characters fail; an empty name passes.
        return name != null && name.codePoints().noneMatch(Character::isISOControl);
    }

    /**
     * Whether the app's manifest asks for the permission.
     */
    public static boolean isPermissionDeclared(String permission) {
        Context context = ContextProvider.getContext();
        if (context == null) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest asks for none.
            return info.requestedPermissions != null
                    && Arrays.asList(info.requestedPermissions).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The network permissions the SDK works with: both when the app declares them, else none.
     */
    public static Set<String> buildPermissionSet(boolean declared) {
        if (!declared) {
            // The empty set is immutable, so callers must not add to it.
            return Collections.emptySet();
        }
        return new HashSet<>(Arrays.asList(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE));
    }

    public static boolean hasPermission(Context context, String permission) {
        // Inside a binder call this checks the calling process, otherwise the app itself.
        return context != null
                && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whether the app has Weex (its engine class loads).
     */
    public static boolean isWeexAvailable() {
        try {
            Class.forName("com.taobao.weex.WXSDKEngine");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * The JSON text as an object of the class; null when the text is not such JSON.
     */
    public static Object fromJson(String json, Class<?> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The folder the SDK keeps its files in; null before the SDK has a context.
     */
    public static String getStoragePath() {
        Context context = ContextProvider.getContext();
        // The app's internal files folder itself, not a subfolder of it.
        return context == null ? null : context.getFilesDir().getPath();
    }
}
