/*
 * Exercises the calls a game makes to XSDK after startup: submitting role data, the exit flow, and
 * the forwarded lifecycle and permission callbacks. Each test starts a new Host with player01
 * already on the server, and tests that need a login go through the login screen first. Effects
 * are checked in three places: the GameActivity's recorded events counted by id, the server's
 * stored account, and XSDK's own state such as isInitialized, the logged-in user and the
 * SystemClockTimer base time.
 */
package com.seldenix.android.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.seldenix.android.game.example.GameActivity;
import com.seldenix.android.game.example.Host;
import com.seldenix.android.game.open.exception.ParametersException;
import com.seldenix.android.game.runtime.SystemClockTimer;
import com.seldenix.android.game.sdk.open.parameters.ExtraDataParameters;
import com.seldenix.android.game.sdk.open.parameters.InitializeParameters;
import com.seldenix.android.game.sdk.runtime.CurrentLoginedUser;
import com.seldenix.android.game.sdk.ui.ExitConfirmDialog;
import com.seldenix.android.game.server.Accounts;
import com.seldenix.android.game.util.DynamicResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Submit role data, exit and the lifecycle calls, run as the host example runs them, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class XSDKRoleExitAndLifecycleJobsTest {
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

    private GameActivity loggedIn() {
        mHost.logIn(mHost.loginScreen(), "player01", "secret01");
        // mHost.game() gives a controller for the host activity; get() is the instance whose
        // recorded events the tests count.
        return mHost.game().get();
    }

    private int countOf(GameActivity game, int id) {
        int count = 0;
        for (List<Object> event : game.events) {
            // GameActivity.print stores ids boxed as Integer, so equals against the autoboxed int
            // id matches; a Long with the same value would not.
            if (event.get(0).equals(id)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void roleDataReachesTheServerAndNullParametersAreRefused() throws Exception {
        GameActivity game = loggedIn();
        ExtraDataParameters role = new ExtraDataParameters();
        role.setPlayerId("10086");
        role.setPlayerName("剑客");
        role.setPlayerLevel("35");
        role.setServerId("s1");
        role.setServerName("一区");
        XSDK.submitExtraData(game, role);

        final Accounts.Account account = mHost.server.getAccounts().find("player01");
        mHost.waitFor("role data", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll holds the Accounts object's monitor while reading the role map, so it
                // does not read the map while another holder of that lock writes it.
                synchronized (mHost.server.getAccounts()) {
                    return account.role.containsKey("player_id");
                }
            }
        });
        Map<String, String> fields = account.role;
        assertEquals("10086", fields.get("player_id"));
        assertEquals("剑客", fields.get("player_name"));
        assertEquals("35", fields.get("player_level"));
        assertEquals("s1", fields.get("server_id"));
        assertEquals("一区", fields.get("server_name"));
        // cp_uid is never set on the parameters; it comes from the logged-in account and must
        // equal its cpUid.
        assertEquals(String.valueOf(account.cpUid()), fields.get("cp_uid"));

        try {
            // A null parameters object is refused at the call with ParametersException.
            XSDK.submitExtraData(game, null);
            fail("null parameters accepted");
        } catch (ParametersException expected) {
        }
    }

    private Dialog exitDialog(GameActivity game) throws ParametersException {
        // uninitialize does not exit at once: it shows an ExitConfirmDialog, which this helper
        // checks is showing and returns.
        XSDK.uninitialize(game);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitConfirmDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void tap(Dialog dialog, String id) {
        // Dialog views are found by a name that DynamicResource resolves to an id at run time.
        dialog.findViewById(DynamicResource.id(dialog.getContext(), id)).performClick();
    }

    @Test
    public void exitAsksFirstThenLogsOutQuietlyAndALaterInitializeRunsAgain() throws Exception {
        GameActivity game = loggedIn();

        Dialog dialog = exitDialog(game);
        tap(dialog, "btnContinue");
        mHost.waitForEvent(16);
        assertFalse(dialog.isShowing());
        // Back on a second dialog cancels just as Continue did; after the main looper is idled,
        // event 16 has been recorded twice and XSDK is still initialized.
        exitDialog(game).onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, countOf(game, 16));
        assertTrue(XSDK.isInitialized());

        dialog = exitDialog(game);
        tap(dialog, "btnExit");
        mHost.waitForEvent(15);
        assertFalse(dialog.isShowing());
        // Exit records event 15 with no event 13 or 3, yet afterwards XSDK is uninitialized and no
        // user is logged in.
        assertFalse(mHost.received(13));
        assertFalse(mHost.received(3));
        assertFalse(XSDK.isInitialized());
        assertFalse(CurrentLoginedUser.getInstance().isLogined());

        XSDK.initialize(game, new InitializeParameters());
        mHost.pointAtServer();
        // The first initialize's event 1 is still in the game's list: wait for the second.
        mHost.waitFor("a second event 1", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return countOf(game, 1) == 2;
            }
        });
        assertTrue(XSDK.isInitialized());
    }

    /** Waits until the server's time answer has been taken, which sets a new base time. */
    private long awaitNewServerTime(final long before) {
        mHost.waitFor("server time", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A refresh shows only as a changed base time, so this waits for any value other
                // than before.
                return SystemClockTimer.getInstance().getBaseTime() != before;
            }
        });
        return SystemClockTimer.getInstance().getBaseTime();
    }

    @Test
    public void onNewIntentAndOnResumeRefreshTheServerTimeWhenDue() throws Exception {
        mHost.startGame();
        mHost.waitForEvent(1);
        long base = SystemClockTimer.getInstance().getBaseTime();

        // 31 minutes on the clock make a refresh due, so onNewIntent asks the server for the time.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
        mHost.game().newIntent(new Intent());
        base = awaitNewServerTime(base);

        Thread.sleep(1000);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
        // Pause then resume drives onResume, which also refreshes when due.
        mHost.game().pause().resume();
        base = awaitNewServerTime(base);

        // Not due: five minutes after the last answer nothing is asked.
        Thread.sleep(1000);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        mHost.game().pause().resume();
        // 50 rounds of idling the main looper with 20 ms sleeps give about one second for any
        // request to be answered before the base time is checked as unchanged.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(base, SystemClockTimer.getInstance().getBaseTime());
    }

    @Test
    public void thePermissionResultLetsInitializeFinishAndTheSdkAnswersItsVersionsAndIds() {
        // Built directly instead of through Host, so this test decides when the requested
        // permissions are granted.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        final GameActivity game = controller.get();
        try {
            mHost.pointAtServer();
            assertNotNull(shadowOf(game).getLastRequestedPermission());
            shadowOf(Looper.getMainLooper()).idle();
            // With no permission result, initialize has not finished even after the main looper is
            // idled.
            assertFalse(XSDK.isInitialized());

            mHost.grantRequestedPermissions(game);
            mHost.waitFor("event 1", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Once the permissions are granted, initialize finishes and event 1 is
                    // recorded exactly once.
                    return countOf(game, 1) == 1;
                }
            });
        } finally {
            // The activity is torn down in finally, so a failed wait does not leave it running.
            controller.pause().stop().destroy();
        }
        assertEquals(1001, XSDK.versionCode());
        assertEquals("1.1.0", XSDK.versionName());
        // configure.dat's game_id; no channel is packed into this build, so the default channel.
        assertEquals(1001, XSDK.gameId());
        assertEquals(1, XSDK.channelId());
    }
}
