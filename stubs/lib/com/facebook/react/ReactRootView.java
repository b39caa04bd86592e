/*
 * Stand-in for React Native's com.facebook.react.ReactRootView (React Native is a host this app does
 * not have, and it is not served): the view an RN app is run in, a FrameLayout. The SDK's
 * ReactNativeInstrumentation reads its root view tag and, by reflection, its app properties, JS
 * module name and content-appeared flag, which React Native sets; nothing sets them here.
 */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    private Bundle mAppProperties;
    private String mJSModuleName;
    private boolean mShouldLogContentAppeared;
    private int mRootViewTag;

    public ReactRootView(Context context) {
        super(context);
    }

    public int getRootViewTag() {
        return mRootViewTag;
    }
}
