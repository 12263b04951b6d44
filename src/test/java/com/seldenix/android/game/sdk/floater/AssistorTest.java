/*
 * Drives the floating assistor on a plain Robolectric activity. Each test shows one assistor, then
 * reads its frame back from the shadow window manager. The tests check its visibility and window
 * position, how a drag snaps it to a side and keeps that place per orientation, and that a tap
 * starts the user centre. Touches go to the frame with raw screen coordinates and a fixed local
 * point.
 */
package com.seldenix.android.game.sdk.floater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.seldenix.android.game.runtime.AppContext;
import com.seldenix.android.game.sdk.floater.fragment.UserCenterFragment;
import com.seldenix.android.game.sdk.ui.FloaterActivity;
import com.seldenix.android.game.util.ScreenUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AssistorTest {

    private Activity mActivity;
    private Assistor mAssistor;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // AppContext is given the application context before any assistor is built.
        AppContext.getInstance().setContext(mActivity.getApplicationContext());
        mAssistor = newShownAssistor();
    }

    @After
    public void tearDown() {
        // An assistor is destroyed once: ModuleManager drops it right after.
        if (mAssistor != null) {
            mAssistor.destroyAssistorView();
        }
    }

    private Assistor newShownAssistor() {
        Assistor assistor = new Assistor();
        assistor.initialize(mActivity);
        assistor.showAssistorView(100, 50, true);
        // Idling the main looper runs whatever showing posted, so the frame is in the window
        // manager when the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return assistor;
    }

    private List<View> windowViews() {
        // Robolectric's shadow window manager lists the views added to it, in order.
        ShadowWindowManagerImpl wm = Shadow.extract(mActivity.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    /** The frame holding the assistor is the last view added to the window manager. */
    private ViewGroup assistorFrame() {
        List<View> views = windowViews();
        return (ViewGroup) views.get(views.size() - 1);
    }

    /** A touch given to the assistor's window, which hands it on to the icon. */
    private static void touch(View window, int action, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        // setLocation below moves only the view-local point, so the raw coordinates stay as given.
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        // The finger lands 30 px inside the icon.
        event.setLocation(30, 30);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void showsOverTheActivityHidesAndIsRemovedOnDestroy() {
        ViewGroup frame = assistorFrame();
        // The count is kept to show that hiding and showing again reuse the same frame instead of
        // adding another.
        int count = windowViews().size();
        assertTrue(mAssistor.isAssistorViewVisible());
        assertTrue(frame.isAttachedToWindow());
        assertEquals(View.VISIBLE, frame.getVisibility());
        // Default place: right edge, half way down.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) frame.getLayoutParams();
        assertEquals(320, params.x);
        assertEquals((470 - 60) / 2, params.y);

        // Showing with false only hides the frame: it stays attached and turns GONE.
        mAssistor.showAssistorView(100, 50, false);
        assertFalse(mAssistor.isAssistorViewVisible());
        assertEquals(View.GONE, frame.getVisibility());

        mAssistor.showAssistorView(100, 50, true);
        assertTrue(mAssistor.isAssistorViewVisible());
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(count, windowViews().size());

        mAssistor.destroyAssistorView();
        // Set to null so tearDown does not destroy the assistor a second time.
        mAssistor = null;
        assertFalse(frame.isAttachedToWindow());
    }

    @Test
    public void aDragMovesItToTheSideAndThePlaceIsKeptPerOrientation() {
        View window = assistorFrame();
        int statusBar = ScreenUtil.statusBarHeight(mActivity);
        // The finger goes down at raw (300, 229), moves to (60, 329) and lifts there, unlike the
        // tap test, where down and up share one point.
        touch(window, MotionEvent.ACTION_DOWN, 300, 229);
        touch(window, MotionEvent.ACTION_MOVE, 60, 329);
        touch(window, MotionEvent.ACTION_UP, 60, 329);

        // Released in the left half: snapped to the left edge at the finger's height.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) assistorFrame().getLayoutParams();
        assertEquals(0, params.x);
        // Worked: y is the raw 329, less the status bar height, less the 30 px the finger sits
        // inside the icon.
        assertEquals(329 - statusBar - 30, params.y);
        // The saved place is keyed by the activity's class name plus the orientation and the axis.
        String key = Activity.class.getName();
        assertEquals(0, AssistorPreference.get(mActivity, key + "_portrait_x", -1));
        assertEquals(params.y, AssistorPreference.get(mActivity, key + "_portrait_y", -1));
        // The drag starts no activity.
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        // A new assistor in the same orientation comes back at that place.
        mAssistor.destroyAssistorView();
        mAssistor = newShownAssistor();
        params = (WindowManager.LayoutParams) assistorFrame().getLayoutParams();
        assertEquals(0, params.x);
        assertEquals(329 - statusBar - 30, params.y);

        // In landscape it starts at the landscape default.
        mAssistor.destroyAssistorView();
        // A new activity is built after switching to landscape, so the next assistor is
        // initialized with it.
        RuntimeEnvironment.setQualifiers("+land");
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mAssistor = newShownAssistor();
        params = (WindowManager.LayoutParams) assistorFrame().getLayoutParams();
        assertEquals(470, params.x);
        // The two numbers trade places here: x is 470 and y is (320 − 60) / 2 = 130.
        assertEquals((320 - 60) / 2, params.y);
    }

    @Test
    public void aTapOpensTheUserCenter() {
        View window = assistorFrame();
        touch(window, MotionEvent.ACTION_DOWN, 300, 229);
        // Down and up at the same raw point, with no move between them.
        touch(window, MotionEvent.ACTION_UP, 300, 229);

        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(FloaterActivity.class.getName(), intent.getComponent().getClassName());
        FloaterActivity userCenter = Robolectric.buildActivity(FloaterActivity.class, intent).setup().get();
        // The user centre is expected as the first fragment in FloaterActivity's support fragment
        // manager, and its view must be shown.
        UserCenterFragment fragment = (UserCenterFragment) userCenter.getSupportFragmentManager().getFragments().get(0);
        assertTrue(fragment.getView().isShown());
    }
}
