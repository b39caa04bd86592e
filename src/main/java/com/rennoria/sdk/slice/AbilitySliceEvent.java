package com.rennoria.sdk.slice;

import com.rennoria.sdk.lifecycle.NativeActionEvent;

/**
 * A lifecycle step of a HarmonyOS ability slice. Android apps have none.
 */
public class AbilitySliceEvent extends NativeActionEvent {
}
