package com.rennoria.sdk.agent.business.entity;

/**
 * One address of a custom speed test and the milliseconds it took to answer.
 */
public class SpeedTestInfo {
    public String ip;
    public long time;
}
