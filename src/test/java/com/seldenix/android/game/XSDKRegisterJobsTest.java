/*
 * Drives the register and phone login views through Host by view id, then checks the result on two
 * sides: the server's Accounts for what was stored, and the events the host game records for
 * whether it entered the game. Each test gets a new Host in setUp that tearDown closes. Results
 * that arrive later are awaited with Host.waitFor on a condition instead of being read at once.
 * The phone tests first prepare the device so that AccountActivity opens on the phone view, and
 * they read the SMS captcha back from the server by phone and type.
 */
package com.seldenix.android.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.seldenix.android.game.example.Host;
import com.seldenix.android.game.sdk.account.AccountPresenter;
import com.seldenix.android.game.sdk.account.InternalAccountPreference;
import com.seldenix.android.game.sdk.account.login.LoginViewType;
import com.seldenix.android.game.sdk.database.UserDAO;
import com.seldenix.android.game.sdk.manager.DirectoryManager;
import com.seldenix.android.game.sdk.open.response.LoginResponse;
import com.seldenix.android.game.sdk.ui.AccountActivity;
import com.seldenix.android.game.server.Accounts;
import com.seldenix.android.game.util.DynamicResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Quick register, phone register and phone login, run as the host example runs them, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class XSDKRegisterJobsTest {
    private Host mHost;

    @Before
    public void setUp() throws Exception {
        mHost = new Host();
    }

    @After
    public void tearDown() {
        mHost.close();
    }

    private static TextView shown(Activity activity, String id) {
        return Host.shown(activity, id);
    }

    /**
     * Waits until the view with this id is shown and its text equals text; shownOrNull lets the
     * check answer false while the view is not there yet, instead of failing.
     */
    private void waitForText(final Activity activity, final String id, final String text) {
        mHost.waitFor(id + " = " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View found = Host.shownOrNull(activity, id);
                return found != null && text.equals(((TextView) found).getText().toString());
            }
        });
    }

    /**
     * Only the latest toast is compared, so an earlier toast with this text no longer matches once
     * a newer one replaces it; with no toast yet, text.equals(null) is false.
     */
    private void waitForToast(final String text) {
        mHost.waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private void assertLoggedInAs(String account) {
        // A recorded event holds its id at index 0 with the arguments after it, so index 1 is the
        // LoginResponse, whose token must equal the cpToken the server holds for the account.
        List<Object> event = mHost.waitForEvent(4);
        assertEquals(mHost.server.getAccounts().find(account).cpToken(), ((LoginResponse) event.get(1)).getToken());
    }

    /** "Register" on the login view; the form is prefilled by registerRand. */
    private Activity registerScreen() {
        final Activity screen = mHost.loginScreen();
        Host.tap(screen, "tvRegister");
        // The form is ready only once the user name field has text; reading it earlier would give
        // an empty name.
        mHost.waitFor("registerRand prefill", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(screen, "etUserName").getText().length() > 0;
            }
        });
        return screen;
    }

    @Test
    public void quickRegisterShowsTheNewAccountSavesAPictureAndEntersTheGame() {
        Activity screen = registerScreen();
        String name = shown(screen, "etUserName").getText().toString();
        assertTrue(shown(screen, "etPassword").getText().length() >= 6);

        // The player picks a password of their own; the code's length check comes first.
        shown(screen, "etPassword").setText("abc");
        shown(screen, "btnRegister").performClick();
        // "abc" has three characters and is refused before any request: the length toast is
        // already there without a wait, and the server has no account by that name.
        assertEquals(screen.getString(DynamicResource.string(screen, "xsdk_password_length")), ShadowToast.getTextOfLatestToast());
        assertEquals(null, mHost.server.getAccounts().find(name));
        shown(screen, "etPassword").setText("mine2024");
        shown(screen, "btnRegister").performClick();

        // Registration answers later; the result view showing the new name marks the end, and its
        // password is the one the player typed, not the prefilled one.
        waitForText(screen, "tvAccount", name);
        assertEquals("mine2024", shown(screen, "tvPassword").getText().toString());
        assertEquals("mine2024", mHost.server.getAccounts().find(name).password);

        shown(screen, "btnSave").performClick();
        // Save writes a PNG named after the account into the screenshots directory; File.length is
        // 0 for a missing file, so a positive length shows the file exists with content.
        assertTrue(new File(DirectoryManager.getScreenshotsDir(), name + ".png").length() > 0);

        shown(screen, "btnLogin").performClick();
        assertLoggedInAs(name);
    }

    @Test
    public void aTakenAccountNameGetsTheServersMessage() {
        // The name is already taken on the server before the form opens, so only the server's
        // answer can refuse it.
        mHost.server.getAccounts().create("player01", "secret01");
        Activity screen = registerScreen();
        shown(screen, "etUserName").setText("player01");
        shown(screen, "etPassword").setText("other002");
        shown(screen, "btnRegister").performClick();

        // The refusal arrives as a toast with the server's message; the stored password stays the
        // first one, the form stays open and no login event is recorded.
        waitForToast("账号已存在");
        assertEquals("secret01", mHost.server.getAccounts().find("player01").password);
        assertTrue(shown(screen, "btnRegister").isShown());
        assertFalse(mHost.received(4));
    }

    /**
     * The code shows the phone view only when the last login on this device was a phone login and
     * its auto-login fails: the player logged in by phone earlier (as saveLoginUser and the latest
     * login account keep it) and the server no longer takes that token.
     */
    private Activity phoneLoginScreen(String phone) {
        // The account name and the phone are the same number, so assertLoggedInAs can look the
        // account up by the phone.
        Accounts.Account earlier = mHost.server.getAccounts().create(phone, "secret01");
        earlier.phone = phone;
        mHost.startGame();
        mHost.waitForEvent(1);
        String userId = String.valueOf(earlier.aid);
        AccountPresenter.saveLoginUser(2, userId, earlier.account, phone, "token-of-an-earlier-session");
        InternalAccountPreference.getInstance().saveLatestLoginAccount(userId, LoginViewType.PHONE);

        Activity screen = mHost.launch(AccountActivity.class);
        // The phone field prefilled with the saved number shows that the phone view is up, and the
        // toast shows that auto-login was tried and refused first.
        waitForText(screen, "etPhoneNumber", phone);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        return screen;
    }

    /** Asks for the SMS captcha; the count-down starts from the server's cool-down. */
    private String requestCaptcha(final Activity screen, String phone, String type) {
        shown(screen, "tvDynamicCaptcha").performClick();
        mHost.waitFor("count-down", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The button text turns into a count-down with a number in parentheses once the
                // request is accepted.
                return shown(screen, "tvDynamicCaptcha").getText().toString().matches("重新发送\\(\\d+\\)");
            }
        });
        assertFalse(shown(screen, "tvDynamicCaptcha").isEnabled());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The code is read from the server's record for this phone and type; the login test passes
        // "1" and the register tests pass "2".
        return mHost.server.getAccounts().lastCaptcha(phone, type);
    }

    @Test
    public void phoneLoginWithTheSmsCaptcha() {
        Activity screen = phoneLoginScreen("13800000001");
        String code = requestCaptcha(screen, "13800000001", "1");
        shown(screen, "etDynamicCaptcha").setText(code);
        shown(screen, "btnLogin").performClick();
        assertLoggedInAs("13800000001");
    }

    @Test
    public void phoneRegisterWithTheSmsCaptchaSavesAPhoneUser() {
        Activity screen = phoneLoginScreen("13800000001");
        // Register on the phone view opens phone registration, where the number field is then
        // overwritten with a new number.
        shown(screen, "tvRegister").performClick();
        shown(screen, "etPhoneNumber").setText("13900000002");
        String code = requestCaptcha(screen, "13900000002", "2");
        shown(screen, "etDynamicCaptcha").setText(code);
        shown(screen, "etPassword").setText("phone2024");
        shown(screen, "btnRegister").performClick();

        assertLoggedInAs("13900000002");
        assertEquals("phone2024", mHost.server.getAccounts().find("13900000002").password);
        assertEquals("13900000002", UserDAO.getLatestPhoneUser().getPhone());
    }

    @Test
    public void backFromPhoneRegisterReturnsToThePhoneLoginView() {
        Activity screen = phoneLoginScreen("13800000001");
        shown(screen, "tvRegister").performClick();
        // Back returns to phone login with its title and with the number that was prefilled before
        // Register was tapped.
        Host.shown(screen, "ivBack").performClick();

        assertEquals("手机登录", Host.<TextView>view(screen, "tvTitle").getText().toString());
        assertEquals("13800000001", shown(screen, "etPhoneNumber").getText().toString());
    }

    @Test
    public void aWrongCaptchaGetsTheServersMessage() {
        Activity screen = phoneLoginScreen("13800000001");
        shown(screen, "tvRegister").performClick();
        shown(screen, "etPhoneNumber").setText("13900000002");
        String code = requestCaptcha(screen, "13900000002", "2");
        // Picks a code sure to differ from the real one: "111111" only when the real code is
        // "000000", otherwise "000000".
        shown(screen, "etDynamicCaptcha").setText(code.equals("000000") ? "111111" : "000000");
        shown(screen, "etPassword").setText("phone2024");
        shown(screen, "btnRegister").performClick();

        waitForToast("验证码错误");
        // The server refuses the wrong code, so no account is created and no login event is
        // recorded.
        assertEquals(null, mHost.server.getAccounts().find("13900000002"));
        assertFalse(mHost.received(4));
    }
}
