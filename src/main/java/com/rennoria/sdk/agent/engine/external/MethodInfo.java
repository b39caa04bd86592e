package com.rennoria.sdk.agent.engine.external;

import android.view.View;
import android.widget.AdapterView;

/**
 * Click and item-selection hooks called at the start and end of the app's handlers. For now they do
 * nothing; the SDK's user-action tracing joins here when the SDK is built.
 */
public class MethodInfo {

    public static void onClickEventEnter(View view, Class<?> clazz) {
    }

    public static void onClickEventEnd() {
    }

    public static void onItemSelectedEnter(AdapterView<?> parent, int position, Class<?> clazz) {
    }

    public static void onItemSelectedEnd() {
    }
}
