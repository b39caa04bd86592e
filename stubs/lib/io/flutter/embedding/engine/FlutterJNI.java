/*
 * Stand-in for Flutter's io.flutter.embedding.engine.FlutterJNI (Flutter, an engine, is not part
 * of this app): with no engine there is no rendered frame, so getBitmap gives null.
 */
package io.flutter.embedding.engine;

import android.graphics.Bitmap;

public class FlutterJNI {
    public Bitmap getBitmap() {
        return null;
    }
}
