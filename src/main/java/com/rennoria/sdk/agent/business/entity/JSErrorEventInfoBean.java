package com.rennoria.sdk.agent.business.entity;

/**
 * Payload of a "jserror" event.
 */
public class JSErrorEventInfoBean extends BaseEventInfo {
}
