package com.rennoria.sdk.util3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * The kind of network the device is on.
 */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    /**
     * "WiFi", "Mobile", "Other" or "None".
     */
    public static String getNetworkType() {
        Context context = ContextProvider.getContext();
        // Without a context or ACCESS_NETWORK_STATE the network cannot be read, so it counts as
        // "None".
        if (context == null || !StringUtils.hasPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE)) {
            return "None";
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (caps == null) {
            return "None";
        }
        // Wi-Fi wins when a network has both Wi-Fi and cellular transports.
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "WiFi";
        }
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "Mobile" : "Other";
    }
}
