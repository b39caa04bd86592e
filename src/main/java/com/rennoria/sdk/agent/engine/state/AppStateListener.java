package com.rennoria.sdk.agent.engine.state;

import com.rennoria.sdk.agent.business.entity.AppStateData;

/**
 * Told when the app goes to the background or comes back to the foreground.
 */
public interface AppStateListener {
    /**
     * Called once per change, outside the engine's own lock but under its services read lock.
     */
    void onAppStateChanged(AppStateData state);
}
