/*
 * Checks the page error handling and the event receiver registration of H5BaseActivity, using
 * ProtocolActivity as the concrete page. The WebViewClient callbacks are called by hand in the
 * order a WebView would send them, and the visibility of the error panel and the web view is read
 * after each sequence.
 */
package com.seldenix.android.game.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.seldenix.android.game.event.EventCenter;
import com.seldenix.android.game.event.XSDKEventSubscribe;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.event.H5EventReceiver;
import com.seldenix.android.game.sdk.ui.ProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class H5WebViewClientTest {

    @Test
    public void pageErrorShowsTheErrorPanelAndRetryReloads() {
        ConfigWrapper.getInstance().put(ConfigWrapper.WEB_URL, "http://127.0.0.1:18765/web");
        // The activity is built from the intent the helper actually started, so it gets the same
        // extras a real start would give.
        ProtocolActivity.startActivity(RuntimeEnvironment.getApplication());
        H5BaseActivity page = Robolectric.buildActivity(ProtocolActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ShadowWebView webView = shadowOf(page.mWebView);
        WebViewClient client = webView.getWebViewClient();
        String url = webView.getLastLoadedUrl();

        client.onPageStarted(page.mWebView, url, null);
        client.onReceivedError(page.mWebView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        // An error between started and finished marks the load failed; after finished the panel is
        // VISIBLE and the web view INVISIBLE.
        client.onPageFinished(page.mWebView, url);
        assertEquals(View.VISIBLE, page.mErrorLayout.getVisibility());
        assertEquals(View.INVISIBLE, page.mWebView.getVisibility());

        TextView retry = findText(page.mErrorLayout, "点击重试");
        retry.performClick();
        assertEquals(1, webView.getReloadInvocations());

        client.onPageStarted(page.mWebView, url, null);
        client.onPageFinished(page.mWebView, url);
        // A clean started and finished pair after the retry hides the panel as GONE, not
        // INVISIBLE, and shows the web view again.
        assertEquals(View.GONE, page.mErrorLayout.getVisibility());
        assertEquals(View.VISIBLE, page.mWebView.getVisibility());
    }

    @Test
    public void registeredReceiverGetsEventsUntilUnregistered() {
        final List<String> got = new ArrayList<String>();
        H5EventReceiver receiver = new H5EventReceiver() {
            @XSDKEventSubscribe(event = 20001)
            void onPage(String url) {
                got.add(url);
            }
        };
        H5BaseActivity.registerEventReceiver(receiver);
        EventCenter.getInstance().post(20001, "a");
        H5BaseActivity.unregisterEventReceiver(receiver);
        EventCenter.getInstance().post(20001, "b");
        // Only "a", posted before unregister, was delivered.
        assertEquals("[a]", got.toString());
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text matches; contentEquals
     * compares characters, so a styled CharSequence also matches. Returns null when nothing
     * matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
