package com.seldenix.android.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldenix.android.game.example.Host;
import com.seldenix.android.game.sdk.account.AccountPresenter;
import com.seldenix.android.game.sdk.account.InternalAccountPreference;
import com.seldenix.android.game.sdk.account.login.LoginViewType;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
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
        // A fresh process: the first login screen may auto-login.
        ConfigWrapper.getInstance().setIsFirst(true);
    }

    @After
    public void tearDown() {
        mHost.close();
    }

    private Activity loginScreen() {
        mHost.startGame();
        mHost.waitForEvent(1);
        return mHost.launch(AccountActivity.class);
    }

    /** The shown view of that id name (the account screens reuse ids in their hidden views). */
    private static TextView shown(Activity activity, String id) {
        View found = find(activity.getWindow().getDecorView(), DynamicResource.id(activity, id));
        assertTrue("no shown view " + id, found != null);
        return (TextView) found;
    }

    private static View find(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void waitForText(final Activity activity, final String id, final String text) {
        mHost.waitFor(id + " = " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View found = find(activity.getWindow().getDecorView(), DynamicResource.id(activity, id));
                return found != null && text.equals(((TextView) found).getText().toString());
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

    private void assertLoggedInAs(String account) {
        List<Object> event = mHost.waitForEvent(4);
        assertEquals(mHost.server.getAccounts().find(account).cpToken(), ((LoginResponse) event.get(1)).getToken());
    }

    /** "Register" on the login view; the form is prefilled by registerRand. */
    private Activity registerScreen() {
        final Activity screen = loginScreen();
        Host.tap(screen, "tvRegister");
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
        assertEquals(screen.getString(DynamicResource.string(screen, "xsdk_password_length")), ShadowToast.getTextOfLatestToast());
        assertEquals(null, mHost.server.getAccounts().find(name));
        shown(screen, "etPassword").setText("mine2024");
        shown(screen, "btnRegister").performClick();

        waitForText(screen, "tvAccount", name);
        assertEquals("mine2024", shown(screen, "tvPassword").getText().toString());
        assertEquals("mine2024", mHost.server.getAccounts().find(name).password);

        shown(screen, "btnSave").performClick();
        assertTrue(new File(DirectoryManager.getScreenshotsDir(), name + ".png").isFile());

        shown(screen, "btnLogin").performClick();
        assertLoggedInAs(name);
    }

    @Test
    public void aTakenAccountNameGetsTheServersMessage() {
        mHost.server.getAccounts().create("player01", "secret01");
        Activity screen = registerScreen();
        shown(screen, "etUserName").setText("player01");
        shown(screen, "etPassword").setText("other002");
        shown(screen, "btnRegister").performClick();

        waitForToast("账号已存在");
        assertEquals("secret01", mHost.server.getAccounts().find("player01").password);
        assertTrue(shown(screen, "btnRegister").isShown());
        assertFalse(mHost.received(4));
    }
}
