/*
 * Unchecked exception for trade-frame errors. The private two-argument constructor passes a null
 * cause to RuntimeException.
 */
package com.rennoria.sdk.agent.engine.network.socket.business;

public final class TradeException extends RuntimeException {

    private TradeException(final String message, final Throwable cause) {
        super(message, null);
    }

    public TradeException(final Throwable cause) {
        super(cause);
    }

    public TradeException(final String message) {
        this(message, (Throwable) null);
    }
}
