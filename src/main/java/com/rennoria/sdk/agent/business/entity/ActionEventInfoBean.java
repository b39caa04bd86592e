package com.rennoria.sdk.agent.business.entity;

/**
 * Payload of an "action" event.
 */
public class ActionEventInfoBean extends BaseEventInfo {
}
