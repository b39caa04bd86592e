package com.rennoria.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caltano.constructionwaste.driver.handler.UserHandler;
import com.caltano.constructionwaste.driver.net.APIInstance;
import com.caltano.constructionwaste.driver.net.resp.LoginRsp;
import com.caltano.constructionwaste.driver.ui.main.MainActivity;
import com.caltano.constructionwaste.driver.ui.main.MainFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import rum.CollectorServer;

/**
 * What the SDK test classes share: the app started for a logged-in driver against the stand-in
 * collector, the collector's uploaded events, and waits. Each class has a sandbox of its own, and
 * with it its own copy of this class.
 */
public final class SdkRig {
    private static CollectorServer collector;

    private SdkRig() {
    }

    /** Starts the sandbox's collector stand-in on a free port, its config asking for user info. */
    public static CollectorServer startCollector() throws IOException {
        collector = CollectorServer.start(0);
        collector.config().getAsJsonObject("mc").addProperty("ui", 1);
        return collector;
    }

    /**
     * Serves the app's API (car A12345 bound, lists empty, other data null; answer, if given, may
     * answer a path first), points the app at it and keeps a logged-in driver.
     */
    public static void serveAppApi(Function<String, MockResponse> answer) throws IOException {
        MockWebServer api = new MockWebServer();
        api.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                MockResponse special = answer == null ? null : answer.apply(path);
                if (special != null) {
                    return special;
                }
                return ok(path.contains("bindCar") ? "{\"id\":1,\"carNo\":\"A12345\",\"weight\":5,\"containerSize\":8,\"carType\":1}"
                        : path.contains("getWaitList") || path.contains("car/list") ? "{\"rows\":[],\"total\":0}"
                        : path.contains("ist") ? "[]" : "null");
            }
        });
        api.start();
        APIInstance.baseUrl = api.url("/").toString();
        UserHandler.INSTANCE.putUser(new LoginRsp("token-1", "2099-01-01"), "13800000000");
    }

    /** The app API's answer carrying that data. */
    public static MockResponse ok(String data) {
        return new MockResponse().setHeader("Content-Type", "application/json")
                .setBody("{\"status\":200,\"message\":\"ok\",\"data\":" + data + "}");
    }

    /**
     * Starts MainActivity, and through it the SDK, against the collector started; returns once the
     * collector has handed out its config.
     */
    public static ActivityController<MainActivity> startApp() throws InterruptedException {
        MainFragment.rumConfigAddress = collector.url("/RUM/config");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !collector.received("config").isEmpty());
        return main;
    }

    /** The events of every upload the collector took, those linked under others (revts) included. */
    public static List<JsonObject> events(Predicate<JsonObject> match) {
        List<JsonObject> found = new ArrayList<>();
        for (CollectorServer.Received r : collector.received("upload")) {
            collect(r.json.getAsJsonObject().getAsJsonArray("evs"), match, found);
        }
        return found;
    }

    private static void collect(JsonArray events, Predicate<JsonObject> match, List<JsonObject> found) {
        for (JsonElement element : events == null ? new JsonArray() : events) {
            JsonObject event = element.getAsJsonObject();
            if (match.test(event)) {
                found.add(event);
            }
            collect(event.getAsJsonArray("revts"), match, found);
        }
    }

    /** Waits for the first uploaded event that matches. */
    public static JsonObject waitForEvent(Predicate<JsonObject> match) throws InterruptedException {
        return waitForValue(() -> events(match).stream().findFirst().orElse(null));
    }

    /** Whether the event is of that kind ("k") with a payload ("v") that matches. */
    public static boolean is(JsonObject event, String kind, Predicate<JsonObject> payload) {
        return kind.equals(event.get("k").getAsString()) && payload.test(event.getAsJsonObject("v"));
    }

    /** Waits until the condition holds; see waitForValue. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitForValue(() -> condition.getAsBoolean() ? Boolean.TRUE : null);
    }

    /**
     * Waits for a value, up to 30 s of real time (the sandbox's clocks are Robolectric's, so the
     * sleeps are counted), while the main looper, and with it the SDK's clock, runs on by 100 ms steps.
     */
    public static <T> T waitForValue(Supplier<T> value) throws InterruptedException {
        T found = value.get();
        for (int slept = 0; found == null && slept < 30_000; slept += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            found = value.get();
        }
        assertTrue("timed out", found != null);
        return found;
    }
}
