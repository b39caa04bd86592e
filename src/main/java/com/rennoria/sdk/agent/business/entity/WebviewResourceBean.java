package com.rennoria.sdk.agent.business.entity;

/**
 * One resource a web page loaded, listed with its route change.
 */
public class WebviewResourceBean {
}
