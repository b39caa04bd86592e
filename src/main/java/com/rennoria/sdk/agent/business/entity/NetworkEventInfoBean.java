package com.rennoria.sdk.agent.business.entity;

/**
 * Payload of a "network" event.
 */
public class NetworkEventInfoBean extends BaseEventInfo {
}
