/*
 * Stand-in for old Android's OpenSSL layer over a connected socket (org.apache.harmony.xnet.provider.jsse,
 * an internal of Android 4.x that no served package holds), so the SDK's MonitoredSslSocketWrapper
 * compiles and runs: it reads and writes the wrapped socket as it is, as no TLS is spoken.
 */
package org.apache.harmony.xnet.provider.jsse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class OpenSSLSocketImplWrapper extends OpenSSLSocketImpl {
    private final Socket socket;
    private final boolean autoClose;

    protected OpenSSLSocketImplWrapper(Socket socket, String host, int port, boolean autoClose, SSLParametersImpl parameters) throws IOException {
        super(parameters);
        this.socket = socket;
        this.autoClose = autoClose;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    @Override
    public synchronized void close() throws IOException {
        super.close();
        if (autoClose) {
            socket.close();
        }
    }
}
