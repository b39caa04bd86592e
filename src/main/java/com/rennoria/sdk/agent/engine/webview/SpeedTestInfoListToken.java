/*
 * Subclassing Gson's TypeToken captures List<SpeedTestInfo> as a full generic type, so Gson can
 * deserialize typed elements despite type erasure.
 */
package com.rennoria.sdk.agent.engine.webview;

import com.rennoria.sdk.agent.business.entity.SpeedTestInfo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class SpeedTestInfoListToken extends TypeToken<List<SpeedTestInfo>> {
    private RennoRiaCustomInterfaceBridge bridge;

    SpeedTestInfoListToken(RennoRiaCustomInterfaceBridge bridge) {
        this.bridge = bridge;
    }
}
