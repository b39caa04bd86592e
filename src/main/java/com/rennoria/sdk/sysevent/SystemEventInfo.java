package com.rennoria.sdk.sysevent;

import com.rennoria.sdk.agent.business.entity.BaseEventInfo;

/**
 * 事件
 */

public final class SystemEventInfo extends BaseEventInfo {

    /**
     * 事件级别[好、一般、差]
     */
    private static int LEVEL_GOOD = 1;
    private static int LEVEL_NORMAL = 2;
    private static int LEVEL_BAD = 3;

    /**
     * 状态销毁 [destroy]
     */
    private static int STATE_DESTROY = 4;

    /**
     * 状态[开始, 结束]
     */
    static final int STATE_START = 1;
    /**
     * The location and wake-lock listeners and EventReporter use STATE_START and STATE_END; the
     * other listeners pass their state as a plain literal (4).
     */
    static final int STATE_END = 2;

    /**
     * 发生时间
     */
    private long timestamp;

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 事件级别
     */
    private int level;

    public final int getLevel() {
        return level;
    }

    /**
     * Expected to be LEVEL_GOOD, LEVEL_NORMAL or LEVEL_BAD (1 to 3); the setter does not check the
     * range.
     */
    public final void setLevel(int level) {
        this.level = level;
    }

    /**
     * 事件来源 位置、wake-lock、wifi...
     */
    private SystemEventType source;

    public final SystemEventType getSource() {
        return source;
    }

    public final void setSource(SystemEventType source) {
        this.source = source;
    }

    /**
     * 状态 [开始/销毁]
     */
    private int state;

    public final int getState() {
        return state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    /**
     * 事件持续时间, 毫秒单位
     */
    private long duration;

    public final long getDuration() {
        return duration;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }
}
