/*
 * Stand-in for Flutter's io.flutter.view.FlutterNativeView (Flutter, an engine, is not part of
 * this app): session replay only names its type.
 */
package io.flutter.view;

public class FlutterNativeView {
}
