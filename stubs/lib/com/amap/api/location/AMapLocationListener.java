/*
 * Stand-in for AMap's location listener (com.amap.api.location, served only with a native library
 * for Android ABIs): AMapLocationClient calls it on the main thread with each fix or error.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
