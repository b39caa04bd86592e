package com.rennoria.sdk.walker;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.rennoria.sdk.scroll.ViewScrollTracker;

import java.lang.ref.WeakReference;

/**
 * Follows the view tree of the resumed activity's window, so that a scroll in any of its views
 * (lists included) is recorded: the scroll tracker listens on the tree of the window's decor view.
 */
public final class ViewTreeWalker {
    private static final ViewTreeWalker INSTANCE = new ViewTreeWalker();
    /**
     * Held weakly, so the walker never keeps a destroyed activity's window alive.
     */
    private WeakReference<View> decorRef;

    private ViewTreeWalker() {
    }

    public static ViewTreeWalker getInstance() {
        return INSTANCE;
    }

    /**
     * Moves the tracker to this window's tree; a window without content is not followed.
     */
    public synchronized void walkTree(ViewGroup content, View decor, Window window) {
        // Reset comes first, so the old window's listener is removed and the tracker let go even
        // when the new window is not followed.
        reset();
        if (content == null || decor == null || window == null) {
            return;
        }
        ViewScrollTracker.getInstance().track(decor, window);
        decor.getViewTreeObserver().addOnScrollChangedListener(ViewScrollTracker.getInstance());
        decorRef = new WeakReference<>(decor);
    }

    public synchronized void reset() {
        View decor = decorRef == null ? null : decorRef.get();
        if (decor != null) {
            ViewTreeObserver observer = decor.getViewTreeObserver();
            // Removing a listener from an observer that is no longer alive throws, so a dead
            // observer is skipped.
            if (observer.isAlive()) {
                observer.removeOnScrollChangedListener(ViewScrollTracker.getInstance());
            }
        }
        decorRef = null;
        ViewScrollTracker.getInstance().track(null, null);
    }
}
