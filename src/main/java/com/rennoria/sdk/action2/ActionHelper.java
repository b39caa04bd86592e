package com.rennoria.sdk.action2;

import com.rennoria.sdk.log.Logger;
import com.rennoria.sdk.util3.NonNullConcurrentMap;
import com.rennoria.sdk.view.ViewType;

import java.util.Map;

public final class ActionHelper {
    private static final String TAG = "ActionHelper";
    private static int lastViewHashCode;
    private static final long TIME_WINDOW = 300;
    private static final int MAX_REPEAT = 3;
    private static int repeatCount = 0;
    private static Map<MethodData, Integer> rageCounts = new NonNullConcurrentMap<>();
    private static long lastMethodTime;

    /**
     * Marks a click as rage when the same view gets MAX_REPEAT or more clicks, each within
     * TIME_WINDOW ms of the previous one. The flag decided on the first call for a MethodData
     * is applied and forgotten on the next call for the same object.
     */
    public static synchronized void detectRage(MethodData methodData) {
        try {
            // Only non-null events of method type 5 are examined; others leave every counter
            // unchanged.
            if (methodData == null || methodData.getMethodType() != ViewType.CONTROLER.getValue()) {
                return;
            }

            if (!rageCounts.containsKey(methodData)) {
                long currentTime = methodData.getMethodTime();
                if (methodData.getMethodStatus() == 0) {
                    // A zero lastMethodTime means no click has been recorded yet, so the run
                    // restarts at 1.
                    if (methodData.getViewHashCode() != lastViewHashCode ||
                            lastMethodTime == 0 ||
                            currentTime - lastMethodTime >= TIME_WINDOW) {
                        repeatCount = 1;
                        lastViewHashCode = methodData.getViewHashCode();
                    } else if (++repeatCount >= MAX_REPEAT) {
                        methodData.setRage(1);
                        rageCounts.put(methodData, 1);
                        lastMethodTime = currentTime;
                        return;
                    }
                    rageCounts.put(methodData, 0);
                    lastMethodTime = currentTime;
                }
            } else {
                methodData.setRage(rageCounts.get(methodData));
                rageCounts.remove(methodData);
            }
        } catch (Throwable e) {
            Logger.getInstance().error("ActionHelp setRage error", e);
        }
    }
}
