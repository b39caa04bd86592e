/*
 * Records per-call network details for a request after OkHttp has fully handled it. It first lets
 * the chain proceed. It then finds the FrameData kept for this call, using the call's identity
 * hash as the key. It merges the request headers into that FrameData, hands the FrameData to the
 * connection's socket, and stores the response headers. Each step is wrapped so that a failure is
 * only logged, and the response is returned unchanged.
 */
package com.rennoria.sdk.agent.engine.network.okhttp3.external;

import com.rennoria.sdk.agent.engine.network.socket.business.TradeFrameListener;
import com.rennoria.sdk.agent.engine.network.socket.business.TradeFrameSource;
import com.rennoria.sdk.log.AgentLog;
import com.rennoria.sdk.util.MapUtil;
import com.rennoria.sdk.util3.ReflectUtil;
import com.rennoria.sdk.metrics.FrameData;

import java.io.IOException;
import java.net.Socket;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Response;

public class OkHttp3NetworkInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // Proceeding first means recording happens only after the exchange succeeds; an
        // IOException from proceed propagates and nothing is recorded.
        Response response = chain.proceed(chain.request());

        int callHash = 0;
        try {
            // The identity hash of the Call is the lookup key for OkHttp3Interceptor.getFrameData;
            // if chain.call() throws, the key stays 0.
            callHash = System.identityHashCode(chain.call());
        } catch (Throwable e) {
        }
        try {
            FrameData frameData = OkHttp3Interceptor.getFrameData(callHash);
            if (frameData != null && chain.request() != null) {
                Headers headers = chain.request().headers();
                if (headers != null && headers.size() > 0) {
                    if (headers != null) {
                        try {
                            // Existing headers are merged, not replaced; a name already present is
                            // overwritten, and headers.get keeps only one value for a repeated
                            // name.
                            Map<String, String> currentHeaders = frameData.requestHeaders;
                            if (currentHeaders == null) {
                                currentHeaders = new LinkedHashMap<>();
                                frameData.setRequestHeaders(currentHeaders);
                            }
                            for (String key : headers.names()) {
                                currentHeaders.put(key, headers.get(key));
                            }
                            frameData.applyRequestHeaders(currentHeaders);
                            // LinkedHashMap keeps insertion order, so the text has one "name:
                            // value" line per entry, for example "Host: a\nAccept: b\n".
                            Iterator<String> it = currentHeaders.keySet().iterator();
                            StringBuilder headerStr = new StringBuilder();
                            while (it.hasNext()) {
                                String currentKey = it.next();
                                headerStr.append(currentKey).append(": ").append(currentHeaders.get(currentKey)).append("\n");
                            }
                            frameData.setRequestHeaderText(headerStr.toString());
                        } catch (Throwable e) {
                            AgentLog.error("parse request failed:", e);
                        }
                    }
                }
            }

            if (frameData != null && chain != null && chain.connection() != null) {
                Socket socket = chain.connection().socket();
                if (socket != null && frameData != null) {
                    try {
                        // A socket that implements TradeFrameListener receives the FrameData
                        // directly. Otherwise reflection reads the socket's "socket" field and
                        // then that object's "impl". If that yields null, it reads the socket's
                        // own "impl" field instead.
                        if (socket instanceof TradeFrameListener) {
                            ((TradeFrameListener) socket).onTradeFrame(frameData);
                        } else {
                            Object realSocket = null;
                            try {
                                Object delegate = ReflectUtil.getFieldValue(socket, "socket");
                                realSocket = ReflectUtil.getFieldValue(delegate, "impl");
                            } catch (Throwable e) {
                            }
                            if (realSocket == null) {
                                realSocket = ReflectUtil.getFieldValue(socket, "impl");
                            }
                            if (realSocket instanceof TradeFrameSource) {
                                ((TradeFrameSource) realSocket).recordFrameData(frameData);
                            }
                        }
                    } catch (Throwable throwable) {
                        // Only logged at debug, so the response headers are still recorded after a
                        // socket failure.
                        AgentLog.debug("network error: " + throwable);
                    }
                }
            }

            if (frameData != null && response.headers() != null && response.headers().size() > 0) {
                // The multimap is collapsed to a single value per name by MapUtil; if that yields
                // null, the response headers are left unset.
                Map<String, String> map = MapUtil.toSingleValueMap(response.headers().toMultimap());
                if (map != null) {
                    frameData.responseHeaders = map;
                    frameData.setResponseHeaderText(response.headers().toString());
                }
            }
        } catch (Throwable e) {
            AgentLog.debug("networkInterception:" + e);
        }
        // The response is returned as received, whatever happened during recording.
        return response;
    }
}
