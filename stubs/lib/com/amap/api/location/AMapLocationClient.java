/*
 * Stand-in for AMap's location client (com.amap.api.location, served only with a native library
 * for Android ABIs). It hands on to android.location.LocationManager: startLocation() asks the
 * enabled GPS and network providers for updates at the option's interval (once-location stops
 * after the first fix), fills the address from android.location.Geocoder when asked, and calls
 * the listener on the main thread with errorCode 0. Without a location permission or an enabled
 * provider the listener gets a non-zero errorCode with a description instead.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_PROVIDER = 13;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean running;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option != null ? option : new AMapLocationClientOption();
    }

    public void startLocation() {
        stopLocation();
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            postError(ERROR_NO_PERMISSION, "no location permission");
            return;
        }
        List<String> providers = new ArrayList<>();
        List<String> enabled = locationManager.getProviders(true);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (enabled.contains(provider)) {
                providers.add(provider);
            }
        }
        if (providers.isEmpty()) {
            postError(ERROR_NO_PROVIDER, "no location provider is enabled");
            return;
        }
        try {
            running = true;
            Location cached = null;
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, option.getInterval(), 0f, updates, Looper.getMainLooper());
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (cached == null || last.getTime() > cached.getTime())) {
                    cached = last;
                }
            }
            if (option.isLocationCacheEnable() && cached != null) {
                Location fix = cached;
                mainHandler.post(() -> onFix(fix));
            }
        } catch (SecurityException e) {
            stopLocation();
            postError(ERROR_NO_PERMISSION, "location permission refused: " + e.getMessage());
        }
    }

    public void stopLocation() {
        running = false;
        locationManager.removeUpdates(updates);
    }

    private void onFix(Location location) {
        if (!running || listener == null) {
            return;
        }
        boolean mock = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? location.isMock() : location.isFromMockProvider();
        // A mock fix is dropped with no callback; AMap reports an error to the listener instead.
        if (mock && !option.isMockEnable()) {
            return;
        }
        if (option.isOnceLocation()) {
            stopLocation();
        }
        AMapLocation result = new AMapLocation(location);
        if (option.isNeedAddress()) {
            fillAddress(result);
        }
        listener.onLocationChanged(result);
    }

    private void fillAddress(AMapLocation result) {
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            List<Address> found = new Geocoder(context).getFromLocation(result.getLatitude(), result.getLongitude(), 1);
            if (found == null || found.isEmpty()) {
                return;
            }
            Address address = found.get(0);
            result.province = address.getAdminArea() != null ? address.getAdminArea() : "";
            result.city = address.getLocality() != null ? address.getLocality() : "";
            String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
            if (line == null) {
                line = "";
            }
            // The app shows province + city + description, so the line loses those two parts.
            if (line.startsWith(result.province)) {
                line = line.substring(result.province.length());
            }
            if (line.startsWith(result.city)) {
                line = line.substring(result.city.length());
            }
            result.description = line.trim();
        } catch (java.io.IOException | IllegalArgumentException e) {
            // No address: the fix is still delivered, with empty address parts.
        }
    }

    private void postError(int errorCode, String description) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onLocationChanged(new AMapLocation(errorCode, description));
            }
        });
    }
}
