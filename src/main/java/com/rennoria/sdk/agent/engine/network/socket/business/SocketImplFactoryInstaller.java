/*
 * Installs a process-wide SocketImplFactory so that sockets created afterwards are backed by
 * TracedSocketImpl. install() reports whether the factory is in place, and once it succeeds, later
 * calls return true without trying again.
 */
package com.rennoria.sdk.agent.engine.network.socket.business;

import com.rennoria.sdk.agent.engine.network.socket.external.TracedSocketImpl;

import java.net.Socket;
import java.net.SocketImpl;
import java.net.SocketImplFactory;

public final class SocketImplFactoryInstaller implements SocketImplFactory {
    private static boolean installed = false;

    public static boolean install() {

        boolean result = installed;

            if (installed) {
                result = installed;
            } else {

                SocketImplFactoryInstaller factory = new SocketImplFactoryInstaller();

                try {
                    // A trial instance is built first, so a TracedSocketImpl that fails to
                    // construct is caught before the factory is registered.
                    factory.createSocketImpl();

                    // The JDK accepts a socket factory only once per JVM. If one is already set,
                    // this throws, the catch runs, and the result stays false.
                    Socket.setSocketImplFactory(factory);

                    installed = true;
                    result = true;
                } catch (Throwable e) {
                    result = installed;
                }
            }

        return result;
    }

    @Override
    public SocketImpl createSocketImpl() {
        return new TracedSocketImpl();
    }
}
