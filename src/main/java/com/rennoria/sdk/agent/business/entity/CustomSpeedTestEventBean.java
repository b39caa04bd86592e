package com.rennoria.sdk.agent.business.entity;

/**
 * Payload of a "speedtest" event.
 */
public class CustomSpeedTestEventBean extends BaseEventInfo {
}
