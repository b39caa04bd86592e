package com.rennoria.sdk.agent.business.entity;

/**
 * Payload of a "view" event.
 */
public class ViewEventInfoBean extends BaseEventInfo {
}
