package com.seldenix.android.game.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of a BridgeWebView. Each page callback goes to the event handler when one is set,
 * otherwise to the default WebViewClient behaviour.
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    private WebViewEventHandler eventHandler = null;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    public void setEventHandler(WebViewEventHandler handler) {
        this.eventHandler = handler;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (eventHandler != null) {
            eventHandler.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (eventHandler != null) {
            eventHandler.onPageFinished(view, url);
        }
    }

    /**
     * From API 23 the WebView calls the WebResourceRequest form, whose default hands main-frame
     * errors to this one.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (eventHandler != null) {
            eventHandler.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * From API 24 the WebView calls the WebResourceRequest form, whose default hands the url to
     * this one.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (eventHandler != null) {
            return eventHandler.shouldOverrideUrlLoading(view, url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
