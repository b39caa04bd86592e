package com.caltano.constructionwaste.driver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.TextView;

import com.caltano.constructionwaste.driver.handler.UserHandler;
import com.caltano.constructionwaste.driver.net.APIInstance;
import com.caltano.constructionwaste.driver.net.resp.LoginRsp;
import com.caltano.constructionwaste.driver.ui.login.LoginActivity;
import com.caltano.constructionwaste.driver.ui.main.MainActivity;
import com.caltano.constructionwaste.driver.manager.OBSManager;
import com.caltano.constructionwaste.driver.ui.order.OrderActivity;
import com.caltano.constructionwaste.driver.ui.widget.RefuseOrderDialog;
import com.caltano.constructionwaste.driver.ui.splash.SplashActivity;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Throwaway smoke check (helper h3): the app starts with the real AppApplication. Prints the texts
 * each window shows: the splash with its privacy dialog, the screen after agreeing, and the main
 * shell of a logged-in driver. A MockWebServer answers every API call with an empty success.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartSmokeTest {
    // One server for the class: APIInstance builds its client once, with the first base URL.
    private static final MockWebServer server = new MockWebServer();
    private static volatile RecordedRequest lastPut;

    @BeforeClass
    public static void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                String data = "null";
                if (path.startsWith("/oss/")) {
                    lastPut = request;
                    return new MockResponse();
                }
                if (path.contains("getSTS")) {
                    data = "{\"securityToken\":\"sts\",\"accessKeySecret\":\"secret\",\"accessKeyId\":\"key\"}";
                }
                if (path.contains("getWaitList") || path.contains("car/list")) {
                    data = "{\"rows\":[],\"total\":0}";
                } else if (path.contains("List") || path.contains("list")) {
                    data = "[]";
                } else if (path.contains("wxlogin")) {
                    data = "{\"token\":\"token-2\",\"expire\":\"2099-01-01\"}";
                } else if (path.contains("getNewVersion")) {
                    data = "{\"versionCode\":0,\"openTimes\":24,\"isForce\":false}";
                }
                return new MockResponse().setBody("{\"status\":200,\"message\":\"ok\",\"data\":" + data + "}");
            }
        });
        server.start();
        APIInstance.baseUrl = server.url("/").toString();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void splashThenLogin() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String texts = screenTexts("splash");
        assertTrue(texts.contains("隐私政策"));
        View agree = findText(rootViews(), "同意");
        if (agree != null) {
            agree.performClick();
        }
        idle(5000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("next activity: " + (next == null ? null : next.getComponent()));
        if (next != null) {
            assertTrue(next.getComponent().getClassName().endsWith("LoginActivity"));
            Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
            idle(1000);
            screenTexts("after splash");
            ((TextView) login.findViewById(R.id.phone)).setText("13800000000");
            ((TextView) login.findViewById(R.id.code)).setText("1234");
            ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
            login.findViewById(R.id.btnLogin).performClick();
            idle(2000);
            Intent main = shadowOf(login).getNextStartedActivity();
            System.out.println("after login: " + (main == null ? null : main.getComponent()));
            assertTrue(UserHandler.INSTANCE.isLogined());
        }
    }

    @Test
    public void mainShellLoggedIn() {
        // AndPermission's runtime request binds its BridgeService, which Robolectric leaves unbound:
        // grant up front so no request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        UserHandler.INSTANCE.putUser(new LoginRsp("token-1", "2099-01-01"), "13800000000");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(3000);
        assertTrue(screenTexts("main").contains("接单大厅"));
        main.findViewById(R.id.btnTransport).performClick();
        idle(3000);
        screenTexts("transport form");
    }

    @Test
    public void refuseDialogAndUpload() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(OrderActivity.class,
                new Intent().putExtra("orderId", "7").putExtra("status", 21)).setup().get();
        idle(1000);
        screenTexts("order detail");
        int[] code = {0};
        RefuseOrderDialog.Companion.createDialog(data -> code[0] = data).show(activity.getSupportFragmentManager(), null);
        idle(500);
        screenTexts("refuse dialog");
        View[] roots = rootViews();
        View dialogRoot = roots[roots.length - 1];
        dialogRoot.findViewById(R.id.checkBox2).performClick();
        dialogRoot.findViewById(R.id.btnOK).performClick();
        idle(500);
        System.out.println("refuse code: " + code[0]);
        assertTrue(code[0] == 2);

        File file = File.createTempFile("pic", ".jpg");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        Object urls = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> new OBSManager().uploadPics(Collections.singletonList(Uri.fromFile(file)), activity, cont));
        System.out.println("uploaded: " + urls + " headers: " + lastPut.getHeaders());
        assertTrue(urls.toString().contains(server.url("/oss/driver/").toString()));
        assertTrue(lastPut.getBody().size() == 3);
    }

    private void idle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
    }

    private static View[] rootViews() {
        WindowManagerGlobal wmg = WindowManagerGlobal.getInstance();
        String[] names = wmg.getViewRootNames();
        View[] views = new View[names.length];
        for (int i = 0; i < names.length; i++) {
            views[i] = wmg.getRootView(names[i]);
        }
        return views;
    }

    private static String screenTexts(String title) {
        StringBuilder sb = new StringBuilder();
        for (View root : rootViews()) {
            sb.append("--- window ").append(root.getClass().getSimpleName()).append('\n');
            collect(root, sb);
        }
        System.out.println("===== " + title + "\n" + sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private static View findText(View[] roots, String text) {
        for (View root : roots) {
            View found = findText(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
