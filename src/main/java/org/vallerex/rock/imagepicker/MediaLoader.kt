/*
 * Builds a CursorLoader that queries the external MediaStore files table for non-empty images
 * other than GIFs, newest first. newInstance puts together the URI, the filter with its arguments
 * and the sort order, then hands them with the shared column list to the constructor. The
 * constructor registers the loader as an observer of the given Lifecycle, and onDestroy is bound
 * to its ON_DESTROY event.
 */
package org.vallerex.rock.imagepicker

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.loader.content.CursorLoader

class MediaLoader(
    val life: Lifecycle,
    context: Context,
    uri: Uri,
    projection: Array<out String>?,
    selection: String?,
    selectionArgs: Array<out String>?,
    sortOrder: String?
) : CursorLoader(context, uri, projection, selection, selectionArgs, sortOrder), LifecycleObserver {

    init {
        // Registering in init means every instance, including ones built directly through the
        // constructor, observes life from creation on.
        life.addObserver(this)
    }

    companion object {
        /**
         * The order of this array fixes the column indexes in each returned cursor, for example
         * _ID at 0 and ORIENTATION at 7.
         */
        val PROJECTION_MEDIA = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.WIDTH,
            MediaStore.Files.FileColumns.HEIGHT,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.ORIENTATION
        )

        fun newInstance(context: Context, life: Lifecycle): MediaLoader {
            val queryUri = MediaStore.Files.getContentUri("external")
            // Non-empty images, excluding GIFs
            val selection = (MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND " +
                    MediaStore.MediaColumns.SIZE + ">0 And " + MediaStore.MediaColumns.MIME_TYPE + "!=?")
            // The two ? placeholders bind in order: the image media type code first, then the MIME
            // type that must not match.
            val selectionArgs = arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(), "image/gif")
            // Sorting by modification time descending puts the most recently changed images first.
            val sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC"

            return MediaLoader(
                life, context, queryUri,
                PROJECTION_MEDIA, selection, selectionArgs, sortOrder
            )
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
    }
}
