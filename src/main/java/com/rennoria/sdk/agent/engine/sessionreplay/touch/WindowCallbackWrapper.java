/*
 * Wraps an existing Window.Callback so touch input can be observed without changing how the window
 * handles events. dispatchTouchEvent first records in ConfigManager whether a touch is still in
 * progress. It then hands the event to every listener in the TouchRegistry, and only after that
 * passes it to the delegate. Every other callback goes straight to the delegate, and each delegate
 * return value is returned unchanged.
 */
package com.rennoria.sdk.agent.engine.sessionreplay.touch;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.rennoria.sdk.config.ConfigManager;

import java.util.List;

public class WindowCallbackWrapper implements Window.Callback {
    /**
     * Callback that receives every call; each method dereferences it, so it must not be null.
     */
    private final Window.Callback delegate;
    /**
     * Its listeners collection is read on each touch dispatch.
     */
    private final TouchRegistry touchRegistry;

    public WindowCallbackWrapper(Window.Callback callback, TouchRegistry touchRegistry) {
        this.delegate = callback;
        this.touchRegistry = touchRegistry;
    }

    public Window.Callback getDelegate() {
        return this.delegate;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Key events are not shown to touch listeners; they pass through untouched.
        return this.delegate.dispatchKeyEvent(keyEvent);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
        return this.delegate.dispatchKeyShortcutEvent(keyEvent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // getAction keeps the pointer index bits, so ACTION_POINTER_UP for a second finger never
        // equals ACTION_UP and leaves the flag true. ACTION_DOWN (0) and ACTION_MOVE (2) give
        // true, and ACTION_UP (1) gives false.
        int action = motionEvent.getAction();
        // touching until ACTION_UP (1) or ACTION_CANCEL (3)
        boolean touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        // Set before the listeners run, so any listener reading ConfigManager sees the state for
        // this very event.
        ConfigManager.setTouching(touching);
        // Listeners are called in the registry's iteration order, on the thread dispatching the
        // event, before the app's own callback sees it.
        for (TouchListener listener : this.touchRegistry.listeners) {
            listener.onTouchEvent(motionEvent);
        }
        // Returning the delegate's result keeps the app's decision on whether the event was
        // consumed.
        return this.delegate.dispatchTouchEvent(motionEvent);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent motionEvent) {
        // Trackball and generic motion events reach only the delegate; listeners get touch
        // dispatches alone.
        return this.delegate.dispatchTrackballEvent(motionEvent);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
        return this.delegate.dispatchGenericMotionEvent(motionEvent);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        return this.delegate.dispatchPopulateAccessibilityEvent(accessibilityEvent);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return this.delegate.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return this.delegate.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return this.delegate.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return this.delegate.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem menuItem) {
        return this.delegate.onMenuItemSelected(featureId, menuItem);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams layoutParams) {
        this.delegate.onWindowAttributesChanged(layoutParams);
    }

    @Override
    public void onContentChanged() {
        this.delegate.onContentChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        this.delegate.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        this.delegate.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        this.delegate.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        this.delegate.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return this.delegate.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        // Both search overloads are forwarded separately so the delegate receives whichever
        // variant the framework calls.
        return this.delegate.onSearchRequested(searchEvent);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return this.delegate.onWindowStartingActionMode(callback);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return this.delegate.onWindowStartingActionMode(callback, type);
    }

    @Override
    public void onActionModeStarted(ActionMode actionMode) {
        this.delegate.onActionModeStarted(actionMode);
    }

    @Override
    public void onActionModeFinished(ActionMode actionMode) {
        this.delegate.onActionModeFinished(actionMode);
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        this.delegate.onProvideKeyboardShortcuts(data, menu, deviceId);
    }

    /**
     * Pointer capture changes are forwarded like the rest; only touch dispatch is observed.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        this.delegate.onPointerCaptureChanged(hasCapture);
    }
}
