package com.rennoria.sdk.agent.engine.network.okhttp3.external;

import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.error.ErrorParser;
import com.rennoria.sdk.metrics.FrameData;
import com.rennoria.sdk.netmonitor.DataDispatcher;
import com.rennoria.sdk.netmonitor.TraceConfigManager;
import com.rennoria.sdk.t.ByteCountEvent;
import com.rennoria.sdk.t.StreamListener;
import com.rennoria.sdk.u.CountingInputStream;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Okio;

/**
 * Application interceptor: opens a FrameData for each call (found by the network interceptor
 * through the call's identity hash, and handed to the DNS wrapper), adds the configured trace
 * headers, and dispatches the frame when the response body has been read or the call failed.
 */
public class OkHttp3Interceptor implements Interceptor {
    private static final Map<Integer, FrameData> FRAMES = new ConcurrentHashMap<>();
    private final Okhttp3Dns dns;

    public OkHttp3Interceptor(Okhttp3Dns dns) {
        this.dns = dns;
    }

    public static FrameData getFrameData(int callHash) {
        return FRAMES.get(callHash);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // When disabled, the request goes on unchanged: no trace headers and no frame.
        if (!DataDispatcher.getInstance().isEnabled()) {
            return chain.proceed(chain.request());
        }
        Request.Builder traced = chain.request().newBuilder();
        // Headers are chosen by the original URL; header() replaces any header of the same name.
        for (Map.Entry<String, String> header : TraceConfigManager.getInstance().getTraceHeaders(chain.request().url().toString()).entrySet()) {
            traced.header(header.getKey(), header.getValue());
        }
        Request request = traced.build();
        final FrameData frame = new FrameData();
        frame.url = request.url().toString();
        frame.method = request.method();
        frame.setHost(request.url().host());
        frame.setPort(request.url().port());
        frame.setProtocol(request.url().scheme());
        frame.setId(UUID.randomUUID().toString());
        frame.setStartTime(ConfigManager.currentTime());
        // The network interceptor looks the frame up by this same identity hash of the call.
        int key = System.identityHashCode(chain.call());
        FRAMES.put(key, frame);
        if (dns != null) {
            dns.setRequestInfo(frame);
        }
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException | RuntimeException e) {
            fail(frame, e);
            throw e;
        } finally {
            // The frame can be found only while the chain runs, whether it returned or threw. This
            // keeps a later call with a repeated hash from finding a stale frame.
            FRAMES.remove(key);
        }
        frame.statusCode = response.code();
        frame.responseStartTime = ConfigManager.currentTime();
        ResponseBody body = response.body();
        // With no body there is nothing to count, so the frame is finished and dispatched now.
        if (body == null) {
            frame.complete();
            DataDispatcher.getInstance().dispatch(frame);
            return response;
        }
        MediaType type = body.contentType();
        // Only type and subtype are kept, for example "application/json"; parameters such as
        // charset are dropped.
        frame.resourceType = type == null ? null : type.type() + "/" + type.subtype();
        // From here the frame is dispatched only when the app reads the body to its end or the
        // read fails.
        CountingInputStream counted = new CountingInputStream(new StreamListener() {
            @Override
            public void onComplete(ByteCountEvent event) {
                frame.receivedBytes = event.getByteCount();
                frame.complete();
                DataDispatcher.getInstance().dispatch(frame);
            }

            @Override
            public void onError(ByteCountEvent event) {
                frame.receivedBytes = event.getByteCount();
                fail(frame, event.getException());
            }
        }, body.byteStream());
        counted.setFrameData(frame);
        // The new body keeps the original type and length (-1 when unknown), so callers see the
        // same headers for the content.
        return response.newBuilder()
                .body(ResponseBody.create(Okio.buffer(Okio.source(counted)), type, body.contentLength()))
                .build();
    }

    private static void fail(FrameData frame, Exception e) {
        frame.errorMsg = e.toString();
        frame.errorStage = ErrorParser.parse(e, null);
        frame.complete();
        DataDispatcher.getInstance().dispatch(frame);
    }
}
