/*
 * Applies the same metric hooks as MonitoredSslSocket to an OpenSSL socket layered over an already
 * connected plain socket. The constructor looks up the SocketLink of that wrapped socket. TLS
 * handshake time, byte counts and frames therefore add to the record of the underlying connection
 * instead of a separate one. The stream getters log any failure while wrapping and fall back to
 * the uncounted streams from the superclass.
 */
package com.rennoria.sdk.agent.engine.network.socket.external;

import com.rennoria.sdk.agent.engine.network.socket.business.SocketLinkResolver;
import com.rennoria.sdk.agent.engine.network.socket.business.TradeFrameListener;
import com.rennoria.sdk.log.AgentLog;
import com.rennoria.sdk.metrics.FrameData;
import com.rennoria.sdk.metrics.SocketLink;
import com.rennoria.sdk.u.CountingInputStream;
import com.rennoria.sdk.u.CountingOutputStream;
import com.rennoria.sdk.config.ConfigManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.harmony.xnet.provider.jsse.OpenSSLSocketImplWrapper;
import org.apache.harmony.xnet.provider.jsse.SSLParametersImpl;

public final class MonitoredSslSocketWrapper extends OpenSSLSocketImplWrapper implements TradeFrameListener {
    /**
     * Record shared with the wrapped plain socket when SocketLinkResolver knows one, otherwise
     * owned by this socket alone.
     */
    private SocketLink metrics;
    private String host;

    protected MonitoredSslSocketWrapper(Socket socket, String host, int port, boolean autoClose, SSLParametersImpl sslParametersImpl) throws IOException {
        super(socket, host, port, autoClose, sslParametersImpl);
        // reuse the metrics of the wrapped plain socket if it has any
        SocketLink socketLink = SocketLinkResolver.findSocketLink(socket);
        if (socketLink != null) {
            this.metrics = socketLink;
        } else {
            this.metrics = new SocketLink();
        }
        // Host comes from the caller's argument, not from the wrapped socket.
        this.host = host;
    }

    /**
     * Same lookup-or-create step as the constructor, keyed by the socket it is given.
     */
    private void initMetrics(Socket socket) {
        SocketLink socketLink = SocketLinkResolver.findSocketLink(socket);
        if (socketLink != null) {
            this.metrics = socketLink;
        } else {
            this.metrics = new SocketLink();
        }
    }

    @Override
    public final void startHandshake() throws IOException {
        try {
            long startTime = ConfigManager.currentTime();
            super.startHandshake();
            // Recorded only after a successful handshake; the elapsed time is cast to int before
            // reporting.
            this.metrics.recordHandshake(this.host, (int) (ConfigManager.currentTime() - startTime));
        } catch (IOException e) {
            throw e;
        }
    }

    @Override
    public final InputStream getInputStream() throws IOException {
        InputStream inputStream;
        try {
            InputStream rawInput = super.getInputStream();
            if (rawInput == null) {
                inputStream = null;
            } else if (rawInput instanceof CountingInputStream) {
                // An already counting stream is passed through so no byte is counted twice.
                inputStream = rawInput;
            } else {
                inputStream = new CountingInputStream(this.metrics, rawInput);
            }
            return inputStream;
        } catch (Throwable t) {
            // Logs the failure, then returns the superclass stream again without counting, so
            // reads still work but add nothing to metrics.
            AgentLog.error("bopenSSLSocketImplWrapper error:" + t);
            return super.getInputStream();
        }
    }

    @Override
    public final OutputStream getOutputStream() throws IOException {
        OutputStream outputStream;
        try {
            OutputStream rawOutput = super.getOutputStream();
            if (rawOutput == null) {
                outputStream = null;
            } else if (rawOutput instanceof CountingOutputStream) {
                outputStream = rawOutput;
            } else {
                outputStream = new CountingOutputStream(this.metrics, rawOutput);
            }
            return outputStream;
        } catch (Throwable t) {
            // Output failures take the same logged fallback, so writes proceed uncounted.
            AgentLog.error("bopenSSLSocketImplWrapper error:" + t);
            return super.getOutputStream();
        }
    }

    @Override
    public final void onTradeFrame(FrameData frameData) {
        this.metrics.addFrame(frameData);
    }
}
