/*
 * Weak wrapper that lets replay events point at a Window without keeping it reachable; get returns
 * the window, or null once it has been collected.
 */
package com.rennoria.sdk.input;

import android.view.Window;

import java.lang.ref.WeakReference;

public final class WindowReference {
    private final WeakReference<Window> windowRef;

    public WindowReference(Window window) {
        this.windowRef = new WeakReference<>(window);
    }

    public final Window get() {
        if (this.windowRef.get() != null) {
            return this.windowRef.get();
        }
        return null;
    }
}
