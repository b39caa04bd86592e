/*
 * Provides helpers for runtime permission and location-service checks, built on AndPermission and
 * the system settings screens. hasPermission returns true at once when every requested permission
 * is held. Otherwise it can start an asynchronous request whose grants arrive through the
 * callback, while the call itself returns false. On denial a toast is shown, and if a permission
 * is permanently denied, the app's settings page opens. locationServiceIsEnable checks whether GPS
 * or network location is on and can open the location settings.
 */
package com.caltano.constructionwaste.driver.utils

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import android.widget.Toast

import com.caltano.constructionwaste.driver.AppApplication
import com.yanzhenjie.permission.AndPermission

object AppPermission {

    fun hasPermission(
        context: Context,
        nowRequest: Boolean,
        perms: Array<String>,
        granted: DataCallback<List<String>>
    ): Boolean {
        // This returns true only when all of perms are already granted, and the granted callback
        // is not invoked in that case.
        if (AndPermission.hasPermissions(context, arrayOf<String>(*perms, ))) {
            return true
        }

        // With nowRequest false this is a pure check with no prompt.
        if (nowRequest) {
            AndPermission.with(context)
                .runtime()
                .permission(arrayOf<String>(*perms, ))
                .onGranted { permissions -> granted.onCallback(permissions) }
                .onDenied { permissions ->
                    showPermissionToast()
                    if (AndPermission.hasAlwaysDeniedPermission(context, perms.asList())) {
                        //永久拒绝，不在请求弹框，只能跳转到权限设置页面设置
                        openPermissionSetting(context)
                    }
                }
                .rationale { context, permissions, executor -> executor.execute() }
                .start()
        }
        // This is false even when a request was started, so callers must wait for the granted
        // callback.
        return false
    }

    fun showPermissionToast() {
        Toast.makeText(AppApplication.appContext, "为了方便使用，请授予权限", Toast.LENGTH_SHORT).show()
    }

    fun showLocationServiceToast() {
        Toast.makeText(AppApplication.appContext, "请打开定位功能", Toast.LENGTH_SHORT).show()
    }

    fun openPermissionSetting(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", context.packageName, null)
        context.startActivity(intent)
    }

    fun locationServiceIsEnable(context: Context, nowOpen: Boolean): Boolean {
        val locationManager = AppApplication.appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // Location counts as enabled if either provider is on.
        return if (!gpsProvider && !networkProvider) {
            if (nowOpen) {
                val intent = Intent()
                intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                // NEW_TASK lets a non-activity context start the settings screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            false
        } else true
    }
}
