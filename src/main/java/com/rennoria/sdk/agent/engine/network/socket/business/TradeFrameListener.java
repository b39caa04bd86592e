/*
 * Callback interface through which a FrameData record is handed to a listener.
 */
package com.rennoria.sdk.agent.engine.network.socket.business;

import com.rennoria.sdk.metrics.FrameData;

public interface TradeFrameListener {
    void onTradeFrame(FrameData frameData);
}
