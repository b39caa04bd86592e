package com.rennoria.sdk.metrics;

import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.netdata.SocketData;
import com.rennoria.sdk.t.ByteCountEvent;
import com.rennoria.sdk.t.StreamListener;
import com.rennoria.sdk.u.CountingInputStream;

/**
 * What one TCP connection cost: its connect and TLS handshake times, and the bytes its counted
 * streams moved. The requests made over it take the costs: only the first pays them.
 */
public class SocketLink implements StreamListener {
    private String host;
    private String ip;
    private int port;
    private long connectStart;
    private int connectTime;
    private int sslTime;
    private long sentBytes;
    private long receivedBytes;
    private int frames;

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Overwrites host, ip and port with the connect's; recordHandshake only fills a missing host.
     */
    public synchronized void recordConnect(String host, String ip, int port, long start, int ms) {
        this.host = host;
        this.ip = ip;
        this.port = port;
        this.connectStart = start;
        this.connectTime = ms;
    }

    public synchronized void recordHandshake(String host, int ms) {
        if (this.host == null) {
            this.host = host;
        }
        this.sslTime = ms;
    }

    public synchronized void addFrame(FrameData frame) {
        // A frame keeps the ip and port it already has; the link only fills the gaps.
        if (frame.ip == null) {
            frame.ip = ip;
        }
        if (frame.port == 0) {
            frame.port = port;
        }
        // Only the first frame takes the connect and TLS times, so requests reusing the connection
        // do not count them again.
        if (frames++ == 0) {
            frame.connectTime = connectTime;
            frame.sslTime = sslTime;
        }
    }

    public synchronized boolean hasFrames() {
        return frames > 0;
    }

    /**
     * The connection as a whole, when it carried no request of its own.
     */
    public synchronized SocketData toSocketData() {
        SocketData data = new SocketData();
        data.host = host;
        data.ip = ip;
        data.port = port;
        data.startTime = connectStart;
        // The end is stamped when this is called.
        data.endTime = ConfigManager.currentTime();
        data.connectTime = connectTime;
        data.sslTime = sslTime;
        data.sentBytes = sentBytes;
        data.receivedBytes = receivedBytes;
        return data;
    }

    @Override
    public synchronized void onComplete(ByteCountEvent event) {
        // Bytes from a CountingInputStream count as received, those from any other source as sent.
        if (event.getSource() instanceof CountingInputStream) {
            receivedBytes += event.getByteCount();
        } else {
            sentBytes += event.getByteCount();
        }
    }

    @Override
    public void onError(ByteCountEvent event) {
        // A failed stream still adds the bytes its event reports.
        onComplete(event);
    }
}
