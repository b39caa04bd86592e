package com.rennoria.sdk.netdata;

/**
 * A TCP connection that carried no monitored request, reported when it closes.
 */
public class SocketData extends NetworkData {
}
