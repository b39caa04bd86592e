package org.vallerex.rock.imagepicker

import android.net.Uri

/**
 * One picked picture: its content Uri.
 */
data class MediaItem(val contentUri: Uri?)
