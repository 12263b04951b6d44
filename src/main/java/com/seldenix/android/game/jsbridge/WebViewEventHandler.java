package com.seldenix.android.game.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Page events of a BridgeWebView: BridgeWebViewClient hands the page callbacks to it and the
 * activity's chrome client hands it the load progress.
 */
public interface WebViewEventHandler {

    void onProgressChanged(WebView view, int newProgress);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onPageFinished(WebView view, String url);
}
