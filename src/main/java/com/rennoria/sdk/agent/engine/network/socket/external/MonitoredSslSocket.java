/*
 * Instruments an OpenSSL-backed TLS socket so its traffic feeds a SocketLink metrics record. Each
 * constructor lets the superclass build the socket, then attaches a SocketLink and stores the
 * remote host and port. The SocketLink is one that SocketLinkResolver already holds for this
 * socket, or a new one. startHandshake reports the handshake time, the stream getters wrap the raw
 * streams in counting streams, and onTradeFrame adds frames, all into that shared record.
 */
package com.rennoria.sdk.agent.engine.network.socket.external;

import com.rennoria.sdk.agent.engine.network.socket.business.SocketLinkResolver;
import com.rennoria.sdk.agent.engine.network.socket.business.TradeFrameListener;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.metrics.FrameData;
import com.rennoria.sdk.metrics.SocketLink;
import com.rennoria.sdk.u.CountingInputStream;
import com.rennoria.sdk.u.CountingOutputStream;
import com.rennoria.sdk.util3.NetworkAddressUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.harmony.xnet.provider.jsse.OpenSSLSocketImpl;
import org.apache.harmony.xnet.provider.jsse.SSLParametersImpl;

public final class MonitoredSslSocket extends OpenSSLSocketImpl implements TradeFrameListener {
    /**
     * Record shared by handshake timing, both byte counters and frames; every constructor assigns
     * it, and it is not null afterwards.
     */
    private SocketLink metrics;
    /**
     * Remote host passed to recordHandshake; the constructor that takes only SSL parameters does
     * not assign it.
     */
    private String host;

    protected MonitoredSslSocket(SSLParametersImpl sslParametersImpl) {
        super(sslParametersImpl);
        initMetrics(this);
    }

    protected MonitoredSslSocket(String host, int port, SSLParametersImpl sslParametersImpl) {
        super(host, port, sslParametersImpl);
        // initMetrics has to come before setPort, since metrics is null until it runs.
        initMetrics(this);
        this.host = host;
        this.metrics.setPort(port);
    }

    protected MonitoredSslSocket(InetAddress inetAddress, int port, SSLParametersImpl sslParametersImpl) {
        super(inetAddress, port, sslParametersImpl);
        initMetrics(this);
        // With an InetAddress target, the host is built as text from the address through
        // NetworkAddressUtil rather than taken from a caller-supplied name.
        this.host = NetworkAddressUtil.format(NetworkAddressUtil.addressOf(inetAddress));
        this.metrics.setPort(port);
    }

    protected MonitoredSslSocket(String host, int port, InetAddress localAddress, int localPort, SSLParametersImpl sslParametersImpl) {
        super(host, port, localAddress, localPort, sslParametersImpl);
        initMetrics(this);
        this.host = host;
        this.metrics.setPort(port);
    }

    protected MonitoredSslSocket(InetAddress inetAddress, int port, InetAddress localAddress, int localPort, SSLParametersImpl sslParametersImpl) {
        super(inetAddress, port, localAddress, localPort, sslParametersImpl);
        initMetrics(this);
        this.host = NetworkAddressUtil.format(NetworkAddressUtil.addressOf(inetAddress));
        this.metrics.setPort(port);
    }

    /**
     * Looks up a record already linked to this socket so all metrics of one connection gather in a
     * single SocketLink; only when none is found does it start an empty one.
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
            // Duration is the difference of two ConfigManager.currentTime readings cast to int, so
            // a start of 1000 and an end of 1250 records 250; nothing is recorded if the handshake
            // throws.
            this.metrics.recordHandshake(this.host, (int) (ConfigManager.currentTime() - startTime));
        } catch (IOException e) {
            throw e;
        }
    }

    @Override
    public final InputStream getInputStream() throws IOException {
        InputStream inputStream;
        // Any Throwable raised while obtaining or wrapping the stream leads to the fallback below.
        try {
            InputStream rawInput = super.getInputStream();
            if (rawInput == null) {
                inputStream = null;
            } else if (rawInput instanceof CountingInputStream) {
                inputStream = rawInput;
            } else {
                inputStream = new CountingInputStream(this.metrics, rawInput);
            }
        } catch (Throwable t) {
            // fall back to the unmonitored stream
            return super.getInputStream();
        }
        return inputStream;
    }

    @Override
    public final OutputStream getOutputStream() throws IOException {
        OutputStream outputStream;
        // Only an IOException leads to the fallback here; other exceptions propagate to the
        // caller.
        try {
            OutputStream rawOutput = super.getOutputStream();
            if (rawOutput == null) {
                outputStream = null;
            } else if (rawOutput instanceof CountingOutputStream) {
                outputStream = rawOutput;
            } else {
                outputStream = new CountingOutputStream(this.metrics, rawOutput);
            }
        } catch (IOException e) {
            // fall back to the unmonitored stream
            return super.getOutputStream();
        }
        return outputStream;
    }

    @Override
    public final void onTradeFrame(FrameData frameData) {
        this.metrics.addFrame(frameData);
    }
}
