/*
 * Holds the details of a native crash callback (path, pid, tid, thread name) and also hosts a
 * static routine that masks the text of a MethodData against the sensitive-view rules from
 * ConfigManager. maskSensitiveData walks the rule list while holding the list's lock. On the first
 * rule that matches by class name, integer resource id or string id, it overwrites the text and
 * extra message with a fixed mask and stops. Any Throwable raised along the way is logged and
 * swallowed, so the caller never sees a failure.
 */
package com.rennoria.sdk.action;

import android.text.TextUtils;

import com.rennoria.sdk.action2.MethodData;
import com.rennoria.sdk.agent.SensitiveViewRule;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.log.Logger;

import java.util.ArrayList;

/**
 * Every field is public except pid, which is set only through the four-argument constructor and
 * read only by toString.
 */
public class NativeCrashCallBackData {
    public String path;
    private int pid;
    public int tid;
    public String threadName;

    /**
     * Written into both the text and the extra message of a matched MethodData.
     */
    private static String MASK_VALUE = "***";

    public static void maskSensitiveData(MethodData methodData) {
        if (methodData == null) {
            return;
        }

        try {
            ArrayList<SensitiveViewRule> ruleList = ConfigManager.getInstance().getSensitiveViewRules();
            // With no rules configured, the data is left exactly as given.
            if (ruleList == null || ruleList.size() == 0) {
                return;
            }

            // Locking the list itself guards iteration only against other code that also
            // synchronizes on this same list object.
            synchronized (ruleList) {
                Logger.getInstance().info("ActionService methodData begin = %s.", methodData);
                for (SensitiveViewRule rule : ruleList) {
                    // A rule without a type cannot be matched, so it is skipped rather than
                    // failing the switch.
                    if (rule == null || rule.sensitiveType == null) {
                        continue;
                    }

                    switch (rule.sensitiveType) {
                        case VIEW:
                            if (TextUtils.equals(rule.content, methodData.getClassName())) {
                                maskData(methodData);
                                Logger.getInstance().info("ActionHandler sensitive view end = %s.", methodData);
                                // Returning here means later rules are never consulted once one
                                // rule has masked the data.
                                return;
                            }
                            break;
                        case ID:
                            // A rule built with the string constructor keeps id at 0, but it is
                            // compared here only if its type is ID.
                            if (rule.id == methodData.getResourceId()) {
                                maskData(methodData);
                                Logger.getInstance().info("ActionHandler sensitive int id end = %s.", methodData);
                                return;
                            }
                            break;
                        case STRING_ID:
                            if (TextUtils.equals(rule.content, methodData.getStringId())) {
                                maskData(methodData);
                                Logger.getInstance().info("ActionHandler sensitive string id end = %s.", methodData);
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Throwable t) {
            // Errors from config lookup, logging or the MethodData accessors all end here, leaving
            // the data partly or wholly unmasked.
            Logger.getInstance().error("ActionService sensitiveData is error %s.", t);
        }
    }

    private static void maskData(MethodData methodData) {
        methodData.setText(MASK_VALUE);
        methodData.setExtraMessage(MASK_VALUE);
    }

    public NativeCrashCallBackData() {
    }

    public NativeCrashCallBackData(String path, int pid, int tid, String threadName) {
        this.path = path;
        this.pid = pid;
        this.tid = tid;
        this.threadName = threadName;
    }

    @Override
    public String toString() {
        return "NativeCrashCallBackData{" + "path='" + this.path + '\'' + ", pid=" + this.pid + ", tid=" + this.tid + ", threadName='" + this.threadName + '\'' + '}';
    }
}
