/*
 * Stand-in for Flutter's io.flutter.embedding.android.FlutterSurfaceView (Flutter, an engine, is
 * not part of this app): the surface a Flutter app draws on; session replay reads its position.
 */
package io.flutter.embedding.android;

import android.content.Context;
import android.view.SurfaceView;

public class FlutterSurfaceView extends SurfaceView {
    public FlutterSurfaceView(Context context) {
        super(context);
    }
}
