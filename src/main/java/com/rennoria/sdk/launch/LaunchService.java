/*
 * Holds the state behind a launch listener: collection counters, the cached launch event, timing
 * fields and a snapshot threshold. startLaunch replaces the cached event with a new "launch"
 * EventBean stamped with the given time. closeLaunch then fills that event's state index and marks
 * its info as not slow, so it expects startLaunch to have run first. canSnapshot combines the
 * threshold with the session manager's current session, and the listener callbacks do nothing
 * here.
 */
package com.rennoria.sdk.launch;

import com.rennoria.sdk.agent.business.entity.AppStateData;
import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.agent.business.entity.LaunchEventInfoBean;
import com.rennoria.sdk.agent.business.entity.SnapshotIntervalTimeBean;
import com.rennoria.sdk.log.Logger;
import com.rennoria.sdk.action2.MethodData;
import com.rennoria.sdk.metric.MetricEvent;

import java.util.ArrayList;
import java.util.List;

abstract class LaunchService implements LaunchListener {
    // 启动超时时间
    private static int launchTimeoutMs = 5000;
    /**
     * Both timeouts are static, so every instance and subclass shares them.
     */
    private static int packageTimeoutMs = 2000;

    /**
     * 启动采集数据统计 ----- Start
     */
    public boolean isSlow = false;

    public long sessionTime;
    public long backgroundTime;
    public long foregroundTime;
    public long totalCount;
    public List<SnapshotIntervalTimeBean> snapshotIntervals = new ArrayList<SnapshotIntervalTimeBean>();

    /**
     * 启动采集数据统计 ----- End
     */
    // 快照上次收集时间
    protected long lastSnapshotTime;
    // 上次切换时间
    protected long lastPackageTime;
    // 缓存的启动事件数据
    protected EventBean launchEvent;
    // 快照阀值
    protected volatile int snapshotThreshold;
    /**
     * Asked by canSnapshot for the current session; fixed at construction.
     */
    protected final SessionManager manager;

    /**
     * 进行属性初始化
     *
     * @param manager 会话管理对象
     */
    public LaunchService(SessionManager manager) {
        this.manager = manager;
    }

    /**
     * 重置采集数据统计
     */
    public void resetCounters() {
        // Clears only the four numeric counters; isSlow and snapshotIntervals keep their values.
        sessionTime = 0;
        backgroundTime = 0;
        foregroundTime = 0;
        totalCount = 0;
    }

    /**
     * 同步创建启动事件
     *
     * @param time 时间戳
     */
    final synchronized void startLaunch(long time) {
        try {
            // Any earlier cached event is dropped; errors are only logged, so callers never see an
            // exception.
            launchEvent = new EventBean();
            launchEvent.mEventType = "launch";
            launchEvent.setEventTime(time);
        } catch (Throwable e) {
            Logger.getInstance().error("LaunchService onStartPackage is error %s.", e.getMessage());
        }
    }

    /**
     * 补全启动事件信息，并标记为非慢启动
     *
     * @param time 时间戳
     */
    void closeLaunch(long time) {
        try {
            // If startLaunch never ran, launchEvent is null and the exception lands in the catch
            // below, where it is only logged.
            launchEvent.mStateIndex = launchEvent.getStateIndex();
            // A non-null info of another type makes this cast throw, which is also only logged.
            LaunchEventInfoBean launchInfo = (LaunchEventInfoBean) launchEvent.mEventInfo;
            if (launchInfo == null) {
                launchInfo = new LaunchEventInfoBean();
            }
            launchInfo.mIsSlow = Boolean.FALSE;
            launchEvent.mEventInfo = launchInfo;
        } catch (Throwable e) {
            Logger.getInstance().error("LaunchService onClosePackage is error %s.", e.getMessage());
        }
    }

    /**
     * 判断快照阀值不小于0、时间大于快照阀值，并且会话管理对象返回的会话存在
     *
     * @param time 时间戳
     * @return 是否可以进行快照
     */
    final boolean canSnapshot(long time) {
        // With a threshold of 3000, time 3000 gives false and 3001 gives true, given a current
        // session; a negative threshold blocks snapshots at any time.
        return snapshotThreshold >= 0 && time > snapshotThreshold && manager.getCurrentSession() != null;
    }

    /**
     * 设置快照阀值
     *
     * @param ms 阀值
     */
    final void setSnapshotThreshold(int ms) {
        // The field is volatile, so a value written here is seen by canSnapshot on other threads.
        snapshotThreshold = ms;
    }

    @Override
    public void onSnapshot(long foreground, long sessionTime) {
    }

    @Override
    public void onMetricEvent(MetricEvent event) {
    }

    @Override
    public void onAppStateChanged(AppStateData appState) {
    }

    @Override
    public void onSessionInfo(SessionInfo sessionInfo) {
    }

    @Override
    public void onPerformanceEvent(MethodData methodData) {
    }
}
