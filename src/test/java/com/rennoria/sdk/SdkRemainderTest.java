package com.rennoria.sdk;

import static com.rennoria.sdk.SdkRig.events;
import static com.rennoria.sdk.SdkRig.is;
import static com.rennoria.sdk.SdkRig.waitFor;
import static com.rennoria.sdk.SdkRig.waitForValue;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rennoria.sdk.agent.engine.webview.RennoRiaCustomInterfaceBridge;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.util3.EcbCipher;
import com.rennoria.sdk.webevent.EventSink;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rum.CollectorServer;

/**
 * The SDK's remote instructions and custom events, with the SDK started by the app (a logged-in
 * driver's MainActivity) against the stand-in collector, whose config sets an encryption key and
 * instructs two probes and two file uploads. The SDK is one per process: the class has a sandbox of
 * its own (the second, empty, package only makes its key differ), and the first setup starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.rennoria.sdk", "sdkremainder"})
public class SdkRemainderTest {
    private static CollectorServer collector;
    private static byte[] content;
    private static String path;
    private static String closedUrl;

    @Before
    public void startSdkFromApp() throws Exception {
        if (ConfigManager.getInstance().isStarted()) {
            return;
        }
        collector = SdkRig.startCollector();
        // Two 10 KiB chunks, the second short, ending in a part of a 16-byte block.
        content = new byte[10240 + 50];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 7);
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "trip.log");
        Files.write(file.toPath(), content);
        path = file.getPath();
        try (ServerSocket socket = new ServerSocket(0)) {
            closedUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/probe";
        }
        JsonObject config = collector.config();
        config.addProperty("ek", "sixteen-byte-key");
        config.addProperty("em", "ecb");
        config.add("ins", JsonParser.parseString("[{\"t\":\"http\",\"u\":\"" + collector.url("/RUM/probe")
                + "\",\"m\":\"GET\",\"h\":{\"X-Probe\":\"1\"},\"to\":5,\"ds\":4096},"
                + "{\"t\":\"http\",\"u\":\"" + collector.url("/RUM/probe") + "?post\",\"m\":\"POST\",\"b\":\"ping\",\"to\":5,\"ds\":4096},"
                + "{\"t\":\"http\",\"u\":\"" + closedUrl + "\",\"m\":\"GET\",\"to\":5,\"ds\":4096},"
                + "{\"t\":\"file\",\"u\":\"" + collector.url("/RUM/file") + "\",\"fp\":\"" + path + "\"},"
                + "{\"t\":\"file\",\"u\":\"" + collector.url("/RUM/file") + "\",\"fp\":\"" + path + ".missing\"}]"));
        SdkRig.serveAppApi(null);
        SdkRig.startApp();
    }

    @Test
    public void instructedProbeAndEncryptedUploadReachStandIn() throws Exception {
        waitFor(() -> !collector.received("file").isEmpty());
        assertArrayEquals(content, collector.received("file").get(0).parts.get("decrypted"));
        assertEquals(path, waitForEvent("instruction", v -> v.has("fp")).get("fp").getAsString());

        JsonObject probe = waitForEvent("instruction", v -> v.has("u") && v.get("u").getAsString().endsWith("/RUM/probe"));
        assertEquals(1, collector.received("probe").stream().filter(r -> r.query == null).count());
        assertEquals(200, probe.get("ec").getAsInt());
        assertEquals("X-Probe: 1", probe.get("rqh").getAsString());
        assertEquals(Base64.getEncoder().encodeToString("probed the collector stand-in".getBytes(StandardCharsets.UTF_8)),
                probe.get("rsb").getAsString());
    }

    @Test
    public void postProbeSendsItsBody() throws Exception {
        JsonObject probe = waitForEvent("instruction", v -> v.has("u") && v.get("u").getAsString().endsWith("?post"));
        assertEquals(200, probe.get("ec").getAsInt());
        assertArrayEquals("ping".getBytes(StandardCharsets.UTF_8), collector.received("probe").stream()
                .filter(r -> "post".equals(r.query)).findFirst().get().parts.get("probe"));
    }

    @Test
    public void cipherUsedFromTwoThreadsKeepsEachCallersKey() throws Exception {
        byte[] block = "sixteen byte row".getBytes(StandardCharsets.UTF_8);
        AtomicBoolean wrong = new AtomicBoolean();
        Runnable[] users = new Runnable[2];
        for (int t = 0; t < 2; t++) {
            byte[] key = (t + "-sixteen-byte-k").getBytes(StandardCharsets.UTF_8);
            users[t] = () -> {
                for (int i = 0; i < 20000 && !wrong.get(); i++) {
                    byte[] sealed = EcbCipher.getInstance().encryptEcbNoPad(block, key);
                    wrong.compareAndSet(false, !Arrays.equals(block, EcbCipher.getInstance().decryptEcbWithKey(sealed, key)));
                }
            };
        }
        Thread other = new Thread(users[1]);
        other.start();
        users[0].run();
        other.join();
        assertFalse(wrong.get());
    }

    @Test
    public void failedProbeAndMissingFileReportTheirErrors() throws Exception {
        JsonObject probe = waitForEvent("instruction", v -> v.has("u") && v.get("u").getAsString().equals(closedUrl));
        assertEquals(2, probe.get("eop").getAsInt()); // the connect stage
        assertTrue(probe.get("em").getAsString().contains("Connect"));
        // The missing file's result holds no path.
        waitForEvent("instruction", v -> v.entrySet().isEmpty());
    }

    @Test
    public void customMetricFromPageReachesAnUpload() throws Exception {
        RennoRiaCustomInterfaceBridge.getInstance().setCustomMetric("loadTime", "42", "home");

        JsonObject metric = waitForEvent("custommetric", v -> true);
        assertEquals("loadTime", metric.get("n").getAsString());
        assertEquals(42, metric.get("v").getAsLong());
        assertEquals("home", metric.get("p").getAsString());
    }

    @Test
    public void customExceptionFromPageReachesAnUpload() throws Exception {
        RennoRiaCustomInterfaceBridge.getInstance().setCustomException("PaymentError", "card declined", "at pay.js:12");

        JsonObject crash = waitForEvent("crash", v -> v.get("ic").getAsBoolean());
        assertEquals("PaymentError", crash.get("n").getAsString());
        assertEquals("card declined", crash.get("m").getAsString());
        assertEquals("at pay.js:12", crash.get("s").getAsString());
    }

    @Test
    public void customSpeedTestFromPageReachesAnUpload() throws Exception {
        RennoRiaCustomInterfaceBridge.getInstance().setCustomSpeedTest("10.0.0.2",
                "[{\"ip\":\"10.0.0.2\",\"time\":12},{\"ip\":\"10.0.0.3\",\"time\":40}]");

        JsonObject test = waitForEvent("speedtest", v -> true);
        assertEquals("10.0.0.2", test.get("oi").getAsString());
        assertEquals(40, test.getAsJsonArray("sti").get(1).getAsJsonObject().get("time").getAsInt());
    }

    /**
     * The payload ("v") of the first uploaded event of the kind that matches. These events wait in
     * the web event sink for its flush, which the web service's timer sends every 30 s; Robolectric
     * empties the SDK threads' queues after each test, so the flush is sent here.
     */
    private static JsonObject waitForEvent(String kind, Predicate<JsonObject> match) throws InterruptedException {
        return waitForValue(() -> {
            Message flush = Message.obtain();
            flush.what = 3;
            EventSink.getInstance().dispatch(flush);
            return events(e -> is(e, kind, match)).stream().findFirst().map(e -> e.getAsJsonObject("v")).orElse(null);
        });
    }
}
