/*
 * Runnable that clears its scheduler's scheduled flag and then asks it to collect data at the
 * current configured time.
 */
package com.rennoria.sdk.launch;

import com.rennoria.sdk.config.ConfigManager;

/**
 * 触发调度器采集数据的任务
 */
final class ReportTask implements Runnable {
    private ReportScheduler owner;

    /**
     * 创建任务
     * 
     * @param scheduler 报告任务调度器
     */
    ReportTask(ReportScheduler scheduler) {
        this.owner = scheduler;
    }

    /**
     * 触发调度器采集数据
     */
    @Override
    public final void run() {
        // Cleared first, so the flag is already false while collectData runs.
        owner.setScheduled(false);
        owner.collectData(ConfigManager.currentTime());
    }
}
