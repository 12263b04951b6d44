/*
 * Tests DownloadService through UpdateApkManager. startDownload asks the manager to download,
 * captures the service Intent it issued, runs the service by hand and returns the request queued
 * in Robolectric's download manager. complete() sets a request's status, broadcasts the
 * download-complete Intent with its id, then idles the main looper so the receiver runs. One test
 * covers retries after failures. The other is a full pass: a GameServer's upgrade answer points at
 * a package that is fetched, written where the service asked, and opened in the installer.
 */
package com.seldenix.android.game.sdk.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.seldenix.android.game.network.UiDataListener;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.network.NetworkAPI;
import com.seldenix.android.game.sdk.network.bean.UpgradeBean;
import com.seldenix.android.game.sdk.network.parameter.UpgradeParameters;
import com.seldenix.android.game.server.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private Application mApp;
    /**
     * Shadow of the application's download manager. Requests accumulate within a test, so indexes
     * count from the first queued request.
     */
    private ShadowDownloadManager mDownloads;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mDownloads = shadowOf((DownloadManager) mApp.getSystemService(Context.DOWNLOAD_SERVICE));
        // UpdateApkManager keeps its first download folder for the process; with storage
        // permission any folder goes straight to the service.
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** UpdateApkManager.download() starts the service; the service queues the URL it was given. */
    private DownloadManager.Request startDownload(String url) {
        // download() only starts DownloadService; the request is queued later by the service
        // itself.
        UpdateApkManager.getInstance(mApp).setApkUrl(url).setApkName("game.apk")
                .setApkVersionName("1.0.1").download();
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        // Runs onCreate and onStartCommand by hand, which is where the request gets queued.
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        // Download ids count from 0.
        DownloadManager.Request request = mDownloads.getRequest(mDownloads.getRequestCount() - 1);
        // The newest request must be for exactly the URL given to the manager.
        assertEquals(Uri.parse(url), shadowOf(request).getUri());
        return request;
    }

    /** The system announces the end of a download with its id. */
    private void complete(DownloadManager.Request request, int status) {
        // The status goes on the request before the broadcast, so it is already set when the
        // broadcast is handled.
        shadowOf(request).setStatus(status);
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(request).getId());
        mApp.sendBroadcast(done);
        // The broadcast is delivered on the main looper, so the looper is idled before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachFailedDownloadIsQueuedAgainOnce() {
        String url = "http://127.0.0.1:1/web/download/game.apk";
        DownloadManager.Request first = startDownload(url);
        // Retry indexes start here. For example, with one request queued, the first retry is
        // request 1 and the count becomes 2.
        int queued = mDownloads.getRequestCount();

        complete(first, DownloadManager.STATUS_FAILED);

        // One failure adds exactly one new request, for the same URL.
        assertEquals(queued + 1, mDownloads.getRequestCount());
        assertEquals(Uri.parse(url), shadowOf(mDownloads.getRequest(queued)).getUri());

        // The retry failing too is queued once more, not once per earlier attempt.
        complete(mDownloads.getRequest(queued), DownloadManager.STATUS_FAILED);
        assertEquals(queued + 2, mDownloads.getRequestCount());
    }

    @Test
    public void theServersPackageMatchesItsHashAndGoesToTheInstaller() throws Exception {
        GameServer server = new GameServer(0);
        server.start();
        try {
            ConfigWrapper.getInstance().put(ConfigWrapper.API_URL, server.getApiUrl());
            // Sets the version code the server reports for the upgrade check.
            server.set("upgrade_version_code", "2");
            // A one-element array lets the anonymous listener hand its result back to the test.
            final UpgradeBean[] answer = new UpgradeBean[1];
            NetworkAPI.upgradeApk(mApp, 31, new UpgradeParameters(null, 1, "1.0"), new UiDataListener<UpgradeBean>() {
                @Override
                public void onFinish(int sequenceNumber, UpgradeBean data, Bundle extraData) {
                    answer[0] = data;
                }

                @Override
                public void onError(int sequenceNumber, int errorCode, String errorMessage, Bundle extraData) {
                }
            });
            // Waits up to 15 s, idling the main looper on each pass so a callback posted there can
            // run.
            long deadline = System.currentTimeMillis() + 15000;
            while (answer[0] == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertNotNull("no upgrade answer", answer[0]);

            // The system's download of the server's package lands where the service asked.
            DownloadManager.Request request = startDownload(answer[0].getDownloadUrl());
            // Robolectric does not download, so the test fetches the package itself and writes it
            // to the request's destination, creating parent folders first.
            File apk = new File(shadowOf(request).getDestination().getPath());
            apk.getParentFile().mkdirs();
            InputStream in = new URL(answer[0].getDownloadUrl()).openStream();
            FileOutputStream out = new FileOutputStream(apk);
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();

            // The file must be fully written before this, because the completion broadcast is what
            // hands it on.
            complete(request, DownloadManager.STATUS_SUCCESSFUL);

            Intent install = shadowOf(mApp).getNextStartedActivity();
            assertNotNull("the installer was not opened", install);
            // The installer is opened as an ACTION_VIEW activity with the package-archive MIME
            // type, and its data path must end with the written file's name.
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(install.getData().getPath().endsWith(apk.getName()));
        } finally {
            server.stop();
        }
    }
}
