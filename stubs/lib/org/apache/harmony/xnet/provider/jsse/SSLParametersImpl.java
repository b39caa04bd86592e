/*
 * Stand-in for old Android's SSL parameters (org.apache.harmony.xnet.provider.jsse, an internal of
 * Android 4.x that no served package holds), so the SDK's monitored TLS sockets compile: it carries
 * nothing, as the stand-in sockets speak no TLS.
 */
package org.apache.harmony.xnet.provider.jsse;

public class SSLParametersImpl {
}
