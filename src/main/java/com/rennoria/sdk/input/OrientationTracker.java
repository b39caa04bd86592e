/*
 * OrientationEventListener that snaps raw sensor angles to 0, 90, 180 or 270 degrees and keeps the
 * result in the orientation field. An angle outside the narrow band around one of those four
 * values returns early and leaves the last snapped value in place. The constructor is private.
 */
package com.rennoria.sdk.input;

import android.content.Context;
import android.view.OrientationEventListener;

import com.rennoria.sdk.replay.ReplayInfo;

public final class OrientationTracker extends OrientationEventListener {
    private static final int EDGE_MARGIN = 10;
    private int orientation;
    private OrientationCallback callback;
    private Context context;

    public interface OrientationCallback {
        void onLandscapeEntered();

        void onPortraitEntered();

        void onReverseLandscapeEntered();

        void onReversePortraitEntered();

        ReplayInfo getReplayInfo();
    }

    private OrientationTracker(Context context) {
        super(context);
        this.context = context;
    }

    private void setCallback(OrientationCallback orientationCallback) {
        this.callback = orientationCallback;
    }

    @Override
    public final void onOrientationChanged(int degrees) {
        int snapped;
        // ORIENTATION_UNKNOWN, which the platform reports when the device lies flat, leaves the
        // stored value untouched.
        if (degrees != ORIENTATION_UNKNOWN) {
            // Each band is open at both ends. For example, 355 and 5 map to 0, 85 maps to 90, 185
            // maps to 180 and 265 maps to 270, while 45 or exactly 10 return without any change.
            if (degrees > 350 || degrees < 10) {
                snapped = 0;
            } else if (degrees > 80 && degrees < 100) {
                snapped = 90;
            } else if (degrees > 170 && degrees < 190) {
                snapped = 180;
            } else if (degrees <= 260 || degrees >= 280) {
                return;
            } else {
                snapped = 270;
            }
            this.orientation = snapped;
        }
    }
}
