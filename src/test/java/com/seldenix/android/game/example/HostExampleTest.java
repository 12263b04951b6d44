package com.seldenix.android.game.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.seldenix.android.game.sdk.ui.AccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the host example: the game initializes XSDK, asks for login when initialized, and the
 * login screen shows. Run: mvn -B test -Dtest=HostExampleTest
 */
@RunWith(RobolectricTestRunner.class)
public class HostExampleTest {
    private Host mHost;

    @Before
    public void setUp() throws Exception {
        mHost = new Host();
    }

    @After
    public void tearDown() {
        mHost.close();
    }

    @Test
    public void theGameInitializesAndShowsTheLoginScreen() {
        mHost.startGame();
        mHost.waitForEvent(1);
        Activity login = mHost.launch(AccountActivity.class);
        TextView title = Host.view(login, "tvTitle");
        System.out.println("[host] now showing " + login.getClass().getSimpleName() + ": " + title.getText());
        assertEquals("账号登录", title.getText().toString());
    }
}
