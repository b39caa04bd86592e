package com.rennoria.sdk.config;

/**
 * The configuration an event collector is built with.
 */
public class CollectorConfig extends ModuleConfig {
}
