/*
 * Drives the SDK's account flows end to end through Host: each test gets a new Host with one
 * server account from setUp, and tearDown closes it. A test starts or restarts the game activity
 * and grants the permission request so initialize can finish. It then works the SDK's screens by
 * view id and waits for the numbered events the game records, where element 0 is the event id and
 * the later elements are its payload. A login saves the account, so the next start offers
 * auto-login behind a countdown dialog. Logout is checked on the game's side by event 13 and a
 * refused pay, and on the server's side by the beat recorded for the player's token.
 */
package com.seldenix.android.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.seldenix.android.game.example.GameActivity;
import com.seldenix.android.game.example.Host;
import com.seldenix.android.game.sdk.open.parameters.InitializeParameters;
import com.seldenix.android.game.sdk.open.parameters.LoginParameters;
import com.seldenix.android.game.sdk.open.parameters.PaymentParameters;
import com.seldenix.android.game.sdk.open.response.LoginResponse;
import com.seldenix.android.game.sdk.runtime.CurrentLoginedUser;
import com.seldenix.android.game.sdk.ui.AccountActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Initialize, login, auto-login, switch account and logout, run as the host example runs them,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class XSDKAccountJobsTest {
    private Host mHost;
    /**
     * The server account every test logs in as; its cpToken is compared with the LoginResponse
     * token and its token keys the server's last heartbeat.
     */
    private Accounts.Account mPlayer;

    @Before
    public void setUp() throws Exception {
        mHost = new Host();
        mPlayer = mHost.server.getAccounts().create("player01", "secret01");
    }

    @After
    public void tearDown() {
        mHost.close();
    }

    @Test
    public void initializeGivesEvent1AndCallsBeforeItGiveEvent3() throws Exception {
        // The game is created but its permission request is unanswered, so initialize has not
        // finished yet.
        GameActivity game = mHost.createGame();
        // Initialize waits for the permission answer: a call now comes before it.
        XSDK.pay(game, new PaymentParameters());
        // Element 1 of event 3 is the message text the SDK gives back.
        assertEquals("未初始化或初始化失败， 请先调用 initialize 接口进行初始化", mHost.waitForEvent(3).get(1));

        // Answering the permission request lets the pending initialize run on, which ends in event
        // 1.
        mHost.grantRequestedPermissions(game);
        assertEquals("初始化成功", mHost.waitForEvent(1).get(1));
        assertTrue(XSDK.isInitialized());

        // The recorded events are cleared so that the event 1 waited for next comes from this
        // second initialize, which succeeds again.
        game.events.clear();
        XSDK.initialize(game, new InitializeParameters());
        mHost.waitForEvent(1);
    }

    @Test
    public void aFailingInitializeGivesEvent2AndMayBeCalledAgain() throws Exception {
        // The package info is kept so the same package can be installed again once the failure has
        // been seen.
        PackageInfo info = mHost.app.getPackageManager().getPackageInfo(mHost.app.getPackageName(), 0);
        // The package is gone when the game starts: initialize can't read its version.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class);
        // The removal happens after the controller is built but before the activity is created, so
        // initialize runs with no package to read.
        shadowOf(mHost.app.getPackageManager()).removePackage(mHost.app.getPackageName());
        GameActivity game = mHost.createGame(controller);
        // Event 2 carries -1 as element 1 for this failure.
        assertEquals(-1, mHost.waitForEvent(2).get(1));
        assertFalse(XSDK.isInitialized());

        // With the package back, a second initialize followed by a permission grant ends in event
        // 1: a failed initialize does not block a retry.
        shadowOf(mHost.app.getPackageManager()).installPackage(info);
        XSDK.initialize(game, new InitializeParameters());
        mHost.grantRequestedPermissions(game);
        mHost.waitForEvent(1);
    }

    @Test
    public void passwordLoginGivesEvent4WithTheToken() {
        List<Object> event = mHost.logIn(mHost.loginScreen(), "player01", "secret01");

        LoginResponse response = (LoginResponse) event.get(1);
        // Element 2 of event 4 is false for a plain login; it is true after switchAccount, as
        // tested below.
        assertEquals(mPlayer.cpToken(), response.getToken());
        assertEquals(false, event.get(2));
        assertTrue(CurrentLoginedUser.getInstance().isLogined());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndBackCancels() {
        Activity screen = mHost.loginScreen();
        Host.type(screen, "etAccount", "player01");
        Host.type(screen, "etPassword", "wrong-password");
        Host.tap(screen, "btnLogin");
        // The server's refusal shows up only as a toast, so the test polls the latest toast text
        // and then checks that no event 4 came.
        mHost.waitFor("the server's message", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(mHost.received(4));

        // Back on the login screen cancels it, which gives event 6 with false as element 1 and
        // still no login event.
        screen.onBackPressed();
        List<Object> event = mHost.waitForEvent(6);
        assertEquals(false, event.get(1));
        assertFalse(mHost.received(4));
    }

    @Test
    public void theNextStartLogsInWithTheSavedAccountAfterTheCountDown() {
        // This first login saves the account that the restarted game offers for auto-login.
        mHost.logIn(mHost.loginScreen(), "player01", "secret01");

        GameActivity game = mHost.restartGame();
        // The restarted game initializes again, and the account screen is launched only after its
        // event 1.
        mHost.waitForEvent(1);
        Activity screen = mHost.launch(AccountActivity.class);
        // The countdown dialog is the latest dialog and names the saved account in tvUserName.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView name = dialog.findViewById(DynamicResource.id(screen, "tvUserName"));
        assertTrue(name.getText().toString().contains("player01"));

        // When the countdown ends the SDK logs in by token on its own: event 4 carries the same
        // cpToken and the dialog is gone.
        LoginResponse response = (LoginResponse) mHost.waitForEvent(4).get(1);
        assertEquals(mPlayer.cpToken(), response.getToken());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void changeAccountOnTheCountDownLeadsToTheLoginPage() {
        mHost.logIn(mHost.loginScreen(), "player01", "secret01");

        mHost.restartGame();
        mHost.waitForEvent(1);
        Activity screen = mHost.launch(AccountActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicking the change-account icon on the countdown dialog stops the auto-login, closes
        // the dialog and leaves the login page title on the screen.
        dialog.findViewById(DynamicResource.id(screen, "ivChangeAccount")).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("账号登录", Host.<TextView>view(screen, "tvTitle").getText().toString());
        mHost.waitFor("no auto-login", () -> true);
        assertFalse(mHost.received(4));
    }

    @Test
    public void switchAccountGivesEvent4WithSwitchAccountSet() throws Exception {
        mHost.logIn(mHost.loginScreen(), "player01", "secret01");
        GameActivity game = mHost.game().get();
        // Clearing the events keeps the first login's event 4 from answering the wait inside logIn
        // below.
        game.events.clear();

        XSDK.switchAccount(game, new LoginParameters());
        Activity screen = mHost.launch(AccountActivity.class);
        // switchAccount opens the account screen again; logging in there returns event 4 with
        // element 2 set to true.
        List<Object> event = mHost.logIn(screen, "player01", "secret01");
        assertEquals(true, event.get(2));
    }

    @Test
    public void logoutGivesEvent13AndEndsTheSessionOnTheServer() throws Exception {
        // The logout heartbeat carries the token of the last token login: the saved account's.
        mHost.logIn(mHost.loginScreen(), "player01", "secret01");
        // Restarting and letting auto-login finish makes the saved account's token the last one
        // used in a token login.
        GameActivity game = mHost.restartGame();
        mHost.waitForEvent(1);
        mHost.launch(AccountActivity.class);
        mHost.waitForEvent(4);

        XSDK.logout(game);
        List<Object> event = mHost.waitForEvent(13);
        // Event 13 carries false as element 1 for a logout the game asked for.
        assertEquals(false, event.get(1));
        // The server's last beat for the player's token becomes 2 once the logout heartbeat
        // arrives; the wait polls until it does.
        mHost.waitFor("the logout heartbeat", () -> Integer.valueOf(2).equals(mHost.server.getAccounts().lastBeat(mPlayer.token)));

        XSDK.pay(game, new PaymentParameters());
        // After logout, pay gives event 7 with the SDK's message as element 1 and opens no pay
        // screen.
        assertEquals("没有登录", mHost.waitForEvent(7).get(1));
    }
}
