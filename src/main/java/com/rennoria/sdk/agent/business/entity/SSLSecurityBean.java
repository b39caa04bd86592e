package com.rennoria.sdk.agent.business.entity;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * The socket factory and host name verifier the SDK's own HTTPS uploads use instead of the
 * defaults; either may be null.
 */
public class SSLSecurityBean {
    /**
     * Both fields are final and set only in the constructor, so a bean never changes. Switching
     * factories means building a new bean.
     */
    private final SSLSocketFactory sslSocketFactory;
    private final HostnameVerifier hostnameVerifier;

    public SSLSecurityBean(SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier) {
        this.sslSocketFactory = sslSocketFactory;
        this.hostnameVerifier = hostnameVerifier;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }
}
