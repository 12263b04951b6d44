/*
 * Tests the floating assistant that the SDK adds over the game window after login. login() keeps
 * the game activity in mGame and logs in from the login screen. assistor() searches the views
 * Robolectric records as added to the game's WindowManager for a container whose first child is an
 * AssistorView, and assistorShows() reads that container's visibility. The tests then pause,
 * resume and destroy the game through Host's controller, call XSDK's show and hide, dispatch
 * touches, and log out. The last test builds its own game activity and points it at the server
 * only halfway through, so it can observe the calls before initialize and before login.
 */
package com.seldenix.android.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.seldenix.android.game.example.GameActivity;
import com.seldenix.android.game.example.Host;
import com.seldenix.android.game.sdk.floater.ctrl.AssistorView;
import com.seldenix.android.game.sdk.floater.fragment.UserCenterFragment;
import com.seldenix.android.game.sdk.ui.FloaterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.Callable;

/**
 * The floating assistant, run as the host example runs it: shown over the game after login,
 * hidden and shown by the lifecycle and by XSDK, removed on logout and onDestroy, a tap opening
 * the user center.
 */
@RunWith(RobolectricTestRunner.class)
public class XSDKAssistorJobsTest {
    private Host mHost;
    /**
     * Set by login(); the window lookups and XSDK calls all go through this activity.
     */
    private GameActivity mGame;

    @Before
    public void setUp() throws Exception {
        mHost = new Host();
        mHost.server.getAccounts().create("player01", "secret01");
    }

    @After
    public void tearDown() {
        mHost.close();
    }

    private void login() {
        Activity screen = mHost.loginScreen();
        // The game activity is taken from Host's controller before logIn, so later lookups use the
        // window the assistant is added to.
        mGame = mHost.game().get();
        mHost.logIn(screen, "player01", "secret01");
    }

    /** The assistant's view as added to the game's window, or null. */
    private AssistorView assistor() {
        WindowManager windowManager = (WindowManager) mGame.getSystemService(Context.WINDOW_SERVICE);
        for (View view : Shadow.<ShadowWindowManagerImpl>extract(windowManager).getViews()) {
            // Only the first child of each added container is checked; any other window is
            // skipped.
            if (view instanceof ViewGroup && ((ViewGroup) view).getChildAt(0) instanceof AssistorView) {
                return (AssistorView) ((ViewGroup) view).getChildAt(0);
            }
        }
        // Null means no assistant window is attached, which is what the tests expect after logout
        // and after onDestroy.
        return null;
    }

    private boolean assistorShows() {
        AssistorView view = assistor();
        // False both when no assistant window is attached and when its container is not VISIBLE;
        // pause and hideAssistor make it false while the view stays attached.
        return view != null && ((View) view.getParent()).getVisibility() == View.VISIBLE;
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and the point (5, 5) lies inside the view;
        // the event is recycled once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, 5, 5, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void afterLoginTheAssistantShowsHidesAndATapOpensTheUserCenter() {
        login();
        assertTrue(assistorShows());

        // Pausing the game hides the assistant and resuming shows it again, without the test
        // calling XSDK.
        mHost.game().pause();
        assertFalse(assistorShows());
        mHost.game().resume();
        assertTrue(assistorShows());

        XSDK.hideAssistor(mGame);
        assertFalse(assistorShows());
        XSDK.showAssistor(mGame);
        assertTrue(assistorShows());

        // A down followed by an up at the same point counts as a tap, which asks Android for
        // FloaterActivity with UserCenterFragment in its content frame.
        touch(assistor(), MotionEvent.ACTION_DOWN);
        touch(assistor(), MotionEvent.ACTION_UP);
        FloaterActivity center = mHost.launch(FloaterActivity.class);
        assertTrue(center.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof UserCenterFragment);
    }

    @Test
    public void logoutRemovesTheAssistant() throws Exception {
        login();
        XSDK.logout(mGame);
        mHost.waitForEvent(13);
        assertNull(assistor());
        // Logged out, the lifecycle brings no assistant back and gives no event.
        int events = mGame.events.size();
        mHost.game().pause().resume();
        assertNull(assistor());
        assertEquals(events, mGame.events.size());
    }

    @Test
    public void onDestroyRemovesTheAssistant() {
        login();
        // The controller runs the full shutdown order, and destroy detaches the assistant window.
        mHost.game().pause().stop().destroy();
        assertNull(assistor());
    }

    @Test
    public void beforeLoginShowGivesEvent3Or7AndHideNothing() {
        // setup() takes this game through create, start and resume, but its permission request is
        // unanswered, so the SDK is not initialized yet.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        final GameActivity game = controller.get();
        XSDK.hideAssistor(game);
        XSDK.showAssistor(game);
        // Before initialize, hide records nothing and show records event 3, so exactly one event
        // is in the list.
        assertEquals(1, game.events.size());
        assertEquals(3, game.events.get(0).get(0));

        // The game is pointed at Host's server before the permission grant so that its initialize
        // reaches that server.
        mHost.pointAtServer();
        mHost.grantRequestedPermissions(game);
        mHost.waitFor("event 1", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A second event marks the end of initialize.
                return game.events.size() == 2;
            }
        });
        XSDK.hideAssistor(game);
        XSDK.showAssistor(game);
        // Initialized but logged out, hide still records nothing and show records event 7, which
        // brings the list to three.
        assertEquals(3, game.events.size());
        assertEquals(7, game.events.get(2).get(0));
        // This test built the controller itself, so it shuts the activity down itself.
        controller.pause().stop().destroy();
    }
}
