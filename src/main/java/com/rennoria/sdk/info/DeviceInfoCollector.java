package com.rennoria.sdk.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.rennoria.sdk.action2.ActivityTitleHelper;
import com.rennoria.sdk.agent.business.entity.AppInfoBean;
import com.rennoria.sdk.agent.business.entity.DeviceInfoBean;
import com.rennoria.sdk.util3.ContextProvider;
import com.rennoria.sdk.util3.DeviceId;

/**
 * Describes the device and the app for the session replay packages.
 */
public final class DeviceInfoCollector {
    private static final DeviceInfoCollector INSTANCE = new DeviceInfoCollector();

    private DeviceInfoCollector() {
    }

    public static DeviceInfoCollector getInstance() {
        return INSTANCE;
    }

    public DeviceInfoBean getDeviceInfo() {
        DeviceInfoBean info = new DeviceInfoBean();
        info.deviceId = DeviceId.getDeviceId();
        info.brand = Build.BRAND;
        info.model = Build.MODEL;
        info.osVersion = Build.VERSION.RELEASE;
        // The metrics are read at call time, so width and height are those of the display state at
        // that moment.
        DisplayMetrics metrics = ContextProvider.getContext().getResources().getDisplayMetrics();
        info.screenWidth = metrics.widthPixels;
        info.screenHeight = metrics.heightPixels;
        info.density = metrics.density;
        return info;
    }

    /**
     * appId and packageName are always set, whatever the package manager answers.
     */
    public AppInfoBean getAppInfo() {
        Context context = ContextProvider.getContext();
        AppInfoBean info = new AppInfoBean();
        info.appId = ActivityTitleHelper.getAppKey();
        info.packageName = context.getPackageName();
        try {
            // Flags 0 asks for the basic package info only.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(info.packageName, 0);
            info.versionName = packageInfo.versionName;
            info.versionCode = packageInfo.versionCode;
        } catch (Exception ignored) {
            // Without its package info the app is described by its name and id alone.
        }
        return info;
    }
}
