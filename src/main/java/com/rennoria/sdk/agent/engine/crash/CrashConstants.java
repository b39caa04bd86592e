/*
 * Package-private class that declares only an empty package-private constructor.
 */
package com.rennoria.sdk.agent.engine.crash;

class CrashConstants {
    CrashConstants(){}
}
