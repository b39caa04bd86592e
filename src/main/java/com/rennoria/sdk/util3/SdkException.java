/*
 * Checked exception for SDK errors carrying a message, a cause or both. The message-only
 * constructor passes a null cause.
 */
package com.rennoria.sdk.util3;

public final class SdkException extends Exception {

    public SdkException(String message, Throwable cause) {
        super(message, cause);
    }

    public SdkException(String message) {
        this(message, null);
    }

    public SdkException(Throwable cause) {
        super(cause);
    }
}
