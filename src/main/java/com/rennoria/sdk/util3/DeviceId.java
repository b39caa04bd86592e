/*
 * Resolves and caches a device identifier for an Android app. getDeviceId tries three sources in
 * order: the in-memory value, the copy saved in the "configuration" store under "deviceId", and
 * finally Settings.Secure.ANDROID_ID. A usable ANDROID_ID is saved back to the store. The sentinel
 * "android-id-unknown" marks a failed read, so the next call reads the system setting again
 * instead of trusting the cache. The class also holds a shared permission set and checks network
 * availability through ConnectivityManager.
 */
package com.rennoria.sdk.util3;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.rennoria.sdk.log.Logger;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class DeviceId {

    /**
     * Cached device id. By default the Android id.
     */
    private static volatile String deviceId = "";
    private static final String INTERNET_PERMISSION = Manifest.permission.INTERNET;
    private static final String ACCESS_NETWORK_STATE_PERMISSION =
            Manifest.permission.ACCESS_NETWORK_STATE;
    /**
     * Stored in deviceId when ANDROID_ID is missing or blank. It is never written to the config
     * store, and getDeviceId treats it as a cache miss that forces a fresh read.
     */
    private static final String UNKNOWN_DEVICE_ID = "android-id-unknown";
    /**
     * getPermissions hands out this same set, so callers see and can change the shared contents.
     */
    private static final CopyOnWriteArraySet<String> permissions = new CopyOnWriteArraySet<>();

    /**
     * Synchronized, so concurrent callers cannot interleave the lookup and the store write.
     * Example: if deviceId holds the sentinel, the force flag becomes true, the stored copy is
     * skipped and ANDROID_ID is read again. If it is still blank, the sentinel is returned again.
     */
    public static synchronized String getDeviceId() {
        boolean forceUseSettingsAndroidIdAsDeviceId = false;
        if (!StringUtils.isEmpty(deviceId)) {
            forceUseSettingsAndroidIdAsDeviceId = UNKNOWN_DEVICE_ID.equals(deviceId);
            if (!forceUseSettingsAndroidIdAsDeviceId) {
                return deviceId;
            }
        }
        Context ctx = ContextProvider.getContext();
        // A missing context, or a wrapper whose base context is not attached, resets the cache to
        // "". A later call then retries instead of returning a value cached from this failure.
        if (ctx == null) {
            deviceId = "";
            return deviceId;
        }
        if ((ctx instanceof ContextWrapper) && (((ContextWrapper) ctx).getBaseContext() == null)) {
            deviceId = "";
            return deviceId;
        }

        final String cacheKey = "deviceId";
        if (!forceUseSettingsAndroidIdAsDeviceId) {
            String fromShared =
                    ConfigStore.getString(
                            ctx, "configuration", cacheKey);
            if (!StringUtils.isBlank(fromShared)
                    && !UNKNOWN_DEVICE_ID.equals(fromShared)) {
                deviceId = fromShared;
                return deviceId;
            }
        }

        String id =
                Settings.Secure.getString(
                        ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The literal strings "unknown" and "null" are treated the same as a null read.
        if (id == null || "unknown".equals(id) || "null".equals(id)) {
            id = "";
        }

        if (StringUtils.isBlank(id)) {
            deviceId = UNKNOWN_DEVICE_ID;
            return deviceId;
        }
        // Only a non-blank ANDROID_ID reaches this write, so this path never stores a blank value
        // or the sentinel.
        ConfigStore.putString(
                ContextProvider.getContext(),
                "configuration",
                cacheKey,
                id);
        deviceId = id;
        return deviceId;
    }

    /**
     * Blank or null input is ignored, so this cannot clear the cache. A value set here is returned
     * by getDeviceId without being written to the store, unless it equals the sentinel.
     */
    public static void setDeviceId(String id) {
        if (!StringUtils.isBlank(id)) {
            deviceId = id;
        }
    }

    /**
     * Follows the same resolution steps as getDeviceId but only updates the cache. resetId set to
     * true skips the stored copy and rereads ANDROID_ID.
     */
    private static void loadDeviceId(Context ctx, boolean resetId) {
        if (ctx == null) {
            deviceId = "";
            return;
        }
        if ((ctx instanceof ContextWrapper) && (((ContextWrapper) ctx).getBaseContext() == null)) {
            deviceId = "";
            return;
        }
        final String cacheKey = "deviceId";
        if (!resetId) {
            String fromShared =
                    ConfigStore.getString(
                            ctx, "configuration", cacheKey);
            if (!StringUtils.isBlank(fromShared)
                    && !UNKNOWN_DEVICE_ID.equals(fromShared)) {
                deviceId = fromShared;
                return;
            }
        }
        String id =
                Settings.Secure.getString(
                        ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || "unknown".equals(id) || "null".equals(id)) {
            id = "";
        }
        if (StringUtils.isBlank(id)) {
            deviceId = UNKNOWN_DEVICE_ID;
            return;
        }
        ConfigStore.putString(
                ContextProvider.getContext(),
                "configuration",
                cacheKey,
                id);
        deviceId = id;
        return;
    }

    public static Set<String> getPermissions() {
        return permissions;
    }

    /**
     * CopyOnWriteArraySet iterates in insertion order, so this returns the earliest added
     * permission, or "" when the set is empty.
     */
    private static String getFirstPermission() {
        if (permissions.size() > 0) {
            return permissions.iterator().next();
        }
        return "";
    }

    private static void initPermissions() {
        boolean declared =
                StringUtils.isPermissionDeclared(INTERNET_PERMISSION)
                        && StringUtils.isPermissionDeclared(ACCESS_NETWORK_STATE_PERMISSION);
        permissions.addAll(StringUtils.buildPermissionSet(declared));
    }

    /**
     * Returns true only if a context and a ConnectivityManager exist, StringUtils.hasPermission
     * reports ACCESS_NETWORK_STATE, and the active network is available. Without that permission
     * networkInfo stays null, so the result is false and an error is logged.
     */
    public static boolean isNetworkAvailable() {
        if (ContextProvider.getContext() == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager)
                ContextProvider.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo networkInfo = null;
        if (StringUtils.hasPermission(
                ContextProvider.getContext(), ACCESS_NETWORK_STATE_PERMISSION)) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }

        if (networkInfo == null || !networkInfo.isAvailable()) {
            Logger.getInstance().errorFormat("NetworkInfo null or not available");
            return false;
        }
        return true;
    }
}
