package com.rennoria.sdk.util3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Holds the application context the SDK was started with.
 */
public final class ContextProvider {
    private static volatile Context context;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile Boolean flutterApp;

    private ContextProvider() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        // The application context is kept so that no activity is held. A context without one is
        // kept as given.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /**
     * A handler on the main thread.
     */
    public static Handler getHandler() {
        return MAIN;
    }

    /**
     * Whether the app is built with Flutter: it ships the Flutter assets.
     */
    public static boolean isFlutterApp() {
        // Checked once, then cached. Before setContext the read fails and counts as not Flutter,
        // and that false is kept.
        if (flutterApp == null) {
            try {
                String[] assets = context.getAssets().list("flutter_assets");
                flutterApp = assets != null && assets.length > 0;
            } catch (Exception e) {
                flutterApp = false;
            }
        }
        return flutterApp;
    }

    /**
     * The text of an asset of the app (UTF-8); null when it can't be read.
     */
    public static String readAssetFile(String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 8 KiB chunks until the end of the stream. Any failure, a missing asset
            // included, gives null.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
