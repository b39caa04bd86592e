package com.rennoria.sdk;

import static com.rennoria.sdk.SdkRig.events;
import static com.rennoria.sdk.SdkRig.waitFor;
import static com.rennoria.sdk.SdkRig.waitForEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.caltano.constructionwaste.driver.R;
import com.caltano.constructionwaste.driver.ui.main.HomeTabViewFragment;
import com.caltano.constructionwaste.driver.ui.main.MainActivity;
import com.caltano.constructionwaste.driver.ui.mine.MineFragment;
import com.caltano.constructionwaste.driver.ui.order.OrderActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rennoria.sdk.activity.ActivityEventManager;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.datacenter.EventNode;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import rum.CollectorServer;

/**
 * The SDK's actions, views, launches and data center, with the SDK started by the app (a
 * logged-in driver's MainActivity) against the stand-in collector. The SDK is one per process:
 * the class has a sandbox of its own (the second, empty, package only makes its key differ from
 * SdkCoreTest's), and the first setup starts the SDK for all, 1.5 s after the process start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.rennoria.sdk", "sdkactions"})
public class SdkActionsTest {
    private static CollectorServer collector;
    private static ActivityController<MainActivity> main;

    @Before
    public void startSdkFromApp() throws Exception {
        // The SDK is started once per sandbox, so every test after the first reuses it. The static
        // collector and main keep the values the first setup gave them.
        if (ConfigManager.getInstance().isStarted()) {
            // Robolectric gives each test a new Application; the SDK follows the app's activities on it.
            RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityEventManager.getInstance());
            return;
        }
        collector = SdkRig.startCollector();
        // "svr" marks the control with string id feature_user as sensitive. The masking test
        // relies on it.
        collector.config().add("svr", JsonParser.parseString("[{\"sensitiveType\":\"STRING_ID\",\"content\":\"feature_user\"}]"));
        // Only the order-detail path is answered, for order 7 with status 21, which is the intent
        // the hot-launch test opens.
        SdkRig.serveAppApi(path -> path.contains("order/detail")
                ? SdkRig.ok("{\"id\":7,\"status\":21,\"clearTime\":\"2026-01-01 08:00:00\"}") : null);
        // Backdating the process start by 1500 ms makes the cold launch at least 1.5 s long. lt
        // counts ms × 1000, so that is 1_500_000.
        ShadowProcess.setStartElapsedRealtime(SystemClock.elapsedRealtime() - 1500);
        main = SdkRig.startApp();
        // The cold launch is reported once the config is in and the services it enables have started.
        waitForEvent(e -> isLaunch(e, 1));
    }

    @Test
    public void clickOnAppControlBecomesActionEventInUpload() throws Exception {
        click(R.id.feature_about);

        JsonObject action = waitForEvent(e -> isAction(e, "feature_about"));
        JsonObject info = action.getAsJsonObject("v");
        assertEquals(MineFragment.class.getName(), info.get("vn").getAsString());
        assertEquals("关于我们", info.getAsJsonObject("ci").get("tx").getAsString());
        assertEquals("onClick", info.get("i").getAsString());
        assertEquals(false, info.get("ir").getAsBoolean());
    }

    @Test
    public void thirdQuickClickOnOneControlIsRage() throws Exception {
        click(R.id.feature_contact);
        click(R.id.feature_contact);
        click(R.id.feature_contact);

        // All three clicks must be in the upload before counting. Only one of the three carries
        // the rage flag "ir".
        waitFor(() -> events(e -> isAction(e, "feature_contact")).size() == 3);
        List<JsonObject> actions = events(e -> isAction(e, "feature_contact"));
        assertEquals(1, actions.stream().filter(a -> a.getAsJsonObject("v").get("ir").getAsBoolean()).count());
    }

    @Test
    public void sensitiveControlFromConfigIsMasked() throws Exception {
        click(R.id.feature_user);

        JsonObject action = waitForEvent(e -> isAction(e, "feature_user"));
        assertEquals("***", action.getAsJsonObject("v").getAsJsonObject("ci").get("tx").getAsString());
    }

    @Test
    public void activityAndFragmentLifecycleGiveViewEventsWithLoadTimes() throws Exception {
        // Timing starts before create, so the 400 ms idle between create and start counts toward
        // the load. 400 ms gives a loadTime of about 400_000.
        long created = SystemClock.uptimeMillis();
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        second.start().postCreate(null).resume();
        long loadTime = (SystemClock.uptimeMillis() - created) * 1000;
        second.visible();

        // Matching the exact load time picks this second MainActivity's view event over the one
        // from the activity started in setup.
        JsonObject activity = waitForEvent(e -> isView(e, MainActivity.class) && load(e) == loadTime);
        // "t" is 2 for an activity view here and 3 for a fragment view.
        assertEquals(2, activity.getAsJsonObject("v").get("t").getAsInt());
        // The layout inflation the bindings report is among the methods traced in the load.
        assertTrue(activity.toString().contains("\"n\":\"" + MainActivity.class.getName() + ".inflate\",\"p\":\"activity_main\""));
        JsonObject fragment = waitForEvent(e -> isView(e, HomeTabViewFragment.class) && load(e) == loadTime);
        assertEquals(3, fragment.getAsJsonObject("v").get("t").getAsInt());
        second.pause().stop().destroy();
    }

    @Test
    public void coldLaunchIsTimedFromTheProcessStart() throws Exception {
        // The app was built 1.5 s after the process start; its first page shows within its first frames.
        long time = load(waitForEvent(e -> isLaunch(e, 1)));
        assertTrue(String.valueOf(time), time >= 1_500_000 && time < 2_000_000);
    }

    @Test
    public void dataCenterLinksTheViewsOfAHotLaunchUnderIt() throws Exception {
        // Five seconds in the background come before the restart. launchTime is in the same ms ×
        // 1000 units as lt.
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        long restarted = SystemClock.uptimeMillis();
        main.restart();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        main.resume();
        long launchTime = (SystemClock.uptimeMillis() - restarted) * 1000;

        // It spans the 250 ms and its page shows within the resume (on a first restart after a 15 ms frame).
        JsonObject launch = waitForEvent(e -> isLaunch(e, 2) && load(e) >= 250_000 && load(e) <= launchTime);
        JsonArray related = launch.getAsJsonArray("revts");
        assertTrue(String.valueOf(related), related != null && related.size() > 0
                && isView(related.get(0).getAsJsonObject(), MainActivity.class));
    }

    @Test
    public void treeTopMadeWithoutArgumentsTakesChildren() {
        // A node made without arguments must still accept a child. One addChild gives a tree size
        // of 1.
        EventNode top = new EventNode();
        assertTrue(top.addChild(new EventNode("tree-1", "onClick", 1)));
        assertEquals(1, top.getTreeSize());
    }

    /**
     * JUnit's default order runs this before the other test that stops MainActivity, so the screen
     * on show is still the one started before the SDK.
     */
    @Test
    public void hotLaunchOnlyOnLeavingTheAppNotOnOrderDetailAndBack() throws Exception {
        main.pause();
        // orderId "7" and status 21 match the order-detail answer served in setup.
        Intent detail = new Intent(main.get(), OrderActivity.class).putExtra("orderId", "7").putExtra("status", 21);
        ActivityController<OrderActivity> order = Robolectric.buildActivity(OrderActivity.class, detail).setup();
        // MainActivity stops only after OrderActivity is up and resumes before the order stops, so
        // some activity stays started on the way to the detail and back.
        main.stop();
        order.pause();
        main.restart().resume();
        order.stop().destroy();
        // Two seconds separate that return from the real leave-and-return below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.pause().stop();
        main.restart();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        main.resume();
        // Only this return takes 300 ms; a launch reported for the way back from the detail comes before it.
        waitForEvent(e -> isLaunch(e, 2) && load(e) >= 300_000);
        // Exactly one hot launch (type 2) may have been reported in all.
        assertEquals(1, events(e -> isLaunch(e, 2)).size());
    }

    private static void click(int id) {
        View control = main.get().findViewById(id);
        control.performClick();
    }

    private static boolean isAction(JsonObject event, String controlId) {
        return "action".equals(event.get("k").getAsString())
                && event.getAsJsonObject("v").getAsJsonObject("ci").get("vi").getAsString().endsWith("/" + controlId);
    }

    private static boolean isView(JsonObject event, Class<?> page) {
        return "view".equals(event.get("k").getAsString()) && page.getName().equals(event.getAsJsonObject("v").get("n").getAsString());
    }

    private static boolean isLaunch(JsonObject event, int type) {
        return "launch".equals(event.get("k").getAsString()) && event.getAsJsonObject("v").get("t").getAsInt() == type;
    }

    private static long load(JsonObject event) {
        return event.getAsJsonObject("v").get("lt").getAsLong();
    }
}
