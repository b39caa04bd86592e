/*
 * Singleton that turns activity lifecycle, keyboard and touch signals into SessionReplayData
 * events and passes each event to every inherited service as a ReplayDataListener, under the
 * inherited read lock. startEngine subscribes to lifecycle events, posts an attach for the current
 * activity to ContextProvider's handler and registers the keyboard listener. stopEngine undoes
 * these steps and posts EngineStopTask. An attach reports the initial VIEW, either at once or
 * after the first layout through DecorLayoutListener, wraps the window callback in a
 * WindowCallbackWrapper recorded in a static weak map, and walks the view tree. onPause restores
 * the original callback, onCreate emits KEYBOARD_CLEAN and onResume attaches again.
 */
package com.rennoria.sdk.input;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.rennoria.sdk.agent.business.entity.sessionReplay.Location;
import com.rennoria.sdk.agent.business.entity.sessionReplay.Rect;
import com.rennoria.sdk.agent.engine.sessionreplay.touch.TouchEventReporter;
import com.rennoria.sdk.agent.engine.sessionreplay.touch.TouchRegistry;
import com.rennoria.sdk.agent.engine.sessionreplay.touch.WindowCallbackWrapper;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.input.InputMethodHooker.InputMethodCallback;
import com.rennoria.sdk.input.SessionReplayData.EventType;
import com.rennoria.sdk.lifecycle.ActivityCallback;
import com.rennoria.sdk.lifecycle.ActivityLifecycleManager;
import com.rennoria.sdk.lifecycle.ActivityListener;
import com.rennoria.sdk.log.Logger;
import com.rennoria.sdk.util3.ContextProvider;
import com.rennoria.sdk.walker.ViewTreeWalker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public final class SessionReplayEngine extends ActivityCallback implements ActivityListener {
    /**
     * Maps each window whose callback was replaced to its wrapper. Weak keys let a window that is
     * no longer referenced drop out of the map. The map is static, so the static detach helpers
     * can use it.
     */
    private static final WeakHashMap<Window, Window.Callback> callbackWrappers = new WeakHashMap<>();
    /**
     * A single shared listener, so register in startEngine and unregister in stopEngine refer to
     * the same object.
     */
    private static final InputMethodCallback inputListener = new KeyboardVisibilityListener();
    /**
     * Activity waiting for its first layout. It is set only when attach finds a 0 by 0 decor view
     * and is null otherwise. DecorLayoutListener and EngineStopTask read it.
     */
    WeakReference<Activity> activityRef;
    /**
     * True from resetKeyboard until attachToActivity finishes. It is copied into the
     * keyboardVisible flag of each initial VIEW event.
     */
    private boolean ignoreLayout;
    /**
     * Start point of the current gesture, recorded on ACTION_DOWN.
     */
    private Location lastTouch;
    private final String logTag = "BrInputMethodListener-";
    /**
     * A single listener instance, so it can be removed by identity from the same view tree
     * observer it was added to.
     */
    final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new DecorLayoutListener(this);

    public SessionReplayEngine() {
    }

    @Override
    public final void notifyService(Object data) {
        // data must be a SessionReplayData; any other type throws ClassCastException.
        dispatch((SessionReplayData) data);
    }

    public final void dispatch(SessionReplayData sessionReplayData) {
        // The read lock is held for the whole loop and released in finally. If a listener throws,
        // the exception propagates and the listeners after it receive nothing.
        this.readWriteLock.readLock().lock();
        try {
            Iterator it = this.services.iterator();
            while (it.hasNext()) {
                ((ReplayDataListener) it.next()).onReplayData(sessionReplayData);
            }
        } finally {
            this.readWriteLock.readLock().unlock();
        }
    }

    /**
     * The rect is built from top, width and height, with the left edge fixed at 0. Any Throwable is logged
     * rather than thrown.
     */
    public final void reportKeyboardShown(int left, int top, int width, int height, View view, Window window) {
        try {
            SessionReplayData sessionReplayData = new SessionReplayData();
            sessionReplayData.setEventType(EventType.KEYBOARD_SHOWN.getValue());
            sessionReplayData.setKeyboardArea(new Rect(0.0f, top, width, height));
            sessionReplayData.setView(new ViewReference(view));
            sessionReplayData.setWindow(new WindowReference(window));
            dispatch(sessionReplayData);
        } catch (Throwable th) {
            Logger.getInstance().error(this.logTag, th);
        }
    }

    /**
     * Has no null checks: a null view or window still produces an event, with an empty reference.
     */
    public final void reportKeyboardHidden(View view, Window window) {
        SessionReplayData sessionReplayData = new SessionReplayData();
        sessionReplayData.setEventType(EventType.KEYBOARD_HIDDEN.getValue());
        sessionReplayData.setView(new ViewReference(view));
        sessionReplayData.setWindow(new WindowReference(window));
        dispatch(sessionReplayData);
    }

    /**
     * Emits a bare KEYBOARD_CLEAN with no view or window and leaves ignoreLayout unchanged, unlike
     * resetKeyboard.
     */
    private void reportKeyboardClean() {
        SessionReplayData sessionReplayData = new SessionReplayData();
        sessionReplayData.setEventType(EventType.KEYBOARD_CLEAN.getValue());
        dispatch(sessionReplayData);
    }

    public final void reportView(View view, Window window) {
        // A null view produces no event, but a null window still produces one whose
        // WindowReference is empty.
        if (view == null) {
            return;
        }
        SessionReplayData sessionReplayData = new SessionReplayData();
        sessionReplayData.setEventType(EventType.VIEW.getValue());
        sessionReplayData.setView(new ViewReference(view));
        sessionReplayData.setWindow(new WindowReference(window));
        dispatch(sessionReplayData);
    }

    /**
     * ACTION_MOVE is ignored. ACTION_DOWN records the start point, and ACTION_UP with a recorded
     * start emits a SWIPE holding both points. lastTouch is kept after the swipe, so a later
     * ACTION_UP without a new ACTION_DOWN reuses the old start.
     */
    public final void onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent != null && motionEvent.getAction() != MotionEvent.ACTION_MOVE) {
            // getAction() is compared as a whole value, so the pointer-down and pointer-up actions
            // of extra fingers match neither branch.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                this.lastTouch = new Location(motionEvent.getX(), motionEvent.getY());
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP && this.lastTouch != null) {
                SessionReplayData sessionReplayData = new SessionReplayData();
                sessionReplayData.setEventType(EventType.SWIPE.getValue());
                ArrayList locations = new ArrayList();
                locations.add(this.lastTouch);
                locations.add(new Location(motionEvent.getX(), motionEvent.getY()));
                sessionReplayData.setLocations(locations);
                // Duration is ConfigManager.currentTime() minus the start Location's time,
                // multiplied by 1000. A difference of 120 gives 120000.
                sessionReplayData.setMoveDuration((ConfigManager.currentTime() - this.lastTouch.getTime()) * 1000);
                dispatch(sessionReplayData);
            }
        }
    }

    /**
     * ignoreLayout stays true until the last step of attachToActivity. An initial VIEW reported
     * synchronously inside that attach therefore carries keyboardVisible true, while one reported
     * later from DecorLayoutListener, after the attach has returned, carries false.
     */
    private void resetKeyboard() {
        this.ignoreLayout = true;
        SessionReplayData sessionReplayData = new SessionReplayData();
        sessionReplayData.setEventType(EventType.KEYBOARD_CLEAN.getValue());
        dispatch(sessionReplayData);
    }

    /**
     * Runs the attach steps in order: the initial view report (immediate or deferred), callback
     * wrapping, the view tree walk, and finally clearing ignoreLayout. A null activity does
     * nothing.
     */
    public final void attachToActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int width = decorView.getWidth();
        int height = decorView.getHeight();
        ViewGroup contentView = null;

        // The decor view has no size yet, so the view is reported after its first layout
        if (height == 0 && width == 0) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
            this.activityRef = new WeakReference<>(activity);
        } else {
            // With the pending reference cleared, a layout listener left registered by an earlier
            // deferred attach finds no activity and does nothing.
            this.activityRef = null;
            reportInitialView(activity);
        }
        // A window already in the map keeps its wrapper. If the current callback is already a
        // WindowCallbackWrapper that is not in the map, nothing is replaced or recorded.
        if (!callbackWrappers.containsKey(activity.getWindow())) {
            Window window = activity.getWindow();
            Window.Callback callback = window.getCallback();
            if (!(callback instanceof WindowCallbackWrapper)) {
                ArrayList listeners = new ArrayList();
                listeners.add(new TouchEventReporter());
                // The current callback becomes the wrapper's delegate, which the detach paths put
                // back. The TouchRegistry holds one TouchEventReporter.
                WindowCallbackWrapper windowCallbackWrapper = new WindowCallbackWrapper(callback, new TouchRegistry(listeners));
                window.setCallback(windowCallbackWrapper);
                callbackWrappers.put(window, windowCallbackWrapper);
            }
        }
        if (activity != null) {
            if (activity != null) {
                contentView = activity.findViewById(android.R.id.content);
            }
            if (activity.getWindow() != null) {
                // Walks the content and decor views. contentView is null when android.R.id.content
                // is not found.
                ViewTreeWalker.getInstance().walkTree(contentView, activity.getWindow().getDecorView(), activity.getWindow());
            }
        }
        // Cleared only after any synchronous report above, which ends the window opened by
        // resetKeyboard.
        this.ignoreLayout = false;
    }

    /**
     * Puts the wrapper's delegate back when the window's current callback is still a wrapper, then
     * removes the window from the map either way. A null delegate leaves the wrapper installed
     * while the map entry is still dropped.
     */
    private void detachFromActivity(Activity activity) {
        Window window = activity.getWindow();
        if (callbackWrappers.containsKey(window)) {
            Window.Callback callback = window.getCallback();
            if (callback instanceof WindowCallbackWrapper) {
                Window.Callback delegate = ((WindowCallbackWrapper) callback).getDelegate();
                if (delegate != null) {
                    window.setCallback(delegate);
                }
            }
            callbackWrappers.remove(window);
        }
    }

    /**
     * Static form of detachFromActivity that takes the window directly; onPause inlines these same
     * steps.
     */
    private static void detachWindowCallback(Window window) {
        if (callbackWrappers.containsKey(window)) {
            Window.Callback callback = window.getCallback();
            if (callback instanceof WindowCallbackWrapper) {
                Window.Callback delegate = ((WindowCallbackWrapper) callback).getDelegate();
                if (delegate != null) {
                    window.setCallback(delegate);
                }
            }
            callbackWrappers.remove(window);
        }
    }

    /**
     * Performs the same measured-size check and one-time listener removal as
     * DecorLayoutListener.onGlobalLayout, using this engine's fields.
     */
    private void onLayoutChanged() {
        WeakReference<Activity> weakReference = this.activityRef;
        if (weakReference != null && weakReference.get() != null) {
            Activity activity = this.activityRef.get();
            View decorView = activity.getWindow().getDecorView();
            if (decorView.getMeasuredWidth() > 0 && decorView.getMeasuredHeight() > 0) {
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
                reportInitialView(activity);
            }
        }
    }

    /**
     * Walks the view tree without reporting a VIEW event or touching window callbacks.
     */
    private void reportActivityChange(Activity activity) {
        if (activity == null) {
            return;
        }
        ViewGroup contentView = findContentView(activity);
        if (activity.getWindow() != null) {
            ViewTreeWalker.getInstance().walkTree(contentView, activity.getWindow().getDecorView(), activity.getWindow());
        }
    }

    private static ViewGroup findContentView(Activity activity) {
        if (activity != null) {
            return activity.findViewById(android.R.id.content);
        }
        return null;
    }

    /**
     * Wraps the window's callback only when the window is not already in the map; the wrap itself
     * still skips an existing WindowCallbackWrapper.
     */
    private static void ensureCallbackWrapped(Activity activity) {
        if (!callbackWrappers.containsKey(activity.getWindow())) {
            wrapWindowCallback(activity.getWindow());
        }
    }

    private static void wrapWindowCallback(Window window) {
        Window.Callback callback = window.getCallback();
        if (!(callback instanceof WindowCallbackWrapper)) {
            ArrayList listeners = new ArrayList();
            listeners.add(new TouchEventReporter());
            WindowCallbackWrapper windowCallbackWrapper = new WindowCallbackWrapper(callback, new TouchRegistry(listeners));
            window.setCallback(windowCallbackWrapper);
            callbackWrappers.put(window, windowCallbackWrapper);
        }
    }

    /**
     * Puts the delegate back on every tracked window and empties the map through the iterator,
     * which allows removal while iterating. An entry is removed even when its callback is no
     * longer a wrapper.
     */
    public static void detachAllCallbacks() {
        if (!callbackWrappers.isEmpty()) {
            Iterator<Map.Entry<Window, Window.Callback>> it = callbackWrappers.entrySet().iterator();
            while (it.hasNext()) {
                Window window = it.next().getKey();
                if (window != null) {
                    Window.Callback callback = window.getCallback();
                    if (callback instanceof WindowCallbackWrapper) {
                        Window.Callback delegate = ((WindowCallbackWrapper) callback).getDelegate();
                        if (delegate != null) {
                            window.setCallback(delegate);
                        }
                    }
                }
                it.remove();
            }
        }
    }

    /**
     * Reports the decor view, not the content view, and carries ignoreLayout in keyboardVisible.
     * DecorLayoutListener calls this once a deferred layout finishes.
     */
    final void reportInitialView(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        ViewReference viewWrapper = new ViewReference(decorView);
        SessionReplayData sessionReplayData = new SessionReplayData();
        sessionReplayData.setEventType(EventType.VIEW.getValue());
        sessionReplayData.setView(viewWrapper);
        sessionReplayData.setWindow(new WindowReference(activity.getWindow()));
        sessionReplayData.setKeyboardVisible(this.ignoreLayout);
        dispatch(sessionReplayData);
    }

    @Override
    public final void onActivityEvent(String method, Activity activity, Bundle bundle) {
        // Selects on the lifecycle method name; any name other than these three is ignored.
        switch (method) {
            case "onPause": {
                // Restores the original callback, so a paused window no longer passes through the
                // wrapper until onResume wraps it again.
                Window window = activity.getWindow();
                if (callbackWrappers.containsKey(window)) {
                    Window.Callback callback = window.getCallback();
                    if (callback instanceof WindowCallbackWrapper) {
                        Window.Callback delegate = ((WindowCallbackWrapper) callback).getDelegate();
                        if (delegate != null) {
                            window.setCallback(delegate);
                        }
                    }
                    callbackWrappers.remove(window);
                }
                break;
            }
            case "onCreate":
                // Does not attach; attaching waits for onResume.
                resetKeyboard();
                return;
            case "onResume":
                attachToActivity(activity);
                return;
            default:
                break;
        }
    }

    @Override
    protected final void startEngine() {
        // Calls super first. The attach is posted rather than run inline and is skipped when there
        // is no live current activity, which leaves the first onResume to attach.
        super.startEngine();
        ActivityLifecycleManager.getInstance().addListener(this);
        WeakReference<Activity> reference = ActivityLifecycleManager.getInstance().getCurrentActivity();
        if (!(reference == null || reference.get() == null)) {
            ContextProvider.getHandler().post(new ActivityAttachTask(this, reference));
        }
        InputMethodHooker.getInstance().register(inputListener);
        Logger.getInstance().info("SessionReplayEngine engine is start.");
    }

    @Override
    protected final void stopEngine() {
        super.stopEngine();
        ActivityLifecycleManager.getInstance().removeListener(this);
        // Lifecycle and keyboard subscriptions are dropped at once, while callback restoration,
        // layout listener removal and the walker reset run later on the handler.
        ContextProvider.getHandler().post(new EngineStopTask(this));
        InputMethodHooker.getInstance().unregister(inputListener);
        Logger.getInstance().info("SessionReplayEngine engine is stop.");
    }

    public static SessionReplayEngine getInstance() {
        return EngineHolder.instance;
    }

    /**
     * Holder idiom: the engine is created the first time getInstance is called.
     */
    static final class EngineHolder {
        private static final SessionReplayEngine instance = new SessionReplayEngine();

        private EngineHolder() {
        }
    }
}
