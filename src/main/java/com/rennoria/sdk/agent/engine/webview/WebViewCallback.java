/*
 * Declares an empty package-private final class with no fields or methods.
 */
package com.rennoria.sdk.agent.engine.webview;

final class WebViewCallback {
}
