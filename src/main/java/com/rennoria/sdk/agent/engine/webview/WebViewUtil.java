/*
 * Declares an empty package-private class, not final, with no members at all.
 */
package com.rennoria.sdk.agent.engine.webview;

class WebViewUtil {
}
