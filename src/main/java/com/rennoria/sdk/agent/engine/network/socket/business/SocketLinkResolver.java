/*
 * Finds the SocketLink behind a Socket by reading its private impl field through reflection.
 * Returns null when the impl is not a TradeFrameSource, and logs and returns null when reflection
 * fails.
 */
package com.rennoria.sdk.agent.engine.network.socket.business;

import com.rennoria.sdk.log.AgentLog;
import com.rennoria.sdk.metrics.SocketLink;
import com.rennoria.sdk.util3.ReflectUtil;

import java.net.Socket;
import java.net.SocketImpl;

public final class SocketLinkResolver {
    public static SocketLink findSocketLink(Socket socket) {
        SocketLink result = null;
        try {
            SocketImpl socketImpl = (SocketImpl) ReflectUtil.getFieldValue(socket, "impl");

            if (socketImpl instanceof TradeFrameSource) {
                result = ((TradeFrameSource) socketImpl).getSocketLink();
            }
        } catch (Throwable e) {
            AgentLog.error("SocketLink getSocketImpl error: " + e);
        }

        return result;
    }
}
