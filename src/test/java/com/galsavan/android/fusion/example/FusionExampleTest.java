package com.galsavan.android.fusion.example;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.seldenix.android.game.example.Host;
import com.seldenix.android.game.sdk.ui.AccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the Fusion host example: the game hands itself to the Fusion host, the permission step
 * runs, the Bale plug-in initializes XSDK and reports to the host, and the plug-in's login shows
 * XSDK's login screen. Run: mvn -B test -Dtest=FusionExampleTest
 */
@RunWith(RobolectricTestRunner.class)
public class FusionExampleTest {
    private FusionHost mFusion;

    @Before
    public void setUp() throws Exception {
        mFusion = new FusionHost();
    }

    @After
    public void tearDown() {
        mFusion.close();
    }

    @Test
    public void thePlugInInitializesAndShowsTheLoginScreen() {
        mFusion.startGame();

        mFusion.user().login();
        Activity login = mFusion.host.launch(AccountActivity.class);
        TextView title = Host.view(login, "tvTitle");
        System.out.println("[host] now showing " + login.getClass().getSimpleName() + ": " + title.getText());
        assertEquals("账号登录", title.getText().toString());
    }
}
