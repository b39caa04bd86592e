package com.rennoria.sdk.agent.engine.network.socket.external;

import com.rennoria.sdk.agent.engine.network.socket.business.TradeFrameSource;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.metrics.FrameData;
import com.rennoria.sdk.metrics.SocketLink;
import com.rennoria.sdk.netmonitor.DataDispatcher;
import com.rennoria.sdk.u.CountingInputStream;
import com.rennoria.sdk.u.CountingOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;

/**
 * The socket implementation SocketImplFactoryInstaller installs: it hands every call to the
 * platform's own implementation (the JVM's client java.net.PlainSocketImpl, reached by
 * reflection, which needs java.net open), times the connect and counts the bytes into a
 * SocketLink. A connection that carried no monitored request is reported as SocketData when it
 * closes. Where the platform class can't be reached the constructor throws, and the installer
 * leaves the factory unset.
 */
public final class TracedSocketImpl extends SocketImpl implements TradeFrameSource {
    /**
     * Socket reads these fields from its implementation, so they are copied from the delegate
     * after each step that can change them.
     */
    private static final String[] MIRRORED_FIELDS = {"fd", "address", "port", "localport"};
    private final SocketImpl delegate;
    private final SocketLink link = new SocketLink();
    private InputStream input;
    private OutputStream output;

    public TracedSocketImpl() {
        try {
            // Each traced socket owns its own platform instance; every operation is forwarded to
            // it.
            Constructor<?> constructor = Class.forName("java.net.PlainSocketImpl").getDeclaredConstructor(boolean.class);
            constructor.setAccessible(true);
            delegate = (SocketImpl) constructor.newInstance(false);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Wrapped so the installer sees one exception type whatever the reflective failure
            // was.
            throw new IllegalStateException("platform socket implementation not reachable", e);
        }
    }

    @Override
    public SocketLink getSocketLink() {
        return link;
    }

    @Override
    public void recordFrameData(FrameData frameData) {
        link.addFrame(frameData);
    }

    @Override
    protected void create(boolean stream) throws IOException {
        call("create", new Class<?>[]{boolean.class}, stream);
        mirror();
    }

    @Override
    protected void connect(String host, int port) throws IOException {
        // A timeout of 0 means no timeout, as in Socket.connect.
        connect(new InetSocketAddress(host, port), 0);
    }

    @Override
    protected void connect(InetAddress address, int port) throws IOException {
        connect(new InetSocketAddress(address, port), 0);
    }

    @Override
    protected void connect(SocketAddress address, int timeout) throws IOException {
        // The start is taken before the call. A failing connect throws before anything is
        // recorded, so only successful connects reach the link.
        long start = ConfigManager.currentTime();
        call("connect", new Class<?>[]{SocketAddress.class, int.class}, address, timeout);
        mirror();
        if (address instanceof InetSocketAddress) {
            InetSocketAddress inet = (InetSocketAddress) address;
            // The host string is never resolved here; the IP is null for an unresolved address.
            // The duration is in ms, cast to int.
            link.recordConnect(inet.getHostString(), inet.getAddress() == null ? null : inet.getAddress().getHostAddress(),
                    inet.getPort(), start, (int) (ConfigManager.currentTime() - start));
        }
    }

    @Override
    protected void bind(InetAddress host, int port) throws IOException {
        call("bind", new Class<?>[]{InetAddress.class, int.class}, host, port);
        mirror();
    }

    @Override
    protected void listen(int backlog) throws IOException {
        call("listen", new Class<?>[]{int.class}, backlog);
    }

    @Override
    protected void accept(SocketImpl socket) throws IOException {
        // The platform implementation must accept into another platform implementation, so a
        // traced target gets its delegate passed. The target's fields are then copied so its
        // Socket sees the accepted connection.
        SocketImpl target = socket instanceof TracedSocketImpl ? ((TracedSocketImpl) socket).delegate : socket;
        call("accept", new Class<?>[]{SocketImpl.class}, target);
        if (socket instanceof TracedSocketImpl) {
            ((TracedSocketImpl) socket).mirror();
        }
    }

    @Override
    protected synchronized InputStream getInputStream() throws IOException {
        // Wrapped once and cached under the lock, so every caller counts into the same link.
        if (input == null) {
            input = new CountingInputStream(link, (InputStream) call("getInputStream", new Class<?>[0]));
        }
        return input;
    }

    @Override
    protected synchronized OutputStream getOutputStream() throws IOException {
        if (output == null) {
            output = new CountingOutputStream(link, (OutputStream) call("getOutputStream", new Class<?>[0]));
        }
        return output;
    }

    @Override
    protected int available() throws IOException {
        return (Integer) call("available", new Class<?>[0]);
    }

    @Override
    protected void close() throws IOException {
        call("close", new Class<?>[0]);
        // Port 0 means the socket never connected. Connections that carried monitored requests are
        // reported with those requests instead.
        if (port != 0 && !link.hasFrames()) {
            DataDispatcher.getInstance().dispatch(link.toSocketData());
        }
    }

    @Override
    protected void shutdownInput() throws IOException {
        call("shutdownInput", new Class<?>[0]);
    }

    @Override
    protected void shutdownOutput() throws IOException {
        call("shutdownOutput", new Class<?>[0]);
    }

    @Override
    protected void sendUrgentData(int data) throws IOException {
        call("sendUrgentData", new Class<?>[]{int.class}, data);
    }

    @Override
    public void setOption(int optID, Object value) throws SocketException {
        // Options are public on the delegate, so they go to it directly without reflection.
        delegate.setOption(optID, value);
    }

    @Override
    public Object getOption(int optID) throws SocketException {
        return delegate.getOption(optID);
    }

    /**
     * Calls the platform implementation's method of the name declared in SocketImpl.
     */
    private Object call(String name, Class<?>[] types, Object... args) throws IOException {
        try {
            // Looked up on SocketImpl's declaration; invoke then runs the delegate's own override.
            Method method = SocketImpl.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(delegate, args);
        } catch (InvocationTargetException e) {
            // The caller sees the platform's own IOException; any other cause is wrapped in one.
            throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IOException(e);
        }
    }

    /**
     * Copies the platform implementation's descriptor, addresses and ports, which Socket reads
     * from its implementation.
     */
    private void mirror() throws IOException {
        try {
            for (String name : MIRRORED_FIELDS) {
                Field field = SocketImpl.class.getDeclaredField(name);
                field.setAccessible(true);
                // Read from the delegate and written into this instance, the one Socket holds.
                field.set(this, field.get(delegate));
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IOException(e);
        }
    }
}
