/*
 * Stand-in for the JPush client API (cn.jpush.android.api, not served; a push service is not
 * rebuilt). init and deleteAlias only log: no device registers and no push arrives, so
 * MyPushReceiver's broadcasts (plain action strings) come only from whoever sends them.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public final class JPushInterface {
    private static final String TAG = "JPushStandIn";

    private JPushInterface() {
    }

    public static void init(Context context) {
        Log.i(TAG, "init: push stand-in, no push service is connected");
    }

    public static void deleteAlias(Context context, int sequence) {
        Log.i(TAG, "deleteAlias(" + sequence + "): push stand-in, no alias is registered");
    }
}
