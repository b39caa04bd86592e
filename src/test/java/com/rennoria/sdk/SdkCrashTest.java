package com.rennoria.sdk;

import static com.rennoria.sdk.SdkRig.events;
import static com.rennoria.sdk.SdkRig.waitFor;
import static com.rennoria.sdk.SdkRig.waitForEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.IAlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.ILocationManager;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.IPowerManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.util.Printer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rennoria.sdk.agent.engine.crash.CrashEngine;
import com.rennoria.sdk.agent.engine.crash.ErrorEventListener;
import com.rennoria.sdk.agent.engine.crash.WeexCrashEngine;
import com.rennoria.sdk.agent.engine.crash.anr.AnrEngine;
import com.rennoria.sdk.config.ConfigManager;
import com.rennoria.sdk.core.ThreadRegistry;
import com.rennoria.sdk.crashdata.ErrorData;
import com.rennoria.sdk.sessionreplay.SessionReplayService;
import com.rennoria.sdk.sysevent.EventReporter;
import com.rennoria.sdk.util3.ContextProvider;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXJSExceptionInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import rum.CollectorServer;

/**
 * The SDK's crashes, lags, Weex JS errors and system events, with the SDK started by the app (a
 * logged-in driver's MainActivity, which also starts Bugly) against the stand-in collector, whose
 * config enables "crash", "lag" (threshold 1 s) and "sysevent". The class has a sandbox of its own
 * (its package list differs from the other SDK tests'); the first setup starts the SDK for all.
 * The default uncaught-exception handler the SDK finds is the test's, so no crash ends the JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.rennoria.sdk", "sdkcrash"})
public class SdkCrashTest {
    private static final List<Throwable> previousHandlerGot = new CopyOnWriteArrayList<>();
    private static final List<WXJSExceptionInfo> appAdapterGot = new CopyOnWriteArrayList<>();
    private static CollectorServer collector;

    @Before
    public void startSdkFromApp() throws Exception {
        if (ConfigManager.getInstance().isStarted()) {
            // Robolectric gives each test a new receiver registry: the system-event module registers again.
            try {
                // stop may throw IllegalArgumentException when its receiver is not in the new
                // registry. start runs either way.
                EventReporter.Holder.INSTANCE.stop();
            } catch (IllegalArgumentException alreadyGone) {
            }
            EventReporter.Holder.INSTANCE.start();
            return;
        }
        // This is set before the app starts the SDK, so the SDK finds it as the previous handler.
        // It records errors instead of ending the JVM.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> previousHandlerGot.add(error));
        // The app's Weex adapter is recorded before the SDK takes its place. appAdapterGot must
        // then see every JS exception passed on.
        WXSDKEngine.setJSExcetptionAdapter(appAdapterGot::add);
        collector = SdkRig.startCollector();
        // "lc" with t 1 sets the 1 s lag threshold that the lag test runs against.
        collector.config().add("lc", JsonParser.parseString("{\"t\":1}"));
        // No car is bound.
        SdkRig.serveAppApi(path -> path.contains("bindCar") ? SdkRig.ok("null") : null);
        SdkRig.startApp();
        // The services the config enables have started once the first upload (the launch) is in.
        waitFor(() -> !collector.received("upload").isEmpty());
    }

    @Test
    public void uncaughtExceptionBecomesCrashEventInUploadAndPreviousHandlerStillRuns() throws Exception {
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("order list broke");
        }, "app-worker");
        worker.start();
        // Joining lets the handlers finish before the upload is awaited.
        worker.join();

        JsonObject crash = waitForEvent(e -> isCrash(e, "order list broke")).getAsJsonObject("v");
        assertEquals("java", crash.get("t").getAsString());
        assertEquals("app-worker", crash.get("tn").getAsString());
        assertEquals(IllegalStateException.class.getName(), crash.get("n").getAsString());
        // The stack names this class because the worker's body is a lambda defined here.
        assertTrue(crash.get("s").getAsString().contains(SdkCrashTest.class.getName()));
        // This is the only uncaught exception thrown in the class, so it is first in the list.
        assertEquals("order list broke", previousHandlerGot.get(0).getMessage());
    }

    @Test
    public void mainThreadHeldPastThresholdGivesOneLagEventWithItsDump() throws Exception {
        Printer looperLog = ReflectionHelpers.getField(Looper.getMainLooper(), "mLogging");
        // 500 ms stays under the 1 s threshold and gives no event. 1500 ms passes it and gives the
        // one lag event.
        dispatch(looperLog, 500);
        dispatch(looperLog, 1500);

        JsonObject lag = waitForEvent(e -> "lag".equals(e.get("k").getAsString())).getAsJsonObject("v");
        // "lt" is the 1500 ms held and "lc" a count of 1. A second lag event would fail the last
        // assertion.
        assertEquals(1500, lag.get("lt").getAsLong());
        assertEquals(1, lag.get("lc").getAsLong());
        assertTrue(lag.get("ms").getAsString().contains(SdkCrashTest.class.getName()));
        assertEquals(1, events(e -> "lag".equals(e.get("k").getAsString())).size());
    }

    @Test
    public void mainThreadUnansweringPastAnrTimeoutGivesOneAnrEventAndListenersAreTold() throws Exception {
        List<ErrorData> told = new CopyOnWriteArrayList<>();
        ErrorEventListener listener = told::add;
        // Robolectric empties the watchdog's queue after each test: the engine starts afresh with a first service.
        AnrEngine.getEngine().unRegisterService(SessionReplayService.getInstance());
        AnrEngine.getEngine().registerService(listener);
        AnrEngine.getEngine().registerService(SessionReplayService.getInstance());
        // The main looper is not idled, so the main thread answers no ask, as if blocked.
        Looper watchdog = ThreadRegistry.getInstance().getLooper("OR-Anr-Thread");
        // Up to 120 one-second steps. Each sleep advances the clock and idling runs the watchdog's
        // due checks. The loop stops once the listener is told.
        for (int s = 0; s < 120 && told.isEmpty(); s++) {
            SystemClock.sleep(1000);
            shadowOf(watchdog).idle();
        }
        // Taken off so that later tests never reach this test's listener.
        AnrEngine.getEngine().unRegisterService(listener);

        JsonObject anr = waitForEvent(e -> "anr".equals(e.get("k").getAsString())).getAsJsonObject("v");
        assertEquals(Looper.getMainLooper().getThread().getName(), anr.get("tn").getAsString());
        assertTrue(anr.get("s").getAsString().contains(SdkCrashTest.class.getName()));
        assertEquals(1, told.size());
        assertEquals(1, events(e -> "anr".equals(e.get("k").getAsString())).size());
    }

    @Test
    public void weexJsExceptionReachesWeexCrashEngineListenersAndAnUpload() throws Exception {
        WXSDKManager.getInstance().getIWXJSExceptionAdapter().onJSException(
                new WXJSExceptionInfo("http://127.0.0.1/order.js", "renderOrder", "TypeError: car is undefined"));

        JsonObject crash = waitForEvent(e -> isCrash(e, "TypeError: car is undefined")).getAsJsonObject("v");
        assertEquals("weex", crash.get("t").getAsString());
        assertEquals("renderOrder", crash.get("n").getAsString());

        // Stopped, which puts the app's adapter back, and started again, the engine hears them again.
        WeexCrashEngine.getInstance().unRegisterService(CrashEngine.getInstance());
        WeexCrashEngine.getInstance().registerService(CrashEngine.getInstance());
        WXSDKManager.getInstance().getIWXJSExceptionAdapter().onJSException(
                new WXJSExceptionInfo("http://127.0.0.1/order.js", "renderOrder", "TypeError: order is null"));
        waitForEvent(e -> isCrash(e, "TypeError: order is null"));
        // The app's own adapter got both exceptions, before and after the restart.
        assertEquals(2, appAdapterGot.size());
    }

    @Test
    public void bluetoothDiscoveryAndWifiScanTheSystemAnnouncesAreReported() throws Exception {
        ContextProvider.getContext().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        ContextProvider.getContext().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Idling delivers both broadcasts to the receivers the system-event module registered.
        shadowOf(Looper.getMainLooper()).idle();

        JsonObject bluetooth = waitForEvent(e -> isSystemEvent(e, "BLUETOOTH")).getAsJsonObject("v");
        assertEquals(4, bluetooth.get("state").getAsInt());
        assertEquals(4, waitForEvent(e -> isSystemEvent(e, "WiFi")).getAsJsonObject("v").get("state").getAsInt());
    }

    /**
     * One main-thread dispatch holding the main thread for holdMs, logged as the looper logs it
     * (Robolectric's main looper dispatches without logging). The lag thread runs what is due
     * meanwhile: the dump of the main thread held here, once past the threshold.
     */
    private static void dispatch(Printer looperLog, long holdMs) {
        // These prefixes are what Looper's logging prints, marking the start and end of one
        // dispatch.
        looperLog.println(">>>>> Dispatching to Handler (android.os.Handler) {0} null: 0");
        SystemClock.sleep(holdMs);
        // The lag thread is idled during the hold, so its due dump sees the held main thread.
        shadowOf(ThreadRegistry.getInstance().getLooper("OR-Lag-Thread")).idle();
        looperLog.println("<<<<< Finished to Handler (android.os.Handler) {0} null");
    }

    private static boolean isCrash(JsonObject event, String message) {
        return "crash".equals(event.get("k").getAsString())
                && message.equals(event.getAsJsonObject("v").get("m").getAsString());
    }

    private static boolean isSystemEvent(JsonObject event, String source) {
        return "sysevent".equals(event.get("k").getAsString())
                && source.equals(event.getAsJsonObject("v").get("source").getAsString());
    }

    @Test
    public void locationWakeLockAndAlarmCallsThroughTheHookedServicesAreReported() throws Exception {
        // Robolectric's managers never reach the binder: the calls go to the services the hooks installed.
        Map<String, IBinder> services = ReflectionHelpers.getStaticField(ServiceManager.class, "sCache");
        PendingIntent updates = PendingIntent.getBroadcast(ContextProvider.getContext(), 0,
                new Intent("sdkcrash.UPDATE"), PendingIntent.FLAG_IMMUTABLE);
        ILocationManager location = ILocationManager.Stub.asInterface(services.get(Context.LOCATION_SERVICE));
        location.registerLocationPendingIntent(LocationManager.GPS_PROVIDER,
                new LocationRequest.Builder(1000).build(), updates, "sdkcrash", null);
        IPowerManager power = IPowerManager.Stub.asInterface(services.get(Context.POWER_SERVICE));
        IBinder lock = new Binder();
        power.acquireWakeLock(lock, PowerManager.PARTIAL_WAKE_LOCK, "sdkcrash:upload", "sdkcrash", null, null, 0, null);
        IAlarmManager.Stub.asInterface(services.get(Context.ALARM_SERVICE))
                .set("sdkcrash", AlarmManager.RTC, 0, 0, 0, 0, updates, null, null, null, null);
        // 300 ms between start and stop gives a duration of 300 for the location and wake-lock
        // stop events.
        SystemClock.sleep(300);
        location.unregisterLocationPendingIntent(updates);
        power.releaseWakeLock(lock, 0);

        for (String source : new String[]{"LOCATION", "WAKELOCK"}) {
            // state 1 marks the start and state 2 the stop of each source.
            waitForEvent(e -> isSystemEvent(e, source) && e.getAsJsonObject("v").get("state").getAsInt() == 1);
            JsonObject stop = waitForEvent(e -> isSystemEvent(e, source)
                    && e.getAsJsonObject("v").get("state").getAsInt() == 2).getAsJsonObject("v");
            assertEquals(300, stop.get("duration").getAsLong());
        }
        // The alarm is one event with state 4, with no start and stop pair.
        assertEquals(4, waitForEvent(e -> isSystemEvent(e, "ALARM")).getAsJsonObject("v").get("state").getAsInt());
    }
}
