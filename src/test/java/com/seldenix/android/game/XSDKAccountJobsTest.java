package com.seldenix.android.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.seldenix.android.game.example.GameActivity;
import com.seldenix.android.game.example.Host;
import com.seldenix.android.game.sdk.open.response.LoginResponse;
import com.seldenix.android.game.sdk.ui.AccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Initialize, login, auto-login, switch account and logout, run as the host example runs them,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class XSDKAccountJobsTest {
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

    private Activity loginScreen() {
        mHost.startGame();
        mHost.waitForEvent(1);
        return mHost.launch(AccountActivity.class);
    }

    @Test
    public void passwordLoginGivesEvent4WithTheToken() {
        Activity screen = loginScreen();
        Host.type(screen, "etAccount", "player01");
        Host.type(screen, "etPassword", "secret01");
        Host.tap(screen, "btnLogin");

        List<Object> event = mHost.waitForEvent(4);
        LoginResponse response = (LoginResponse) event.get(1);
        assertEquals(mHost.server.getAccounts().find("player01").cpToken(), response.getToken());
        assertEquals(false, event.get(2));
    }
}
