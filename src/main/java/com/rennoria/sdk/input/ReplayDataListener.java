/*
 * Receiver for each SessionReplayData that SessionReplayEngine dispatches; it is called while the
 * engine holds its read lock.
 */
package com.rennoria.sdk.input;

public interface ReplayDataListener {
    void onReplayData(SessionReplayData sessionReplayData);
}
