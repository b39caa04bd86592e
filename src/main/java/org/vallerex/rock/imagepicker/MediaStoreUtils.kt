/*
 * Camera capture helpers: one checks whether the device reports any camera, and the other creates
 * a MediaStore image entry that a photo can be written to.
 */
package org.vallerex.rock.imagepicker

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object MediaStoreUtils {

    fun hasCamera(context: Context): Boolean {
        // FEATURE_CAMERA_ANY is true for a front, back or external camera.
        return context.applicationContext.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    }

    fun createImageUri(contentResolver: ContentResolver): Uri? {
        // On Q and later the volume-named content URI is used, and older versions use the fixed
        // external constant.
        val uri =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Images.Media.getContentUri("external")
            } else {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
        val values = ContentValues().apply {
            // The name comes from the local time to the second, so two calls within the same
            // second produce the same display name.
            this.put(
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                "pic_%s.jpg".format(
                    SimpleDateFormat(
                        "yyyyMMdd_HHmmss",
                        Locale.getDefault()
                    ).format(Date())
                )
            )
        }
        // Returns the new row's URI, or null if the provider rejects the insert.
        return contentResolver.insert(uri, values)
    }
}
