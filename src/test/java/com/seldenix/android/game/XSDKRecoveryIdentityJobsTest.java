/*
 * Covers password recovery and the real-name check after login. verifyView walks from the login
 * screen to the recovery verify view with the account name filled in, and waitForShown and
 * waitForToast poll through Host.waitFor until a view appears or the latest toast reads a given
 * text. The tests check what the server stored by reading the account's idCard, password and
 * isCertified() directly. identityScreen turns certification on and sets verify_idcard before
 * logging in, then opens the identity screen that follows login.
 */
package com.seldenix.android.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.seldenix.android.game.example.Host;
import com.seldenix.android.game.sdk.runtime.CurrentLoginedUser;
import com.seldenix.android.game.sdk.ui.IdentityActivity;
import com.seldenix.android.game.server.Accounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Password recovery and the real-name check, run as the host example runs them, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class XSDKRecoveryIdentityJobsTest {
    /**
     * The ID number set on the account for recovery to match and typed into the real-name form.
     */
    private static final String ADULT_ID = "11010519491231002X";
    private Host mHost;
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

    private static boolean isShown(Activity activity, String id) {
        // Host.shownOrNull gives null when the view with this id is not on screen, so this is
        // false both when it is missing and when it is hidden.
        return Host.shownOrNull(activity, id) != null;
    }

    private void waitForShown(final Activity activity, final String id) {
        mHost.waitFor(id + " shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return isShown(activity, id);
            }
        });
    }

    private void waitForToast(final String text) {
        mHost.waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Login screen → "forgot password" (the link NormalLogin hides) → verify view with the account. */
    private Activity verifyView() {
        Activity screen = mHost.loginScreen();
        Host.tap(screen, "tvRetrieveAccount");
        // The verify button is clicked directly on the view Host.shown returns.
        Host.shown(screen, "btnIdentity").performClick();
        ((TextView) Host.shown(screen, "etAccount")).setText("player01");
        return screen;
    }

    @Test
    public void recoveryWithTheRightIdentitySetsANewPassword() {
        // The account needs its idCard before recovery, since the verify step compares the typed
        // number with it.
        mPlayer.idCard = ADULT_ID;
        Activity screen = verifyView();
        ((TextView) Host.shown(screen, "etIdentity")).setText(ADULT_ID.toLowerCase());
        Host.shown(screen, "btnNext").performClick();
        // etConfirm appears only on the new-password step, so waiting for it shows the identity
        // was accepted.
        waitForShown(screen, "etConfirm");
        ((TextView) Host.shown(screen, "etPassword")).setText("newpass01");
        ((TextView) Host.shown(screen, "etConfirm")).setText("newpass01");
        Host.shown(screen, "btnOK").performClick();
        // The login button is back and etConfirm is gone, so the screen has returned to the login
        // view.
        waitForShown(screen, "btnLogin");
        assertFalse(isShown(screen, "etConfirm"));

        // The old password is refused, the new one logs in.
        ((TextView) Host.shown(screen, "etAccount")).setText("player01");
        ((TextView) Host.shown(screen, "etPassword")).setText("secret01");
        Host.shown(screen, "btnLogin").performClick();
        // The old password now draws the server's refusal toast and no event 4; the new password
        // then logs in.
        waitForToast("密码错误");
        assertFalse(mHost.received(4));
        ((TextView) Host.shown(screen, "etPassword")).setText("newpass01");
        Host.shown(screen, "btnLogin").performClick();
        mHost.waitForEvent(4);
    }

    @Test
    public void recoveryWithAWrongIdentityStaysOnTheVerifyView() {
        mPlayer.idCard = ADULT_ID;
        Activity screen = verifyView();
        ((TextView) Host.shown(screen, "etIdentity")).setText("110101201401010014");
        Host.shown(screen, "btnNext").performClick();
        waitForToast("身份证号码与账号不符");
        assertTrue(isShown(screen, "btnNext"));
        assertFalse(isShown(screen, "etConfirm"));
        assertEquals("secret01", mPlayer.password);
    }

    /** Logs in an account the server has no real name for; the identity screen opens after login. */
    private IdentityActivity identityScreen(String verifyIdcard) {
        // Both switches are set before the login, since the identity screen follows the login.
        mHost.server.set("certification", "ON");
        mHost.server.set("verify_idcard", verifyIdcard);
        Activity screen = mHost.loginScreen();
        mHost.logIn(screen, "player01", "secret01");
        return mHost.launch(IdentityActivity.class);
    }

    @Test
    public void realNameCheckAfterLoginShowsTheResult() {
        IdentityActivity identity = identityScreen("ON");
        assertFalse("no \"next time\" when verify_idcard is ON", isShown(identity, "tvNextTime"));
        Host.type(identity, "etName", "张三");
        Host.type(identity, "etIdentity", ADULT_ID);
        Host.tap(identity, "btnSubmit");
        waitForShown(identity, "btnExit");
        // After submit, the server has stored the submitted number, and btnExit appears on the
        // result view.
        assertEquals(ADULT_ID, mPlayer.idCard);

        Host.tap(identity, "btnExit");
        assertTrue(identity.isFinishing());
        // Leaving the result view closes the screen and the player stays logged in.
        assertTrue(CurrentLoginedUser.getInstance().isLogined());
    }

    @Test
    public void anIdNumberTheServerRefusesKeepsTheForm() {
        IdentityActivity identity = identityScreen("OFF");
        Host.type(identity, "etName", "张三");
        // The server refuses this number: a toast appears, the form stays, and the account is not
        // certified.
        Host.type(identity, "etIdentity", "110105194912310021");
        Host.tap(identity, "btnSubmit");
        waitForToast("身份证号码不正确");
        assertTrue(isShown(identity, "btnSubmit"));
        assertFalse(mPlayer.isCertified());

        // verify_idcard OFF lets the player put it off.
        Host.tap(identity, "tvNextTime");
        // Tapping tvNextTime closes the identity screen without a certification.
        assertTrue(identity.isFinishing());
    }
}
