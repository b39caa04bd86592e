package org.vallerex.rock.imagepicker

import androidx.fragment.app.Fragment

/**
 * Image picker bound to a fragment; the picked result is handed to callback.
 */
class RockMedia(val fragment: Fragment, val callback: (MediaResult) -> Unit)
