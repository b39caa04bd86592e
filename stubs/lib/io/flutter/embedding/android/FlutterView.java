/*
 * Stand-in for Flutter's io.flutter.embedding.android.FlutterView (Flutter, an engine, is not
 * part of this app): session replay looks for it in the view tree of Flutter apps only, and finds
 * none here.
 */
package io.flutter.embedding.android;

/**
 * Not a View here, unlike Flutter's FlutterView, which is a FrameLayout, so no view tree can hold
 * one.
 */
public class FlutterView {
}
