package com.rennoria.sdk.config;

/**
 * The configuration a module (an EventHub) is built with; the base of the collector and agent
 * configurations.
 */
public class ModuleConfig {
}
