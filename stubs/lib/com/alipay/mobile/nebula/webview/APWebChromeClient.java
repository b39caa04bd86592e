/*
 * Stand-in for Alipay mPaaS Nebula's com.alipay.mobile.nebula.webview.APWebChromeClient (the
 * Nebula container is a host this app does not have): the callbacks a Nebula web view makes to
 * its chrome client, as the SDK's NebulaWebChromeClient implements them. Nothing calls them here.
 */
package com.alipay.mobile.nebula.webview;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

public interface APWebChromeClient {
    interface CustomViewCallback {
    }

    void onCloseWindow(APWebView view);

    boolean onCreateWindow(APWebView view, boolean isDialog, boolean isUserGesture, Message resultMsg);

    boolean onJsAlert(APWebView view, String url, String message, APJsResult result);

    boolean onJsConfirm(APWebView view, String url, String message, APJsResult result);

    boolean onJsPrompt(APWebView view, String url, String message, String defaultValue, APJsPromptResult result);

    void onProgressChanged(APWebView view, int newProgress);

    void onRequestFocus(APWebView view);

    void onHideCustomView();

    void onGeolocationPermissionsHidePrompt();

    void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);

    void onReceivedIcon(APWebView view, Bitmap icon);

    void onReceivedTitle(APWebView view, String title);

    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    void onShowCustomView(View view, CustomViewCallback callback);

    Bitmap getDefaultVideoPoster();

    View getVideoLoadingProgressView();

    void getVisitedHistory(ValueCallback<String[]> callback);

    void onReceivedTouchIconUrl(APWebView view, String url, boolean precomposed);

    void openFileChooser(ValueCallback valueCallback, boolean fileChooserParams);

    boolean onJsBeforeUnload(APWebView view, String url, String message, APJsResult result);
}
