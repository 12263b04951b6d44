/*
 * Runs the Bale user plug-in's jobs through FusionHost against the local game server, with two
 * accounts created before each test: init and login, login before init and without a network,
 * logout, an account switch made inside XSDK, extra role data, and the exit dialog. Results are
 * read from what the game activity recorded, activity starts from Robolectric's started-activity
 * queue, and role submissions from the "SubmitExtraData" log lines. Login results carry a JSON
 * extension built from the server's cpToken for the account, which utoken rebuilds to compare
 * exactly.
 */
package com.galsavan.android.fusion.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.galsavan.android.fusion.example.FusionHost;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.seldenix.android.game.XSDK;
import com.seldenix.android.game.example.Host;
import com.seldenix.android.game.sdk.open.parameters.LoginParameters;
import com.seldenix.android.game.sdk.ui.AccountActivity;
import com.seldenix.android.game.util.DynamicResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The Bale user plug-in's jobs, called as the Fusion host calls them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class BaleUserJobsTest {
    private FusionHost mFusion;

    @Before
    public void setUp() throws Exception {
        mFusion = new FusionHost();
        mFusion.host.server.getAccounts().create("player01", "secret01");
        mFusion.host.server.getAccounts().create("player02", "secret02");
    }

    @After
    public void tearDown() {
        mFusion.close();
    }

    /**
     * Builds the extension a login result carries, e.g. {"utoken":"abc"} when the server's cpToken
     * for the account is "abc".
     */
    private String utoken(String account) {
        return "{\"utoken\":\"" + mFusion.host.server.getAccounts().find(account).cpToken() + "\"}";
    }

    @Test
    public void permissionStepThenInitReportsOneAndLoginReportsTheToken() {
        mFusion.startGame();
        assertEquals(1, mFusion.waitForResult("onInitResponse").get(1));

        assertEquals(Arrays.asList("onLoginResult", 4, "SDK登录成功", utoken("player01")),
                mFusion.login("player01", "secret01"));
    }

    @Test
    public void loginBeforeInitStartsNothingAndWithoutNetworkReportsNine() {
        // Before init, login starts no account screen and records no result.
        mFusion.startPlugIn();
        mFusion.user().login();
        assertFalse(mFusion.started(AccountActivity.class));
        assertTrue(mFusion.results("onLoginResult").isEmpty());

        // These three lines are what startGame does after startPlugIn, run here by hand so the
        // test can check the state between them.
        mFusion.host.pointAtServer();
        mFusion.host.grantRequestedPermissions(mFusion.game().get());
        mFusion.waitForResult("onInitResponse");
        ConnectivityManager manager = (ConnectivityManager) mFusion.host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the login fails with code 9 before any screen is started.
        shadowOf(manager).setActiveNetworkInfo(null);
        mFusion.user().login();
        assertEquals(9, mFusion.waitForResult("onLoginResult").get(1));
        assertFalse(mFusion.started(AccountActivity.class));
    }

    @Test
    public void logoutReportsEight() {
        mFusion.startGame();
        mFusion.login("player01", "secret01");
        mFusion.user().logout();
        assertEquals(Arrays.asList("onLogout", 8, "退出账号"), mFusion.waitForResult("onLogout"));
    }

    @Test
    public void aSwitchFromXsdkIsALogoutThenTheNextLoginReportsTheNewAccountWithNoScreen() throws Exception {
        mFusion.startGame();
        mFusion.login("player01", "secret01");
        // The switch is started in XSDK directly, not through the plug-in, and the second account
        // signs in on its screen.
        XSDK.switchAccount(mFusion.game().get(), new LoginParameters());
        Activity screen = mFusion.host.launch(AccountActivity.class);
        Host.type(screen, "etAccount", "player02");
        Host.type(screen, "etPassword", "secret02");
        Host.tap(screen, "btnLogin");
        // The switch reaches the game as a logout with code 8, and the login result count stays at
        // the one from player01.
        assertEquals(8, mFusion.waitForResult("onLogout").get(1));
        assertEquals(1, mFusion.results("onLoginResult").size());

        // The next plug-in login reports player02's token straight away, without starting the
        // account screen again.
        mFusion.user().login();
        assertEquals(Arrays.asList("onLoginResult", 4, "SDK登录成功", utoken("player02")),
                mFusion.waitForResult("onLoginResult"));
        assertFalse(mFusion.started(AccountActivity.class));
    }

    @Test
    public void roleDataOfTypesTwoToFourReachesTheServerOthersAreDropped() throws Exception {
        mFusion.startGame();
        mFusion.login("player01", "secret01");
        // Sends data types 1 to 5; only types 2, 3 and 4 should be submitted, giving three success
        // log lines.
        for (int type = 1; type <= 5; type++) {
            ExtraParameters role = new ExtraParameters();
            role.setDataType(type);
            role.setRoleId("r7");
            role.setRoleName("hero");
            role.setRoleLevel("" + type);
            role.setServerId("s1");
            mFusion.user().submitExtraData(role);
        }
        mFusion.host.waitFor("three submissions", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return submitted() == 3;
            }
        });
        // After the three arrive, the sleep and a main-looper idle give any late submission time
        // to land; the count must still be 3.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, submitted());
        // The role name reached the server under the "player_name" key of the account's role data.
        assertEquals("hero", mFusion.host.server.getAccounts().find("player01").role.get("player_name"));
    }

    /**
     * Counts successful submissions from the log; the message must match exactly.
     */
    private static int submitted() {
        int sent = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SubmitExtraData")) {
            sent += item.msg.equals("#* submit success") ? 1 : 0;
        }
        return sent;
    }

    /**
     * Clicks a view of the most recent dialog, looked up by resource name through DynamicResource.
     */
    private static void tapOnDialog(String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(DynamicResource.id(dialog.getContext(), id)).performClick();
    }

    @Test
    public void exitAsksAndReportsContinueThenExit() {
        mFusion.startGame();
        // Each exit call shows a new dialog, so tapOnDialog always acts on the one just shown:
        // continue reports false, exit reports true.
        mFusion.user().exit();
        tapOnDialog("btnContinue");
        assertEquals(Arrays.asList("onExitResult", false), mFusion.waitForResult("onExitResult"));

        mFusion.user().exit();
        tapOnDialog("btnExit");
        assertEquals(Arrays.asList("onExitResult", true), mFusion.waitForResult("onExitResult"));
    }
}
