/*
 * Handles keyboard callbacks from InputMethodHooker by looking up the current activity and sending
 * replay events through SessionReplayEngine. On a shown callback at API 30 or above, the decor
 * view's insets decide the outcome: a visible IME produces a KEYBOARD_SHOWN event carrying the
 * keyboard rect, and otherwise a KEYBOARD_HIDDEN report is sent. Below API 30 a shown callback
 * sends nothing. A hidden callback always reports KEYBOARD_HIDDEN, with the content view and the
 * activity's window.
 */
package com.rennoria.sdk.input;

import android.app.Activity;
import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;

import com.rennoria.sdk.agent.business.entity.sessionReplay.Rect;
import com.rennoria.sdk.input.InputMethodHooker.InputMethodCallback;
import com.rennoria.sdk.input.SessionReplayData.EventType;
import com.rennoria.sdk.lifecycle.ActivityLifecycleManager;
import com.rennoria.sdk.log.Logger;

import java.lang.ref.WeakReference;

public final class KeyboardVisibilityListener implements InputMethodCallback {
    private final String logTag = "BrInputMethodListener-";

    @Override
    public final void onKeyboardShown() {
        try {
            WeakReference<Activity> reference = ActivityLifecycleManager.getInstance().getCurrentActivity();
            // Nothing is sent when no current activity is known or the activity has been
            // collected.
            if (!(reference == null || reference.get() == null)) {
                Activity activity = reference.get();
                ViewGroup contentView = findContentView(activity);
                if (activity == null) {
                    return;
                }
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                // A missing android.R.id.content view also suppresses the event, even though the
                // rect itself is measured from the decor view.
                if (contentView != null) {
                    // WindowInsets.Type and per-type insets need API 30, so older devices send no
                    // shown event from this path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // When the insets report no visible IME, the shown callback is turned into
                        // a hidden report instead.
                        if (isImeVisible(decorView)) {
                            WindowInsets rootWindowInsets = contentView.getRootWindowInsets();
                            // Root insets are null while the view is detached; no event is sent in
                            // that case.
                            if (rootWindowInsets == null) {
                                return;
                            }
                            Insets insets = rootWindowInsets.getInsets(WindowInsets.Type.ime());
                            if (insets == null) {
                                return;
                            }
                            // Keyboard top is the display height minus the IME bottom inset,
                            // clamped at 0. For example, a 2400 px display with a 900 px inset
                            // gives 1500.
                            int keyboardTop = Math.max(contentView.getContext().getResources().getDisplayMetrics().heightPixels - insets.bottom, 0);
                            int width = decorView.getWidth();
                            int imeHeight = insets.bottom;
                            SessionReplayData sessionReplayData = new SessionReplayData();
                            sessionReplayData.setEventType(EventType.KEYBOARD_SHOWN.getValue());
                            // Rect arguments follow the same order
                            // SessionReplayEngine.reportKeyboardShown uses: left fixed at 0, then
                            // top, decor width and IME inset height.
                            sessionReplayData.setKeyboardArea(new Rect(0.0f, keyboardTop, width, imeHeight));
                            sessionReplayData.setView(new ViewReference(decorView));
                            sessionReplayData.setWindow(new WindowReference(window));
                            SessionReplayEngine.getInstance().dispatch(sessionReplayData);
                        } else {
                            SessionReplayEngine.getInstance().reportKeyboardHidden(decorView, window);
                        }
                    }
                }
            }
        } catch (Throwable th) {
            // Any Throwable raised while reading views or insets, or while dispatching, is logged
            // and not rethrown.
            Logger.getInstance().error(this.logTag, th);
        }
    }

    @Override
    public final void onKeyboardHidden() {
        WeakReference<Activity> reference = ActivityLifecycleManager.getInstance().getCurrentActivity();
        Activity activity = reference == null ? null : reference.get();
        if (activity == null) {
            return;
        }
        // The hidden report carries the content view, or null if that view is absent, while the
        // shown event carries the decor view.
        SessionReplayEngine.getInstance().reportKeyboardHidden(findContentView(activity), activity.getWindow());
    }

    private static ViewGroup findContentView(Activity activity) {
        if (activity != null) {
            // findViewById returns null when the content frame is not in the hierarchy.
            return activity.findViewById(android.R.id.content);
        }
        return null;
    }

    private static boolean isImeVisible(View view) {
        // Returns false below API 30, for a null view, or when the view has no root insets.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || view == null) {
            return false;
        }
        WindowInsets rootWindowInsets = view.getRootWindowInsets();
        if (rootWindowInsets == null) {
            return false;
        }
        return rootWindowInsets.isVisible(WindowInsets.Type.ime());
    }
}
