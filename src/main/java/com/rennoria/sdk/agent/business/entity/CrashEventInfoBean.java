package com.rennoria.sdk.agent.business.entity;

/**
 * Payload of a "crash" event.
 */
public class CrashEventInfoBean extends BaseEventInfo {
}
