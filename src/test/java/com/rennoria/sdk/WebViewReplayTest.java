package com.rennoria.sdk;

import static com.rennoria.sdk.SdkRig.waitFor;
import static com.rennoria.sdk.SdkRig.waitForEvent;
import static com.rennoria.sdk.SdkRig.waitForValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.caltano.constructionwaste.driver.R;
import com.caltano.constructionwaste.driver.Rig;
import com.caltano.constructionwaste.driver.ui.main.MainActivity;
import com.caltano.constructionwaste.driver.ui.widget.PrivacyWebDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rennoria.sdk.activity.ActivityEventManager;
import com.rennoria.sdk.agent.business.entity.EventBean;
import com.rennoria.sdk.agent.engine.webview.BridgeDispatcher;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.events.EventHub;
import com.rennoria.sdk.info.BytesEncoder;
import com.rennoria.sdk.lifecycle.ActivityLifecycleManager;
import com.rennoria.sdk.scroll.ViewScrollTracker;
import com.rennoria.sdk.sessionreplay.SessionReplayService;
import com.rennoria.sdk.util3.ContextProvider;
import com.rennoria.sdk.util3.FileUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import rum.CollectorServer;

/**
 * The SDK's web views (the app's PrivacyWebDialog gets the web agent, and what a page sends through
 * the bridge is uploaded) and session replay (the app's screens and touches recorded into packages,
 * uploaded when the configured trigger fires), with the SDK started by the app (a logged-in
 * driver's MainActivity) against the stand-in collector. The class has a sandbox of its own (the
 * second package only makes its key differ), and session replay one with real pixels: Robolectric
 * clears the SDK threads' timers between the tests of a sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.rennoria.sdk", "webreplay"})
public class WebViewReplayTest {
    private static CollectorServer collector;
    private static ActivityController<MainActivity> main;
    private static long sdkStarted;

    @Before
    public void startSdkFromApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (ConfigManager.getInstance().isStarted()) {
            // Robolectric gives each test a new Application; the SDK follows the app's activities on it.
            app.registerActivityLifecycleCallbacks(ActivityEventManager.getInstance());
            app.registerActivityLifecycleCallbacks(ActivityLifecycleManager.getInstance());
            return;
        }
        collector = SdkRig.startCollector();
        collector.config().add("srp", JsonParser.parseString("{\"us\": [\"lag\"], \"fps\": 1, \"mci\": 1, \"uc\": 6, \"acu\": true}"));
        Rig.INSTANCE.logIn(Rig.INSTANCE.startServer(), "13800000001");
        main = SdkRig.startApp();
        waitFor(() -> ConfigManager.configVersion > 0);
        sdkStarted = SystemClock.uptimeMillis();
    }

    @Test
    public void pageInPrivacyWebDialogGetsTheAgentAndItsBridgeEventsAreUploaded() throws Exception {
        main.get().findViewById(R.id.feature_about).performClick();
        PrivacyWebDialog dialog = waitForValue(() -> find(main.get().getSupportFragmentManager(), PrivacyWebDialog.class));
        WebView web = dialog.getViewBinding().webview;
        // The page has loaded: the web view tells its chrome client.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js.startsWith(ContextProvider.readAssetFile("bonreeAgent.web.js")));
        assertTrue(js, js.contains("BonreeClient.BonreeStart({\"webviewID\":" + web.hashCode() + ","));

        // Past the web service's first flush, so these arrive with the flush timer it re-armed.
        idle(sdkStarted + 31_000 - SystemClock.uptimeMillis());
        BridgeDispatcher page = (BridgeDispatcher) shadowOf(web).getJavascriptInterface("rennoriaBridge");
        page.dispatch(batch("action", "{\"t\":1,\"n\":\"同意协议\",\"i\":\"click\"}"), web.hashCode());
        page.dispatch(batch("userchange", "{\"ui\":\"web-driver\",\"c\":1,\"i\":{}}"), web.hashCode());
        page.dispatch("{\"type\":\"pageperformance\",\"data\":{\"url\":\"https://p.example/a\",\"pvid\":\"p1\",\"dl\":120,\"lee\":300}}", web.hashCode());
        page.dispatch(batch("jserror", "{\"msg\":\"boom\",\"file\":\"a.js\",\"line\":3}"), web.hashCode());
        idle(30_000);

        waitForEvent(e -> is(e, "action") && "同意协议".equals(info(e).get("n").getAsString()));
        waitForEvent(e -> is(e, "userchange") && "web-driver".equals(info(e).get("ui").getAsString()));
        JsonObject h5 = info(waitForEvent(e -> is(e, "h5")));
        assertEquals("https://p.example/a", h5.get("ru").getAsString());
        assertEquals(120, h5.getAsJsonObject("wpt").get("dl").getAsInt());
        JsonObject error = info(waitForEvent(e -> is(e, "jserror")));
        assertEquals("boom", error.get("msg").getAsString());
        assertEquals(3, error.get("line").getAsInt());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screensAndTouchesAreRecordedMaskedAndUploadedOnTheLagTrigger() throws Exception {
        main.pause().resume();
        View decor = main.get().getWindow().getDecorView();
        touch(decor, MotionEvent.ACTION_DOWN, 150, 300);
        touch(decor, MotionEvent.ACTION_MOVE, 150, 250);
        touch(decor, MotionEvent.ACTION_UP, 150, 200);
        // A view scrolls half a second after the screen was taken, too soon for the frame rate (1 a
        // second); the window's tree observer tells of it (Robolectric draws no frame to do so).
        idle(500);
        ViewScrollTracker.getInstance().onScrollChanged();
        // Past the upload interval (6 s).
        idle(7_000);
        assertTrue("uploaded before the trigger", collector.received("replay").isEmpty());

        // A lag, as the lag service records it.
        EventHub.applyFilters(EventHub.EventType.LAG, new EventBean());
        waitFor(() -> !collector.received("replay").isEmpty());
        CollectorServer.Received sent = collector.received("replay").get(0);
        JsonArray swipe = decode(sent.parts.get("event")).getAsJsonObject().getAsJsonArray("msd").get(0)
                .getAsJsonObject().getAsJsonArray("l");
        assertEquals("[{\"x\":150.0,\"y\":300.0},{\"x\":150.0,\"y\":200.0}]", swipe.toString());
        // The screen is still taken each second after that: the last frame is from the package's last seconds.
        JsonArray frames = decode(sent.parts.get("image")).getAsJsonArray();
        long lastFrame = frames.get(frames.size() - 1).getAsJsonObject().get("to").getAsLong();
        assertTrue(Long.parseLong(new String(sent.parts.get("ud"), StandardCharsets.UTF_8)) - lastFrame < 3_000_000);
        String image = decode(sent.parts.get("image")).getAsJsonArray().get(0).getAsJsonObject().get("i").getAsString();
        byte[] webp = Base64.decode(image.substring("data:Image/webp;base64,".length()), Base64.DEFAULT);
        Bitmap frame = BitmapFactory.decodeByteArray(webp, 0, webp.length);
        // The search box (an edit text, level 2) is masked black; the page around it is not.
        Rect search = new Rect();
        main.get().findViewById(R.id.search).getGlobalVisibleRect(search);
        assertTrue(isDark(frame.getPixel(search.centerX(), search.centerY())));
        assertTrue(isDark(frame.getPixel(search.left + 2, search.top + 2)));
        assertFalse(isDark(frame.getPixel(search.centerX(), search.bottom + 8)));
    }

    @Test
    public void cachedPackagesStopAtARejectedOneAndPassOverOnesGoneFromDisk() throws Exception {
        // Two packages an earlier run left, its session flagged for upload; each start scans them.
        File replays = new File(ContextProvider.getContext().getFilesDir(), "sessionReplay");
        for (String name : new String[]{"deviceInfo", "1/deviceInfo", "1/touchEvent", "1/1.image", "2/deviceInfo", "2/touchEvent", "2/2.image"}) {
            File file = new File(replays, "earlier-run/" + name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), (name.endsWith("/deviceInfo") ? "{\"s\":\"earlier-run\",\"v\":\"1\"}" : "{}").getBytes(StandardCharsets.UTF_8));
        }
        int sent = collector.received("replay").size();
        collector.rejectReplays(1);
        SessionReplayService.getInstance().start();
        waitFor(() -> collector.refused().size() == 1);
        Thread.sleep(2_000);
        assertEquals("sent past the rejected package", sent, collector.received("replay").size());

        // The rejected package, still queued, is gone from disk by the next start.
        String rejected = collector.refused().get(0);
        for (File session : replays.listFiles()) {
            for (File pack : session.listFiles()) {
                if (UUID.nameUUIDFromBytes(pack.getAbsolutePath().getBytes()).toString().equals(rejected)) {
                    FileUtil.deleteRecursively(pack);
                }
            }
        }
        SessionReplayService.getInstance().start();
        waitFor(() -> collector.received("replay").size() > sent);
    }

    private static String batch(String type, String value) {
        return "{\"type\":\"" + type + "\",\"data\":{\"" + type + "\":[{\"k\":\"" + type + "\",\"v\":" + value + "}]}}";
    }

    private static JsonElement decode(byte[] part) {
        return JsonParser.parseString(new String(BytesEncoder.encode(part), StandardCharsets.UTF_8));
    }

    private static boolean isDark(int pixel) {
        return Color.red(pixel) < 40 && Color.green(pixel) < 40 && Color.blue(pixel) < 40;
    }

    private static void touch(View decor, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T found = find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean is(JsonObject event, String type) {
        return type.equals(event.get("k").getAsString());
    }

    private static JsonObject info(JsonObject event) {
        return event.getAsJsonObject("v");
    }

    /**
     * Runs the main looper for that long of the SDK's clock, in quarter seconds, with real time
     * for the SDK's threads between them.
     */
    private static void idle(long millis) throws InterruptedException {
        for (long i = 0; i < millis; i += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
    }
}
