package com.rennoria.sdk.events;

import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.config.CollectorConfig;
import com.rennoria.sdk.config.ConfigManager;

import java.util.List;

/**
 * EventCollector是在 EventHub 基础上的增强实现，提供了事件的抽象收集能力。
 * 继承EventCollector后，所需要执行的动作：
 * <ul>
 * <li>addEvent(EventBean) - 将EventBean添加到事件列表</li>
 * <li>protected synchronized long timestamp() - 获取当前时间戳</li>
 * <li>start() - 启动事件模块<b>必选</b></li>
 * <li>stop() - 停止事件模块<b>必选</b></li>
 * </ul>
 */

public abstract class EventCollector extends EventHub {

    /**
     * 事件列表
     */
    protected List<EventBean> events;

    public EventCollector(CollectorConfig config) {
        super(config);
    }

    /**
     * 添加事件
     */
    public synchronized void addEvent(EventBean eventBean) {
        // Synchronized on this collector, so concurrent addEvent calls are serialized whatever
        // list type events holds.
        events.add(eventBean);
    }

    /**
     * 获取当前时间戳
     */
    protected synchronized long timestamp() {
        // Synchronized on the same monitor as addEvent, so it never runs while an add is in
        // progress.
        return ConfigManager.currentTime();
    }

    /**
     * 启动事件模块
     */
    @Override
    public abstract boolean start();

    /**
     * 停止事件模块
     */
    @Override
    public abstract boolean stop();
}
