/*
 * Reacts to WebView page events for an HTML5 game activity by switching between the progress bar,
 * the WebView and an error layout. onPageStarted clears the pageError flag and hides the error
 * layout. onReceivedError sets the flag and swaps the WebView for the error layout. onPageFinished
 * shows the WebView and sets the activity's mJsReady only when no error was flagged since the last
 * start. URL overrides keep http, https and xsdk links in the WebView and hand other schemes to
 * the system.
 */
package com.seldenix.android.game.component;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.seldenix.android.game.jsbridge.WebViewEventHandler;

/**
 * html5游戏: WebView.WebViewClient
 */
class H5WebViewClient implements WebViewEventHandler {
	final H5BaseActivity activity;

	H5WebViewClient(H5BaseActivity activity) {
		this.activity = activity;
		// Starts clear, so a page that finishes without a prior start event still reveals the
		// WebView.
		pageError = false;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Does nothing if the bar was never created or the config turns it off.
		if (activity.mProgressBar != null && activity.mConfigParser.isShowProgressbar()) {
			// The bar is hidden from 90 percent on. Below that it is reshown if hidden, so a later
			// load brings it back.
			if (newProgress >= 90) {
				activity.mProgressBar.setVisibility(View.GONE);
			} else {
				if (activity.mProgressBar.getVisibility() == View.GONE)
					activity.mProgressBar.setVisibility(View.VISIBLE);
				activity.mProgressBar.setProgress(newProgress);
			}
		}
	}

	/**
	 * Set by a load error and read by onPageFinished; reset on each page start.
	 */
	private boolean pageError;

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		Log.i(H5BaseActivity.TAG, "# II: onReceivedError: " + description + "("
				+ errorCode + ") url: " + failingUrl);
		// Unsupported-scheme errors are only logged and do not switch to the error layout.
		if (errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
			pageError = true;
			activity.mWebView.setVisibility(View.INVISIBLE);
			activity.mErrorLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.i(H5BaseActivity.TAG, "# II: onPageStarted: " + url);
		pageError = false;
		activity.mErrorLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!TextUtils.isEmpty(url)) {
			final String urlLower = url.toLowerCase();
			if (urlLower.startsWith("http://") ||
					urlLower.startsWith("https://") ||
					urlLower.startsWith("xsdk://")) {
				// let the WebView load it
				return false;
			}
			try {
				// let the OS handle other url (e.g. mailto:, tel:)
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
			} catch (Exception e) {
				// ignore failures to launch an external handler
			}
			// Returning true keeps the WebView from loading non-web URLs, whether or not an
			// external app opened them.
			return true;
		}
		// Null or empty URLs are left to the WebView's default handling.
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Log.i(H5BaseActivity.TAG, "# II: onPageFinished: " + url);
		// An error during this load keeps the WebView hidden and leaves mJsReady unchanged.
		if (null != activity.mWebView && !pageError) {
			activity.mWebView.setVisibility(View.VISIBLE);
			activity.mJsReady = true;
		}
	}
}
