/*
 * Checks that the protocol and notice activities load the right URL into their WebView. Each test
 * captures the Intent the activity's start helper issued and builds the target activity from it.
 * It then finds the WebView in the view tree and reads the last loaded URL from Robolectric's
 * shadow. The protocol test also fetches that URL from a local GameServer to prove a real HTML
 * page is served there.
 */
package com.seldenix.android.game.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class H5PagesTest {

    /**
     * Depth-first search over the view tree. It returns the first WebView in child order, or null
     * if there is none.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String loadedUrl(Intent started, Class<? extends Activity> expected) {
        // Checks the Intent's target class first, so a start helper that opens the wrong screen
        // fails with a clear class-name mismatch.
        assertEquals(expected.getName(), started.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(expected, started).setup().get();
        return shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl();
    }

    @Test
    public void protocolPageLoadsTheServersProtocolUrlFromTheSettings() throws Exception {
        GameServer server = new GameServer(0);
        server.start();
        // The server is stopped in finally, so a failed assertion does not leave it running for
        // later tests.
        try {
            ConfigWrapper.getInstance().put(ConfigWrapper.WEB_URL, server.getWebUrl());
            ProtocolActivity.startActivity(RuntimeEnvironment.getApplication());
            // The helper was given the application context, so the started Intent is read from the
            // application's shadow rather than an activity's.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            String url = loadedUrl(started, ProtocolActivity.class);
            // The URL is the failure message. The trailing slash requires a page path under the
            // server's web base, not just the base itself.
            assertTrue(url, url.startsWith(server.getWebUrl() + "/"));

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(200, connection.getResponseCode());
            InputStream in = connection.getInputStream();
            // The "\\A" delimiter makes next() return the whole response body as one token.
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            assertTrue(page, page.contains("<html>"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void noticePageOpensTheGivenUrl() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        NoticeActivity.startActivity(game, "http://127.0.0.1:18765/web/notice.html?id=7", "ON");
        // This page is started from an activity, so that activity's shadow holds the Intent. The
        // URL must reach the WebView unchanged, query string included.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals("http://127.0.0.1:18765/web/notice.html?id=7", loadedUrl(started, NoticeActivity.class));
    }
}
