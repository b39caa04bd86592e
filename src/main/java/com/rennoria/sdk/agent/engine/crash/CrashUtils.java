/*
 * Package-private final class in the crash package with no declared members.
 */
package com.rennoria.sdk.agent.engine.crash;

final class CrashUtils {
}
