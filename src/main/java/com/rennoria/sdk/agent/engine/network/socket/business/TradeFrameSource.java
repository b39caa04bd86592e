/*
 * Contract for an object that exposes a SocketLink and accepts FrameData records;
 * SocketLinkResolver checks a socket's impl against it.
 */
package com.rennoria.sdk.agent.engine.network.socket.business;

import com.rennoria.sdk.metrics.FrameData;
import com.rennoria.sdk.metrics.SocketLink;

public interface TradeFrameSource {
    SocketLink getSocketLink();
    void recordFrameData(FrameData frameData);
}
