/*
 * Weak wrapper that lets replay events point at a View without keeping it reachable; get returns
 * the view, or null once it has been collected.
 */
package com.rennoria.sdk.input;

import android.view.View;

import java.lang.ref.WeakReference;

public final class ViewReference {
    private final WeakReference<View> viewRef;

    public ViewReference(View view) {
        this.viewRef = new WeakReference<>(view);
    }

    public final View get() {
        if (this.viewRef.get() != null) {
            return this.viewRef.get();
        }
        return null;
    }
}
