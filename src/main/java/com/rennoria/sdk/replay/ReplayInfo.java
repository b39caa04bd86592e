package com.rennoria.sdk.replay;

/**
 * What an orientation callback hands the recorder about the replay; no caller reads more of it
 * than its type.
 */
public final class ReplayInfo {
}
