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
    public final void onOrientationChanged(int i) {
        int i2;
        // A reading of -1 is ignored. Each quadrant accepts about ±10 degrees with exclusive
        // bounds, so 355 gives 0 and 95 gives 90. A reading of 45, or exactly 100, keeps the
        // previous orientation.
        if (i != -1) {
            if (i > 350 || i < 10) {
                i2 = 0;
            } else if (i > 80 && i < 100) {
                i2 = 90;
            } else if (i > 170 && i < 190) {
                i2 = 180;
            } else if (i <= 260 || i >= 280) {
                return;
            } else {
                i2 = 270;
            }
            this.orientation = i2;
        }
    }
}
