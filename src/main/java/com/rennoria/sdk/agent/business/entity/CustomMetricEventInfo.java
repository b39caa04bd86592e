package com.rennoria.sdk.agent.business.entity;

/**
 * Payload of a "custommetric" event.
 */
public class CustomMetricEventInfo extends BaseEventInfo {
}
