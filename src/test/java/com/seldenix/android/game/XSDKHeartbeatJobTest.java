package com.seldenix.android.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.seldenix.android.game.example.Host;
import com.seldenix.android.game.sdk.account.TimerServer;
import com.seldenix.android.game.sdk.runtime.CurrentLoginedUser;
import com.seldenix.android.game.sdk.ui.HeartbeatsExitActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The anti-addiction heartbeat, run as the host example runs it, against the stand-in server:
 * after login TimerServer beats every heart_rate seconds until the server says the minor's play
 * time is used up, then the exit screen logs the player out.
 */
@RunWith(RobolectricTestRunner.class)
public class XSDKHeartbeatJobTest {
    private Host mHost;
    private ServiceController<TimerServer> mTimer;

    @Before
    public void setUp() throws Exception {
        mHost = new Host();
        mHost.server.getAccounts().create("player01", "secret01");
        mHost.server.set("anti_addiction", "ON");
        mHost.server.set("login_limit", "ON");
        mHost.server.set("heart_rate", "1");
        mHost.server.set("interval_time", "1");
    }

    @After
    public void tearDown() {
        if (mTimer != null) {
            mTimer.destroy();
        }
        mHost.close();
    }

    /** Android starts the service the SDK asked for (Robolectric records it only). */
    private ServiceController<TimerServer> startTimerServer() {
        Intent intent = shadowOf(mHost.app).getNextStartedService();
        assertNotNull("TimerServer not started", intent);
        assertEquals(TimerServer.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(TimerServer.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void playTimeOverStopsTheHeartbeatAndExitAccountLogsOut() {
        mHost.logIn(mHost.loginScreen(), "player01", "secret01");
        mTimer = startTimerServer();

        // The first beat (state 1) starts the session and answers 0; only a later beat (state 3)
        // can answer code 1, once interval_time has passed.
        Activity exit = mHost.launch(HeartbeatsExitActivity.class);
        assertEquals("您今日的游戏时间已用完，请注意休息",
                Host.<TextView>view(exit, "xsdk_heartbeats_exit_title").getText().toString());

        // The heartbeat has stopped: no further answer opens the screen again.
        final long until = System.currentTimeMillis() + 2500;
        mHost.waitFor("two more heart_rate periods", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > until;
            }
        });
        Intent next;
        while ((next = shadowOf(mHost.app).getNextStartedActivity()) != null) {
            assertFalse(HeartbeatsExitActivity.class.getName().equals(next.getComponent().getClassName()));
        }

        Host.tap(exit, "xsdk_heartbeats_exit_account");
        List<Object> event = mHost.waitForEvent(13);
        assertEquals(false, event.get(1));
        assertTrue(exit.isFinishing());
        assertFalse(CurrentLoginedUser.getInstance().isLogined());
        assertEquals(TimerServer.class.getName(),
                shadowOf(mHost.app).getNextStoppedService().getComponent().getClassName());
    }
}
