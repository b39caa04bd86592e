package com.rennoria.sdk.agent;

import static com.rennoria.sdk.SdkRig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.SystemClock;

import com.caltano.constructionwaste.driver.net.APIInstance;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rennoria.sdk.SdkRig;
import com.rennoria.sdk.agent.business.entity.NetworkCustomEventBean;
import com.rennoria.sdk.agent.business.entity.transfer.ConfigResponseBean;
import com.rennoria.sdk.agent.engine.external.TradeInstrumentation;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.netmonitor.DataDispatcher;
import com.rennoria.sdk.network.NetworkManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import nativeclass.NativeTradeClient;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import retrofit2.Retrofit;

import rum.CollectorServer;

/**
 * Network monitoring of the app's own requests, with the SDK started by the app (as in SdkCoreTest)
 * against the stand-in collector, whose config sets the capture, masking and ignore rules. The
 * SDK is one per process: "com.rennoria" gives this class a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.rennoria")
public class NetworkMonitoringTest {
    private static CollectorServer collector;

    @Before
    public void startSdkFromApp() throws Exception {
        if (ConfigManager.getInstance().isStarted()) {
            return;
        }
        // The JVM takes one socket factory: an earlier test class's SDK, in another sandbox, may have set it.
        ReflectionHelpers.setStaticField(Socket.class, "factory", null);
        collector = SdkRig.startCollector();
        collector.config().add("nc", JsonParser.parseString("{\"ch\":[\"Content-Type\",\"X-TenantId\",\"Authorization\",\"X-Trace\"],"
                + "\"mp\":[\"driverPhone\",\"X-TenantId\",\"Authorization\"],\"ih\":[\"ignored.example\"],\"bd\":[\"blocked.example\"],"
                + "\"te\":true,\"tc\":{\"utl\":[{\"k\":\"X-Trace\",\"v\":\"rennoria\"}]}}"));
        SdkRig.serveAppApi(path -> {
            if (path.contains("driverPhoneIsChange")) {
                SystemClock.sleep(40);
            }
            // No car is bound.
            return path.contains("order/detail") ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
                    : path.contains("bindCar") ? SdkRig.ok("null") : null;
        });
        SdkRig.startApp();
        waitFor(() -> DataDispatcher.getInstance().isEnabled());
    }

    @Test
    public void appRequestBecomesNetworkEventInUpload() throws Exception {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> APIInstance.INSTANCE.getInstance().getDriverPhoneIsChange("13912345678", continuation));

        JsonObject v = waitForEvent("network", e -> e.get("ru").getAsString().contains("driverPhoneIsChange"));
        assertTrue(v.get("ru").getAsString().endsWith("?driverPhone=***"));
        assertEquals("GET", v.get("m").getAsString());
        assertEquals(200, v.get("ec").getAsInt());
        assertTrue(v.get("ds").getAsLong() > 0);
        assertTrue(v.get("rst").getAsLong() >= 40_000);
        String sent = v.get("rh").getAsString();
        assertTrue(sent, sent.contains("X-TenantId: ***") && sent.contains("X-Trace: rennoria"));
        assertFalse(sent, sent.contains("User-Agent"));
        assertEquals("Content-Type: application/json\n", v.get("rsh").getAsString());
    }

    @Test
    public void appRequestOnNewConnectionCarriesItsConnectAndRequestTimes() throws Exception {
        // The app client (held by Retrofit, behind the service proxy), whose pool is emptied for each new connection.
        Retrofit retrofit = ReflectionHelpers.getField(Proxy.getInvocationHandler(APIInstance.INSTANCE.getInstance()), "this$0");
        // The SDK's clock is Robolectric's: it is kept moving while the requests run, so that a connect to this machine,
        // a few microseconds long, takes time on it; some connects of the 20 still fall between its steps.
        Thread clock = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                SystemClock.sleep(1);
            }
        });
        clock.start();
        try {
            for (int i = 0; i < 20; i++) {
                ((OkHttpClient) retrofit.callFactory()).connectionPool().evictAll();
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> APIInstance.INSTANCE.getInstance().getDriverPhoneIsChange("13912345678", continuation));
            }
        } finally {
            clock.interrupt();
            clock.join();
        }

        JsonObject v = waitForEvent("network", e -> e.get("ru").getAsString().contains("driverPhoneIsChange") && e.get("ct").getAsLong() > 0);
        // The request time holds the connect and the stand-in's 40 ms; plain http has no TLS to time.
        assertTrue(v.toString(), v.get("rt").getAsLong() >= v.get("ct").getAsLong() + 40_000);
        assertEquals(0, v.get("st").getAsLong());
    }

    @Test
    public void failedRequestCarriesItsError() throws Exception {
        try {
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> APIInstance.INSTANCE.getInstance().loadOrderDetail("7", continuation));
            fail("the server hung up");
        } catch (Exception expected) {
        }

        JsonObject v = waitForEvent("network", e -> e.get("ru").getAsString().contains("order/detail"));
        assertFalse(v.get("em").getAsString().isEmpty());
        assertEquals(NetworkCustomEventBean.ErrorOccurrentProcess.RESPONSE.value(), v.get("ep").getAsInt());
        assertEquals(0, v.get("ec").getAsInt());
    }

    @Test
    public void customNetworkEventIsReportedAndIgnoredHostsAreLeftOut() throws Exception {
        NetworkManager.getInstance().reportCustomNetwork(custom("http://ignored.example/a", 200));
        NetworkManager.getInstance().reportCustomNetwork(custom("https://cdn.blocked.example/b", 200));
        NetworkCustomEventBean bean = custom("https://pay.example/charge?driverPhone=139&id=5", 201);
        bean.setmDnsTimeUs(1200);
        bean.setmRequestHeader(Collections.singletonMap("Authorization", "secret"));
        NetworkManager.getInstance().reportCustomNetwork(bean);

        JsonObject v = waitForEvent("network", e -> e.get("ru").getAsString().contains("pay.example"));
        assertEquals("https://pay.example/charge?driverPhone=***&id=5", v.get("ru").getAsString());
        assertEquals("POST", v.get("m").getAsString());
        assertEquals(201, v.get("ec").getAsInt());
        assertEquals(1200, v.get("dt").getAsLong());
        assertEquals("Authorization: ***\n", v.get("rh").getAsString());
        for (CollectorServer.Received r : collector.received("upload")) {
            assertFalse(r.json.toString().contains("ignored.example") || r.json.toString().contains("blocked.example"));
        }
    }

    @Test
    public void samplingKeepsOnlyFailedRequestsAtRateZero() throws Exception {
        ConfigResponseBean.ModuleConfiguration.CollectionStrategy none = new ConfigResponseBean.ModuleConfiguration.CollectionStrategy();
        none.mSampleRate = 0;
        NetworkManager.setCollectionStrategy(none);
        try {
            NetworkManager.getInstance().reportCustomNetwork(custom("https://sampled.example/ok", 200));
            NetworkManager.getInstance().reportCustomNetwork(custom("https://sampled.example/broken", 503));
            waitForEvent("network", e -> e.get("ru").getAsString().endsWith("/broken"));
        } finally {
            NetworkManager.setCollectionStrategy(null);
        }
        for (CollectorServer.Received r : collector.received("upload")) {
            assertFalse(r.json.toString().contains("sampled.example/ok"));
        }
    }

    @Test
    public void finishedSpanBecomesSpanEvent() throws Exception {
        Span span = new Span("load-orders", "custom");
        span.startChild("parse", "json").setTag("rows", "3");
        span.setMetric("count", 3, Span.SpanMetricUnit.Byte);
        span.finish();

        JsonObject v = waitForEvent("span", e -> e.get("n").getAsString().equals("load-orders"));
        assertEquals(Span.SpanStatus.SPAN_STATUS_OK.getValue(), v.get("sta").getAsInt());
        JsonObject child = v.getAsJsonArray("sub").get(0).getAsJsonObject();
        assertEquals("parse", child.get("n").getAsString());
        assertEquals("rows", child.getAsJsonArray("tag").get(0).getAsJsonObject().get("k").getAsString());
        assertEquals("B", v.getAsJsonArray("m").get(0).getAsJsonObject().get("u").getAsString());
    }

    @Test
    public void rootFinishedWhileAnotherThreadStartsGrandchildrenFinishesWhole() throws Exception {
        List<Throwable> failed = new CopyOnWriteArrayList<>();
        for (int i = 0; i < 100; i++) {
            Span root = new Span("load-trips", "custom");
            Span child = root.startChild("parse", "json");
            AtomicInteger started = new AtomicInteger();
            Thread other = new Thread(() -> {
                while (child.startChild("row", "json") != null) {
                    started.incrementAndGet();
                }
            });
            other.setUncaughtExceptionHandler((thread, error) -> failed.add(error));
            other.start();
            while (started.get() < 20 && other.isAlive()) {
                Thread.yield();
            }
            root.finish();
            other.join();
        }
        assertEquals(Collections.emptyList(), failed);
        // Every finished root's report reaches an upload.
        waitFor(() -> SdkRig.events(e -> SdkRig.is(e, "span", v -> v.get("n").getAsString().equals("load-trips"))).size() == 100);
    }

    @Test
    public void tradeClientStartAndStopGiveTheClientsResultAndItsCallbackIsLetGo() throws Exception {
        Object callback = new Object();
        WeakReference<Object> held = new WeakReference<>(callback);
        TradeInstrumentation.SetCallback(new NativeTradeClient(), 7L, callback);
        assertEquals(0, TradeInstrumentation.Start(new NativeTradeClient(), 7L));
        assertEquals(0, TradeInstrumentation.Stop(new NativeTradeClient(), 7L));
        callback = null;
        for (int i = 0; i < 5 && held.get() != null; i++) {
            System.gc();
        }
        assertNull(held.get());
    }

    private static NetworkCustomEventBean custom(String url, int status) {
        NetworkCustomEventBean bean = new NetworkCustomEventBean();
        bean.setmRequestUrl(url);
        bean.setmMethod(NetworkCustomEventBean.HttpMethod.POST);
        bean.setmErrorCode(status);
        return bean;
    }

    /**
     * The payload of the first event of the type, at any depth of an upload, that matches.
     */
    private static JsonObject waitForEvent(String type, Predicate<JsonObject> match) throws InterruptedException {
        return SdkRig.waitForEvent(e -> SdkRig.is(e, type, match)).getAsJsonObject("v");
    }
}
