package com.rennoria.sdk;

import static com.rennoria.sdk.SdkRig.waitFor;
import static com.rennoria.sdk.SdkRig.waitForValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.rennoria.sdk.agent.RennoRia;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.config.SdkManager;
import com.rennoria.sdk.user.UserService;
import com.rennoria.sdk.util3.NonNullConcurrentMap;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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

    @Before
    public void startSdkFromApp() throws Exception {
        // The SDK and collector come from the first test's setup. Later tests only reuse them.
        if (ConfigManager.getInstance().isStarted()) {
            return;
        }
        collector = SdkRig.startCollector();
        SdkRig.serveAppApi(null);
        SdkRig.startApp();
        // One second of idling runs the startup work posted to the main looper before the first
        // test reads the config request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void startsFromAppAndAppliesConfigFromStandIn() throws Exception {
        CollectorServer.Received request = collector.received("config").get(0);
        assertTrue(request.query, request.query.contains("ai=YOUR_RUM_APP_ID"));
        // The upload address is set only once the config answer has been applied, so this polls
        // for it.
        waitFor(() -> collector.url("/RUM/upload").equals(SdkManager.getInstance().getDataManager().configState.mUploadAddress));
    }

    @Test
    public void userIdExtraInfoAndAttributesReachAnUpload() throws Exception {
        RennoRia.setUserID("driver-7");
        RennoRia.setExtraInfo("plate A12345");
        RennoRia.addEventAttributes(Collections.singletonMap("plan", "gold"), null);
        RennoRia.setUserExtraInfos(Collections.singletonMap("car", "truck"));

        // Earlier uploads may lack the user extras, so this waits for the one that carries "car".
        JsonObject upload = waitForUpload(u -> u.toString().contains("\"car\":\"truck\""));
        JsonObject event = upload.getAsJsonArray("evs").get(0).getAsJsonObject();
        assertEquals("userchange", event.get("k").getAsString());
        assertEquals("driver-7", event.getAsJsonObject("v").get("ui").getAsString());
        // User infos and attributes travel once per upload in maps. Events point into them by "uk"
        // and "ak".
        JsonObject user = upload.getAsJsonObject("uis").getAsJsonObject(event.get("uk").getAsString());
        assertEquals("driver-7", user.get("ui").getAsString());
        assertEquals("plate A12345", user.get("ei").getAsString());
        JsonObject attributes = upload.getAsJsonObject("eas").getAsJsonObject(event.get("ak").getAsString());
        assertEquals("gold", attributes.get("plan").getAsString());
    }

    @Test
    public void attributeMapLeavesOutNullValuesAndTheCallersMapAlone() {
        Map<String, Object> given = new HashMap<>();
        given.put("plan", "gold");
        given.put("car", null);
        // putAll must drop the null value rather than fail. The caller's map still holds both
        // entries afterwards.
        Map<String, Object> held = new NonNullConcurrentMap<>();
        held.putAll(given);
        assertEquals(Collections.singletonMap("plan", "gold"), held);
        assertEquals(2, given.size());
    }

    @Test
    public void failedUploadIsKeptAndSentAgain() throws Exception {
        RennoRia.setUserID("driver-7");
        // One upload is refused. The same request id must show up again among the received
        // uploads, so the batch is resent and not rebuilt.
        collector.failUploads(1);
        RennoRia.setUserExtraInfos(Collections.singletonMap("trip", 3));

        waitFor(() -> collector.refused().size() > 0);
        // The last refused id is the one from this test's failed upload.
        String refusedId = collector.refused().get(collector.refused().size() - 1);
        waitForUpload(u -> u.toString().contains("\"trip\":3"));
        assertTrue(collector.received("upload").stream().anyMatch(r -> refusedId.equals(r.requestId)));
    }

    /**
     * JUnit's default order runs this first, so the key taken here is the first after a user is set.
     */
    @Test
    public void userKeyTakenFirstKeepsItsUserThroughADrain() {
        UserService users = UserService.getInstance();
        // No user info exists before any user is set. This holds only while this test runs first.
        assertNull(users.getUserInfo());
        users.setUserId("driver-3");
        String key = users.getUserInfoKey();
        // An upload drains the user infos while an event still holds the key.
        users.getUserInfoBeans();
        // After the release, driver-3 must stay reachable under its key even though a drain came
        // in between.
        users.releaseUserInfo(key, true);
        assertEquals("driver-3", users.getUserInfoBeans().get(key).userId);
    }

    private static JsonObject waitForUpload(Predicate<JsonObject> match) throws InterruptedException {
        return waitForValue(() -> collector.received("upload").stream().map(r -> r.json.getAsJsonObject())
                .filter(match).findFirst().orElse(null));
    }
}
