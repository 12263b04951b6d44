/*
 * Checks the SDK's H5 pages and the upgrade prompt. The server switches set through
 * mHost.server.set must be in place before the game starts or the player logs in, because those
 * steps read them. loadedPage searches the screen's view tree depth-first through find for the
 * first WebView and reads the URL Robolectric recorded for it. upgradePrompt makes the server
 * announce version code 2, starts the game, waits for initialize's event 1 and opens
 * UpdateApkActivity. The download check takes the service intent the SDK started, runs
 * DownloadService under Robolectric and queries DownloadManager for the URI it queued.
 */
package com.seldenix.android.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.seldenix.android.game.example.Host;
import com.seldenix.android.game.sdk.ui.NoticeActivity;
import com.seldenix.android.game.sdk.ui.ProtocolActivity;
import com.seldenix.android.game.sdk.ui.UpdateApkActivity;
import com.seldenix.android.game.sdk.upgrade.DownloadService;
import com.seldenix.android.game.server.GameServer;
import com.seldenix.android.game.server.Json;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The H5 pages (protocol, notice after login) and the upgrade prompt after initialize, run as the
 * host example runs them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class XSDKPagesAndUpgradeJobsTest {
    private Host mHost;

    @Before
    public void setUp() throws Exception {
        mHost = new Host();
        mHost.server.getAccounts().create("player01", "secret01");
    }

    @After
    public void tearDown() {
        mHost.close();
    }

    /** The page the H5 screen's web view was asked to load. */
    private static String loadedPage(Activity page) {
        // Searching from the decor view means a WebView anywhere in the window's layout is found.
        return shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    /**
     * The search is depth-first in child order: the view itself first, then each child's subtree.
     * It returns the first match, or null when the tree holds none.
     */
    private static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theProtocolLinksOpenTheServersProtocolPage() {
        Activity screen = mHost.loginScreen();
        // tvProtocol is tapped after tvRegister, in the order a player would tap them on the login
        // screen.
        Host.tap(screen, "tvRegister");
        Host.tap(screen, "tvProtocol");
        // The page loaded is protocol.html under the server's web URL.
        assertEquals(mHost.server.getWebUrl() + "/protocol.html", loadedPage(mHost.launch(ProtocolActivity.class)));
    }

    @Test
    public void withTheServersNoticeOnTheNoticePageOpensAfterLogin() {
        // The notice switch must be on before the login, since notice.html opens after login.
        mHost.server.set("notice", "ON");
        Activity screen = mHost.loginScreen();
        mHost.logIn(screen, "player01", "secret01");
        assertEquals(mHost.server.getWebUrl() + "/notice.html", loadedPage(mHost.launch(NoticeActivity.class)));
    }

    /** Initializes against a server announcing version 2 and gives the upgrade prompt. */
    private Activity upgradePrompt() {
        mHost.server.set("upgrade_version_code", "2");
        mHost.server.set("upgrade_mark", "修复已知问题");
        // setUp starts no game, so the game is started here, after the upgrade values are set, and
        // initialize's event 1 is awaited before the prompt is launched.
        mHost.startGame();
        mHost.waitForEvent(1);
        return mHost.launch(UpdateApkActivity.class);
    }

    private Intent nextStartedService() {
        return shadowOf(mHost.app).getNextStartedService();
    }

    @Test
    public void anAnnouncedUpgradeShowsBothVersionsAndUpdateDownloadsThroughDownloadService() {
        Activity prompt = upgradePrompt();
        // Non-breaking spaces in the shown text are turned into plain spaces so the string
        // compares against two ordinary spaces.
        assertEquals("发现新版本  1.0.1", Host.<TextView>view(prompt, "tvNewVersionName").getText().toString().replace('\u00a0', ' '));
        assertEquals("当前版本：1", Host.<TextView>view(prompt, "tvCurrentVersionName").getText().toString());
        // Without upgrade_forced, the refuse button stays visible.
        assertEquals(View.VISIBLE, Host.view(prompt, "btnRefuseUpdate").getVisibility());

        Host.tap(prompt, "btnJustUpdate");
        // Tapping update closes the prompt; the download service is started afterwards, so the
        // test polls for it.
        assertTrue(prompt.isFinishing());
        // A one-element array lets the anonymous Callable hand back the intent it found.
        final Intent[] started = new Intent[1];
        mHost.waitFor("start of DownloadService", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedService removes the intent it returns, so the intent is kept here
                // for the checks that follow.
                return (started[0] = nextStartedService()) != null;
            }
        });
        assertEquals(DownloadService.class.getName(), started[0].getComponent().getClassName());
        // Robolectric only records started services, so the service is built from the recorded
        // intent and run through create and startCommand.
        DownloadService service = Robolectric.buildService(DownloadService.class, started[0]).create().startCommand(0, 1).get();
        Cursor download = ((DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        // A query with no filter returns every queued download, and the first row holds the
        // game.apk URI under the server's web URL.
        assertTrue(download.moveToFirst());
        assertEquals(mHost.server.getWebUrl() + "/download/game.apk",
                download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI)));
    }

    @Test
    public void anUpgradeReplyWithOnlyItsVersionCodeStillGivesThePrompt() {
        // This route answers the upgrade call with only code, name and download_url; the prompt
        // still shows the new version name.
        mHost.server.route(GameServer.API + "/sdk/upgrade", new GameServer.Route() {
            @Override
            public GameServer.Reply handle(GameServer.Request request) {
                return GameServer.Reply.json(0, "ok", Json.object("code", 2, "name", "1.0.1",
                        "download_url", mHost.server.getWebUrl() + "/download/game.apk"));
            }
        });
        mHost.startGame();
        mHost.waitForEvent(1);
        Activity prompt = mHost.launch(UpdateApkActivity.class);
        assertEquals("发现新版本  1.0.1", Host.<TextView>view(prompt, "tvNewVersionName").getText().toString().replace('\u00a0', ' '));
    }

    @Test
    public void aForcedUpgradeHidesNotNow() {
        // With upgrade_forced on, the refuse button is GONE, and tapping update keeps the prompt
        // open with that button disabled.
        mHost.server.set("upgrade_forced", "ON");
        Activity prompt = upgradePrompt();
        assertEquals(View.GONE, Host.view(prompt, "btnRefuseUpdate").getVisibility());
        Host.tap(prompt, "btnJustUpdate");
        assertFalse(prompt.isFinishing());
        assertFalse(Host.view(prompt, "btnJustUpdate").isEnabled());
    }

    @Test
    public void aRefusedUpgradeClosesThePromptAndDownloadsNothing() throws Exception {
        Activity prompt = upgradePrompt();
        Host.tap(prompt, "btnRefuseUpdate");
        assertTrue(prompt.isFinishing());
        // The 200 ms pause gives any service start time to be recorded, so the null check shows
        // that refusing started no download.
        Thread.sleep(200);
        assertNull(nextStartedService());
    }
}
