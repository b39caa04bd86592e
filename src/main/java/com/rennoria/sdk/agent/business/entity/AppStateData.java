/*
 * Names the app lifecycle moments: moving to the background, moving to the foreground, and cold
 * start.
 */
package com.rennoria.sdk.agent.business.entity;

public enum AppStateData {
    /**
     * APP切换到后台
     */
    BACKGROUND,
    /**
     * APP切换到前台
     */
    FOREGROUND,
    /**
     * APP冷启动时机
     */
    APP_START

}
