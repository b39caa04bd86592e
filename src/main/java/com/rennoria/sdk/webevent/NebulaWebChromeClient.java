/*
 * Supplies a Nebula web chrome client whose one active hook forwards page-load progress to
 * UCWebViewInstrumentation. Every other callback is empty, the boolean hooks all return false, and
 * the two getters return null.
 */
package com.rennoria.sdk.webevent;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

import com.alipay.mobile.nebula.webview.APJsPromptResult;
import com.alipay.mobile.nebula.webview.APJsResult;
import com.alipay.mobile.nebula.webview.APWebChromeClient;
import com.alipay.mobile.nebula.webview.APWebView;
import com.rennoria.sdk.agent.engine.external.UCWebViewInstrumentation;

/**
 * The class and its methods are final, so behavior cannot be added by subclassing; extra handling
 * needs a different client instance.
 */
public final class NebulaWebChromeClient implements APWebChromeClient {

    @Override
    public final void onCloseWindow(APWebView view) {
    }

    @Override
    public final boolean onCreateWindow(APWebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Returning false here and in the JS alert, confirm, prompt and before-unload hooks means
        // this client handles none of them itself.
        return false;
    }

    @Override
    public final boolean onJsAlert(APWebView view, String url, String message, APJsResult result) {
        return false;
    }

    @Override
    public final boolean onJsConfirm(APWebView view, String url, String message, APJsResult result) {
        return false;
    }

    @Override
    public final boolean onJsPrompt(APWebView view, String url, String message, String defaultValue,
                                    APJsPromptResult result) {
        return false;
    }

    @Override
    public final void onProgressChanged(APWebView view, int newProgress) {
        // The view and progress value pass through unchanged; this is the only callback that feeds
        // the instrumentation.
        UCWebViewInstrumentation.setProgressChanged(view, newProgress);
    }

    @Override
    public final void onRequestFocus(APWebView view) {
    }

    @Override
    public final void onHideCustomView() {
    }

    @Override
    public final void onGeolocationPermissionsHidePrompt() {
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
    }

    @Override
    public final void onReceivedIcon(APWebView view, Bitmap icon) {
    }

    @Override
    public final void onReceivedTitle(APWebView view, String title) {
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
        // No poster bitmap or loading view is supplied.
        return null;
    }

    @Override
    public final View getVideoLoadingProgressView() {
        return null;
    }

    @Override
    public final void getVisitedHistory(ValueCallback<String[]> value) {
    }

    @Override
    public final void onReceivedTouchIconUrl(APWebView view, String iconUrl, boolean value) {
    }

    /**
     * The chooser callback is not invoked by this method.
     */
    @Override
    public final void openFileChooser(ValueCallback valueCallback, boolean fileChooserParams) {
    }

    @Override
    public final boolean onJsBeforeUnload(APWebView view, String url, String message, APJsResult result) {
        return false;
    }
}
