package com.rennoria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caltano.constructionwaste.driver.handler.UserHandler;
import com.caltano.constructionwaste.driver.net.APIInstance;
import com.caltano.constructionwaste.driver.net.resp.LoginRsp;
import com.caltano.constructionwaste.driver.ui.main.MainActivity;
import com.caltano.constructionwaste.driver.ui.main.MainFragment;
import com.google.gson.JsonObject;
import com.rennoria.sdk.agent.RennoRia;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.config.SdkManager;

import java.time.Duration;
import java.util.Collections;
import java.util.function.Predicate;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rum.CollectorServer;

/**
 * The monitoring SDK's core, started by the app (MainFragment.initTools of a logged-in driver) against
 * the stand-in collector. The SDK is one per process, so the class runs in a sandbox of its own and
 * the first test's setup starts it for all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.rennoria.sdk")
public class SdkCoreTest {
    private static CollectorServer collector;
    private static MockWebServer api;

    @Before
    public void startSdkFromApp() throws Exception {
        if (ConfigManager.getInstance().isStarted()) {
            return;
        }
        collector = CollectorServer.start(0);
        collector.config().getAsJsonObject("mc").addProperty("ui", 1);
        api = new MockWebServer();
        api.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                String data = path.contains("bindCar") ? "{\"id\":1,\"carNo\":\"A12345\",\"weight\":5,\"containerSize\":8,\"carType\":1}"
                        : path.contains("getWaitList") || path.contains("car/list") ? "{\"rows\":[],\"total\":0}"
                        : path.contains("ist") ? "[]" : "null";
                return new MockResponse().setBody("{\"status\":200,\"message\":\"ok\",\"data\":" + data + "}");
            }
        });
        api.start();
        APIInstance.baseUrl = api.url("/").toString();
        MainFragment.rumConfigAddress = collector.url("/RUM/config");
        UserHandler.INSTANCE.putUser(new LoginRsp("token-1", "2099-01-01"), "13800000000");
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> collector.received("config").size() > 0);
    }

    @Test
    public void startsFromAppAndAppliesConfigFromStandIn() throws Exception {
        CollectorServer.Received request = collector.received("config").get(0);
        assertTrue(request.query, request.query.contains("ai=YOUR_RUM_APP_ID"));
        waitFor(() -> collector.url("/RUM/upload").equals(SdkManager.getInstance().getDataManager().configState.mUploadAddress));
    }

    @Test
    public void userIdExtraInfoAndAttributesReachAnUpload() throws Exception {
        RennoRia.setUserID("driver-7");
        RennoRia.setExtraInfo("plate A12345");
        RennoRia.addEventAttributes(Collections.singletonMap("plan", "gold"), null);
        RennoRia.setUserExtraInfos(Collections.singletonMap("car", "truck"));

        JsonObject upload = waitForUpload(u -> u.toString().contains("\"car\":\"truck\""));
        JsonObject event = upload.getAsJsonArray("evs").get(0).getAsJsonObject();
        assertEquals("userchange", event.get("k").getAsString());
        assertEquals("driver-7", event.getAsJsonObject("v").get("ui").getAsString());
        JsonObject user = upload.getAsJsonObject("uis").getAsJsonObject(event.get("uk").getAsString());
        assertEquals("driver-7", user.get("ui").getAsString());
        assertEquals("plate A12345", user.get("ei").getAsString());
        JsonObject attributes = upload.getAsJsonObject("eas").getAsJsonObject(event.get("ak").getAsString());
        assertEquals("gold", attributes.get("plan").getAsString());
    }

    @Test
    public void failedUploadIsKeptAndSentAgain() throws Exception {
        RennoRia.setUserID("driver-7");
        collector.failUploads(1);
        RennoRia.setUserExtraInfos(Collections.singletonMap("trip", 3));

        waitFor(() -> collector.refused().size() > 0);
        String refusedId = collector.refused().get(collector.refused().size() - 1);
        waitForUpload(u -> u.toString().contains("\"trip\":3"));
        assertTrue(collector.received("upload").stream().anyMatch(r -> refusedId.equals(r.requestId)));
    }

    private static JsonObject waitForUpload(Predicate<JsonObject> match) throws InterruptedException {
        JsonObject[] found = new JsonObject[1];
        waitFor(() -> {
            for (CollectorServer.Received r : collector.received("upload")) {
                if (match.test(r.json.getAsJsonObject())) {
                    found[0] = r.json.getAsJsonObject();
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Waits up to 15 s of the SDK's clock, which (Robolectric's) moves only as the main looper idles.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
