package com.rennoria.sdk.error;

import com.rennoria.sdk.agent.business.entity.NetworkCustomEventBean.ErrorOccurrentProcess;
import com.rennoria.sdk.metrics.NetworkRequestData;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Tells where a request failed from what it threw.
 */
public final class ErrorParser {
    private ErrorParser() {
    }

    /**
     * The stage (an ErrorOccurrentProcess value) the throwable or one of its causes points to: the
     * host lookup, the connect, the TLS handshake, or else the exchange of request and response.
     * The request data, when given, keeps it in retryCount, the field HttpRequester reads it from.
     */
    public static int parse(Throwable throwable, NetworkRequestData data) {
        ErrorOccurrentProcess stage = ErrorOccurrentProcess.RESPONSE;
        for (Throwable t = throwable; t != null; t = t.getCause() == t ? null : t.getCause()) {
            if (t instanceof UnknownHostException) {
                stage = ErrorOccurrentProcess.DNS;
                break;
            }
            if (t instanceof ConnectException || t instanceof NoRouteToHostException || t instanceof PortUnreachableException) {
                stage = ErrorOccurrentProcess.CONNECT;
                break;
            }
            if (t instanceof SSLException) {
                stage = ErrorOccurrentProcess.SSL;
                break;
            }
        }
        if (data != null) {
            data.setRetryCount(stage.value());
        }
        return stage.value();
    }
}
