/*
 * Opens UpdateApkActivity the way its start helper does, from an UpgradeBean carrying version
 * 1.0.5, a note and a download URL. It checks what the screen shows and what its update button
 * starts. open() captures the Intent that UpdateApkActivity.startActivity issues from a plain
 * activity and builds the screen from it. The download test waits for DownloadService to be
 * started, runs it by hand, and checks that the download manager got exactly one request for the
 * URL.
 */
package com.seldenix.android.game.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.sdk.network.bean.UpgradeBean;
import com.seldenix.android.game.sdk.upgrade.DownloadService;
import com.seldenix.android.game.util.DynamicResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class UpdateApkActivityTest {

    /**
     * This URL is only compared with the queued request; Robolectric's download manager does not
     * fetch anything.
     */
    private static final String URL = "http://127.0.0.1:1/web/download/game.apk";

    @Before
    public void setUp() {
        // Each test runs with the module manager's initialized state set to 2.
        ModuleManager.setInitialized(2);
    }

    @After
    public void tearDown() {
        // Resets the static state to 0, so the value set here does not carry into later tests in
        // the same process.
        ModuleManager.setInitialized(0);
    }

    /** The screen as UpgradeHelper opens it for the server's answer. */
    private UpdateApkActivity open(String forced) {
        UpgradeBean bean = new UpgradeBean();
        bean.setCode(5);
        bean.setName("1.0.5");
        // The forced flag is the string "ON" or "OFF", as the test passes it.
        bean.setForced(forced);
        bean.setMark("修复已知问题");
        bean.setDownloadUrl(URL);
        // A plain host activity whose shadow records the Intent the start helper issues.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateApkActivity.startActivity(game, bean);
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(UpdateApkActivity.class, intent).setup().get();
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(DynamicResource.id(activity, id));
    }

    @Test
    public void showsBothVersionsAndHidesNotNowOnlyForAForcedUpgrade() {
        UpdateApkActivity forced = open("ON");
        assertTrue(((TextView) view(forced, "tvNewVersionName")).getText().toString().endsWith("1.0.5"));
        // The current-version line is built from ConfigWrapper's version code, not from the bean.
        assertEquals("当前版本：" + ConfigWrapper.getInstance().getVersionCode(), ((TextView) view(forced, "tvCurrentVersionName")).getText().toString());
        assertEquals("修复已知问题", ((TextView) view(forced, "tvUpdateInfo")).getText().toString());
        // GONE rather than INVISIBLE: a forced upgrade must not offer the refuse button at all,
        // while "OFF" must show it.
        assertEquals(View.GONE, view(forced, "btnRefuseUpdate").getVisibility());

        assertEquals(View.VISIBLE, view(open("OFF"), "btnRefuseUpdate").getVisibility());
    }

    @Test
    public void updateQueuesTheDownloadOfTheGivenUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With both storage permissions granted, no permission request stands between the click
        // and the download.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        UpdateApkActivity activity = open("OFF");

        view(activity, "btnJustUpdate").performClick();
        // The screen finishes right after the click, before the service start is seen.
        assertTrue(activity.isFinishing());

        // The download is handed on from a worker thread.
        Intent started = null;
        // Polls every 10 ms for up to 5 s, because the service is started off the main thread.
        long deadline = System.currentTimeMillis() + 5000;
        while (started == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull("DownloadService was not started", started);
        // Robolectric does not run started services, so this runs onCreate and onStartCommand with
        // the captured Intent, flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request, so the click must not queue the URL twice.
        assertEquals(1, downloads.getRequestCount());
        assertEquals(Uri.parse(URL), shadowOf(downloads.getRequest(0)).getUri());
    }
}
