package com.rennoria.sdk.scroll;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.rennoria.sdk.input.SessionReplayEngine;

import java.lang.ref.WeakReference;

/**
 * Reports a new frame of the followed window whenever a view in its tree scrolls; the recorder
 * keeps to its frame rate.
 */
public final class ViewScrollTracker implements ViewTreeObserver.OnScrollChangedListener {
    private static final ViewScrollTracker INSTANCE = new ViewScrollTracker();
    /**
     * Weak references keep this tracker from holding a closed window's views alive. track()
     * replaces the window followed before.
     */
    private volatile WeakReference<View> decorRef = new WeakReference<>(null);
    private volatile WeakReference<Window> windowRef = new WeakReference<>(null);

    private ViewScrollTracker() {
    }

    public static ViewScrollTracker getInstance() {
        return INSTANCE;
    }

    public void track(View decor, Window window) {
        decorRef = new WeakReference<>(decor);
        windowRef = new WeakReference<>(window);
    }

    @Override
    public void onScrollChanged() {
        View decor = decorRef.get();
        if (decor != null) {
            // A frame is reported only while the decor view is still alive; the window passed may
            // be null.
            SessionReplayEngine.getInstance().reportView(decor, windowRef.get());
        }
    }
}
