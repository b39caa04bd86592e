package com.rennoria.sdk.agent.engine.external;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Layout-inflation hook called by the generated view bindings. For now it only passes the call on
 * to the inflater; the SDK's view-load timing joins here when the SDK is built.
 */
public class XMLParseInstrumentation {

    public static View inflate(LayoutInflater inflater, int resource, ViewGroup root, boolean attachToRoot) {
        return inflater.inflate(resource, root, attachToRoot);
    }
}
