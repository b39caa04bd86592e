/*
 * Stand-in for Flutter's io.flutter.embedding.engine.renderer.FlutterRenderer (Flutter, an engine,
 * is not part of this app): with no engine there is no rendered frame, so getBitmap gives null.
 */
package io.flutter.embedding.engine.renderer;

import android.graphics.Bitmap;

public class FlutterRenderer {
    public Bitmap getBitmap() {
        return null;
    }
}
