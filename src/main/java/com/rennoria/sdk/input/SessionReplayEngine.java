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

/**
 * Singleton that turns activity lifecycle, touch and keyboard signals into SessionReplayData and
 * fans each one out to the registered ReplayDataListeners.
 */
public final class SessionReplayEngine extends ActivityCallback implements ActivityListener {
    /**
     * Keyed weakly by Window, so a destroyed window's entry disappears without an explicit detach.
     * The values are the wrappers installed by this class.
     */
    private static final WeakHashMap<Window, Window.Callback> callbackWrappers = new WeakHashMap<>();
    /**
     * One shared instance, so the register in startEngine and the unregister in stopEngine refer
     * to the same listener.
     */
    private static final InputMethodCallback inputListener = new KeyboardVisibilityListener();
    WeakReference<Activity> activityRef;
    /**
     * Set by resetKeyboard on onCreate and cleared at the end of attachToActivity.
     * reportInitialView copies it into keyboardVisible.
     */
    private boolean ignoreLayout;
    private Location lastTouch;
    private final String logTag = "BrInputMethodListener-";
    final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new DecorLayoutListener(this);

    public SessionReplayEngine() {
    }

    @Override
    public final void notifyService(Object obj) {
        dispatch((SessionReplayData) obj);
    }

    /**
     * Listeners run synchronously on the caller's thread while the read lock is held. Every
     * registered service must be a ReplayDataListener, or the cast fails.
     */
    public final void dispatch(SessionReplayData sessionReplayData) {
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
     * The rect is built from i2, i3 and i4, with the left edge fixed at 0. Any Throwable is logged
     * rather than thrown.
     */
    public final void reportKeyboardShown(int i, int i2, int i3, int i4, View view, Window window2) {
        try {
            SessionReplayData sessionReplayData = new SessionReplayData();
            sessionReplayData.setEventType(EventType.KEYBOARD_SHOWN.getValue());
            sessionReplayData.setKeyboardArea(new Rect(0.0f, (float) i2, (float) i3, (float) i4));
            sessionReplayData.setView(new ViewReference(view));
            sessionReplayData.setWindow(new WindowReference(window2));
            dispatch(sessionReplayData);
        } catch (Throwable th) {
            Logger.getInstance().error(this.logTag, th);
        }
    }

    /**
     * A hidden event carries no keyboard area.
     */
    public final void reportKeyboardHidden(View view, Window window2) {
        SessionReplayData sessionReplayData = new SessionReplayData();
        sessionReplayData.setEventType(EventType.KEYBOARD_HIDDEN.getValue());
        sessionReplayData.setView(new ViewReference(view));
        sessionReplayData.setWindow(new WindowReference(window2));
        dispatch(sessionReplayData);
    }

    private void reportKeyboardClean() {
        SessionReplayData sessionReplayData = new SessionReplayData();
        sessionReplayData.setEventType(EventType.KEYBOARD_CLEAN.getValue());
        dispatch(sessionReplayData);
    }

    public final void reportView(View view, Window window2) {
        if (view == null) {
            return;
        }
        SessionReplayData sessionReplayData = new SessionReplayData();
        sessionReplayData.setEventType(EventType.VIEW.getValue());
        sessionReplayData.setView(new ViewReference(view));
        sessionReplayData.setWindow(new WindowReference(window2));
        dispatch(sessionReplayData);
    }

    /**
     * Action 2 is ignored. Action 0 records the start point, and action 1 with a recorded start
     * emits a SWIPE holding both points. lastTouch is kept after the swipe, so a later 1 without a
     * new 0 reuses the old start.
     */
    public final void onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent != null && motionEvent.getAction() != 2) {
            if (motionEvent.getAction() == 0) {
                this.lastTouch = new Location(motionEvent.getX(), motionEvent.getY());
            } else if (motionEvent.getAction() == 1 && this.lastTouch != null) {
                SessionReplayData sessionReplayData = new SessionReplayData();
                sessionReplayData.setEventType(EventType.SWIPE.getValue());
                ArrayList arrayList = new ArrayList();
                arrayList.add(this.lastTouch);
                arrayList.add(new Location(motionEvent.getX(), motionEvent.getY()));
                sessionReplayData.setLocations(arrayList);
                // The duration is scaled by 1000, the same as the timestamp, so 250 ms becomes
                // 250000.
                sessionReplayData.setMoveDuration((ConfigManager.currentTime() - this.lastTouch.getTime()) * 1000);
                dispatch(sessionReplayData);
            }
        }
    }

    /**
     * Emits KEYBOARD_CLEAN and raises ignoreLayout, so the next initial VIEW event reports
     * keyboardVisible as true.
     */
    private void resetKeyboard() {
        this.ignoreLayout = true;
        SessionReplayData sessionReplayData = new SessionReplayData();
        sessionReplayData.setEventType(EventType.KEYBOARD_CLEAN.getValue());
        dispatch(sessionReplayData);
    }

    /**
     * Runs on onResume. It reports the decor view now or after its first layout, wraps the window
     * callback once, and then walks the view tree.
     */
    public final void attachToActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int width = decorView.getWidth();
        int height = decorView.getHeight();
        ViewGroup findContentView = null;

        // The decor view has no size yet, so the view is reported after its first layout
        if (height == 0 && width == 0) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
            this.activityRef = new WeakReference<>(activity);
        } else {
            // Clearing the reference makes any layout listener still registered from an earlier
            // attach do nothing.
            this.activityRef = null;
            reportInitialView(activity);
        }
        WeakHashMap<Window, Window.Callback> weakHashMap = callbackWrappers;
        if (!weakHashMap.containsKey(activity.getWindow())) {
            Window window2 = activity.getWindow();
            Window.Callback callback = window2.getCallback();
            // A callback that is already a WindowCallbackWrapper is left as is, so wrappers never
            // nest inside each other.
            if (!(callback instanceof WindowCallbackWrapper)) {
                ArrayList arrayList = new ArrayList();
                arrayList.add(new TouchEventReporter());
                WindowCallbackWrapper windowCallbackWrapper = new WindowCallbackWrapper(callback, new TouchRegistry(arrayList));
                window2.setCallback(windowCallbackWrapper);
                weakHashMap.put(window2, windowCallbackWrapper);
            }
        }
        if (activity != null) {
            if (activity != null) {
                findContentView = (ViewGroup) activity.findViewById(16908290);
            }
            if (activity.getWindow() != null) {
                ServiceLocator instance = ServiceLocator.ServiceHolder.instance;
                ViewTreeWalker.getInstance().walkTree(findContentView, activity.getWindow().getDecorView(), activity.getWindow());
            }
        }
        // Cleared only after reportInitialView may have run above. A report deferred to the layout
        // listener sees false.
        this.ignoreLayout = false;
    }

    /**
     * Restores the delegate only while this class's wrapper is still installed. If another
     * callback replaced it, that callback is kept and only the map entry is dropped.
     */
    private void detachFromActivity(Activity activity) {
        Window window2 = activity.getWindow();
        WeakHashMap<Window, Window.Callback> weakHashMap = callbackWrappers;
        if (weakHashMap.containsKey(window2)) {
            Window.Callback callback = window2.getCallback();
            if (callback instanceof WindowCallbackWrapper) {
                Window.Callback delegate = ((WindowCallbackWrapper) callback).getDelegate();
                if (delegate != null) {
                    window2.setCallback(delegate);
                }
            }
            weakHashMap.remove(window2);
        }
    }

    /**
     * Same rule as detachFromActivity: restore only if the wrapper is still installed, and always
     * drop the map entry.
     */
    private static void detachWindowCallback(Window window) {
        WeakHashMap<Window, Window.Callback> weakHashMap = callbackWrappers;
        if (weakHashMap.containsKey(window)) {
            Window.Callback callback = window.getCallback();
            if (callback instanceof WindowCallbackWrapper) {
                Window.Callback delegate = ((WindowCallbackWrapper) callback).getDelegate();
                if (delegate != null) {
                    window.setCallback(delegate);
                }
            }
            weakHashMap.remove(window);
        }
    }

    /**
     * Same one-shot check as DecorLayoutListener. It reports only once the decor view has a
     * positive measured size, and removes the listener first.
     */
    private void onLayoutChanged() {
        WeakReference<Activity> weakReference = this.activityRef;
        if (weakReference != null && weakReference.get() != null) {
            Activity activity = (Activity) this.activityRef.get();
            View decorView = activity.getWindow().getDecorView();
            if (decorView.getMeasuredWidth() > 0 && decorView.getMeasuredHeight() > 0) {
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
                reportInitialView(activity);
            }
        }
    }

    private void reportActivityChange(Activity activity) {
        if (activity == null) {
            return;
        }
        ViewGroup findContentView = findContentView(activity);
        if (activity.getWindow() != null) {
            ServiceLocator instance = ServiceLocator.ServiceHolder.instance;
            ViewTreeWalker.getInstance().walkTree(findContentView, activity.getWindow().getDecorView(), activity.getWindow());
        }
    }

    private static ViewGroup findContentView(Activity activity) {
        if (activity != null) {
            return (ViewGroup) activity.findViewById(16908290);
        }
        return null;
    }

    private static void ensureCallbackWrapped(Activity activity) {
        if (!callbackWrappers.containsKey(activity.getWindow())) {
            wrapWindowCallback(activity.getWindow());
        }
    }

    private static void wrapWindowCallback(Window window) {
        Window.Callback callback = window.getCallback();
        if (!(callback instanceof WindowCallbackWrapper)) {
            ArrayList arrayList = new ArrayList();
            arrayList.add(new TouchEventReporter());
            WindowCallbackWrapper windowCallbackWrapper = new WindowCallbackWrapper(callback, new TouchRegistry(arrayList));
            window.setCallback(windowCallbackWrapper);
            callbackWrappers.put(window, windowCallbackWrapper);
        }
    }

    /**
     * Uses the iterator's remove so the map can be emptied while iterating. A null key is only
     * removed, with no callback restored.
     */
    public static void detachAllCallbacks() {
        WeakHashMap<Window, Window.Callback> weakHashMap = callbackWrappers;
        if (!weakHashMap.isEmpty()) {
            Iterator<Map.Entry<Window, Window.Callback>> it = weakHashMap.entrySet().iterator();
            while (it.hasNext()) {
                Window window = (Window) it.next().getKey();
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
     * keyboardVisible here carries ignoreLayout, not an IME measurement.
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

    /**
     * onPause unwraps the window callback and onResume wraps it again, so touch reporting runs
     * only while the activity is resumed.
     */
    @Override
    public final void onActivityEvent(String str, Activity activity, Bundle bundle) {
        switch (str) {
            case "onPause": {
                Window window2 = activity.getWindow();
                WeakHashMap<Window, Window.Callback> weakHashMap = callbackWrappers;
                if (weakHashMap.containsKey(window2)) {
                    Window.Callback callback = window2.getCallback();
                    if (callback instanceof WindowCallbackWrapper) {
                        Window.Callback delegate = ((WindowCallbackWrapper) callback).getDelegate();
                        if (delegate != null) {
                            window2.setCallback(delegate);
                        }
                    }
                    weakHashMap.remove(window2);
                }
                break;
            }
            case "onCreate":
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
        super.startEngine();
        ActivityLifecycleManager.getInstance().addListener(this);
        WeakReference<Activity> reference = ActivityLifecycleManager.getInstance().getCurrentActivity();
        if (!(reference == null || reference.get() == null)) {
            // Attaching is posted to ContextProvider's handler instead of running on the calling
            // thread. The activity is passed weakly and may be gone by then.
            ContextProvider.getHandler().post(new ActivityAttachTask(this, reference));
        }
        InputMethodHooker.getInstance().register(inputListener);
        Logger.getInstance().info("SessionReplayEngine engine is start.");
    }

    @Override
    protected final void stopEngine() {
        super.stopEngine();
        ActivityLifecycleManager.getInstance().removeListener(this);
        // Posted to the same handler, so it runs after any attach task posted earlier.
        ContextProvider.getHandler().post(new EngineStopTask(this));
        InputMethodHooker.getInstance().unregister(inputListener);
        Logger.getInstance().info("SessionReplayEngine engine is stop.");
    }

    public static SessionReplayEngine getInstance() {
        return EngineHolder.instance;
    }

    static final class EngineHolder {
        private static final SessionReplayEngine instance = new SessionReplayEngine();

        private EngineHolder() {
        }
    }
}
