/*
 * Pairs request and result codes with the picked media items and extra data.
 */
package org.vallerex.rock.imagepicker

import android.os.Bundle

data class MediaResult(val requestCode: Int, val resultCode: Int, val medias: List<MediaItem>?, val data: Bundle?)
