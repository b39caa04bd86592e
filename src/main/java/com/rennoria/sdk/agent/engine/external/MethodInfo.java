package com.rennoria.sdk.agent.engine.external;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rennoria.sdk.action2.ActionHelper;
import com.rennoria.sdk.action2.MethodData;
import com.rennoria.sdk.action2.ServiceRegistry;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.view.ViewType;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

/**
 * Click and item-selection hooks called at the start and end of the app's handlers. Once the SDK
 * has started, the start builds a click record (MethodData of type 5) of the control and its page,
 * decides whether it is a rage click, and hands it to ServiceRegistry; the end hands on the
 * matching end record. A hook never throws into the app.
 */
public class MethodInfo {
    /**
     * Starts waiting for their end. push and poll both work at the head, so nested handlers end in
     * reverse order. The stack is shared by all threads under its own lock.
     */
    private static final Deque<MethodData> open = new ArrayDeque<>();

    public static void onClickEventEnter(View view, Class<?> clazz) {
        enter(view, clazz, "onClick", null, null);
    }

    public static void onClickEventEnd() {
        end();
    }

    public static void onItemSelectedEnter(AdapterView<?> parent, int position, Class<?> clazz) {
        enter(parent, clazz, "onItemSelected", "position", String.valueOf(position));
    }

    public static void onItemSelectedEnd() {
        end();
    }

    private static void enter(View view, Class<?> clazz, String method, String paramName, String paramValue) {
        // Before the SDK starts nothing is pushed or dispatched for this click.
        if (!ConfigManager.getInstance().isStarted()) {
            return;
        }
        try {
            MethodData data = new MethodData();
            data.setType(ViewType.CONTROLER.getValue());
            data.setMethodName(method);
            data.setPhase(0);
            // A fresh id per click ties the start record to its end record.
            data.setActionId(UUID.randomUUID().toString());
            data.setUserAction(true);
            data.setParam(paramName, paramValue);
            Activity activity = view != null ? activityOf(view.getContext()) : null;
            if (activity != null) {
                data.setActivityName(activity.getClass().getName());
            }
            // The page is the handler's class when it is a fragment or no activity is found,
            // otherwise the activity.
            if (Fragment.class.isAssignableFrom(clazz) || activity == null) {
                data.setView(clazz.getName(), Fragment.class.isAssignableFrom(clazz) ? ViewType.FRAGMENT : ViewType.ACTIVITY);
            } else {
                data.setView(activity.getClass().getName(), ViewType.ACTIVITY);
            }
            if (view != null) {
                // Class name plus identity hash, for example "android.widget.Button@1b6d3586". The
                // identity hash ignores any overridden hashCode.
                data.setPageId(view.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(view)));
                data.setViewHashCode(view.hashCode());
                data.setClassName(view.getClass().getName());
                data.setTypeDescription(view.getClass().getSimpleName());
                data.setResourceId(view.getId());
                // Names are looked up only for views that have an id. A lookup that throws is
                // swallowed below, so the click is then not dispatched.
                if (view.getId() != View.NO_ID && view.getResources() != null) {
                    data.setViewId(view.getResources().getResourceName(view.getId()));
                    data.setStringId(view.getResources().getResourceEntryName(view.getId()));
                }
                data.setText(textOf(view));
            } else {
                data.setPageId(clazz.getName());
            }
            // Decided here, in the order the clicks come; the action thread applies it.
            if (ConfigManager.getInstance().moduleNames.contains("action")) {
                ActionHelper.detectRage(data);
            }
            synchronized (open) {
                open.push(data);
            }
            ServiceRegistry.getInstance().dispatch(data);
        } catch (Throwable ignored) {
        }
    }

    private static void end() {
        try {
            MethodData start;
            synchronized (open) {
                start = open.poll();
            }
            // An end with no start dispatches nothing. This happens when the SDK was not started
            // at enter or enter failed.
            if (start == null) {
                return;
            }
            MethodData data = new MethodData();
            data.setType(start.getType());
            data.setMethodName(start.getMethodName());
            data.setPhase(1);
            // The end record carries only what links it to its start.
            data.setPageId(start.getPageId());
            data.setActionId(start.getActionId());
            ServiceRegistry.getInstance().dispatch(data);
        } catch (Throwable ignored) {
        }
    }

    private static Activity activityOf(Context context) {
        // Unwraps context wrappers until an Activity is found; a context that is no wrapper ends
        // the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The control's text: its own, else its description, else that of its first child with text.
     */
    private static String textOf(View view) {
        // Empty text falls through to the description. A non-null description is returned even
        // when empty.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view.getContentDescription() != null) {
            return view.getContentDescription().toString();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first: the first child whose subtree yields text wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = textOf(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
