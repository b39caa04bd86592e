/*
 * Stand-in for old Android's OpenSSL socket (org.apache.harmony.xnet.provider.jsse, an internal of
 * Android 4.x that no served package holds), so the SDK's MonitoredSslSocket compiles and runs: a
 * plain TCP socket that the constructors connect; startHandshake does nothing, as no TLS is spoken.
 */
package org.apache.harmony.xnet.provider.jsse;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class OpenSSLSocketImpl extends Socket {
    protected OpenSSLSocketImpl(SSLParametersImpl parameters) {
    }

    protected OpenSSLSocketImpl(String host, int port, SSLParametersImpl parameters) {
        open(new InetSocketAddress(host, port), null);
    }

    protected OpenSSLSocketImpl(InetAddress address, int port, SSLParametersImpl parameters) {
        open(new InetSocketAddress(address, port), null);
    }

    protected OpenSSLSocketImpl(String host, int port, InetAddress localAddress, int localPort, SSLParametersImpl parameters) {
        open(new InetSocketAddress(host, port), new InetSocketAddress(localAddress, localPort));
    }

    protected OpenSSLSocketImpl(InetAddress address, int port, InetAddress localAddress, int localPort, SSLParametersImpl parameters) {
        open(new InetSocketAddress(address, port), new InetSocketAddress(localAddress, localPort));
    }

    private void open(SocketAddress remote, SocketAddress local) {
        try {
            if (local != null) {
                bind(local);
            }
            connect(remote);
        } catch (IOException e) {
            // A failed bind or connect throws UncheckedIOException here, while the real
            // constructors declare and throw IOException itself.
            throw new UncheckedIOException(e);
        }
    }

    public void startHandshake() throws IOException {
    }
}
