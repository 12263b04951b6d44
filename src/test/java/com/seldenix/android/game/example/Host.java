package com.seldenix.android.game.example;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.sdk.runtime.CurrentLoginedUser;
import com.seldenix.android.game.sdk.runtime.PrepareLoginedUser;
import com.seldenix.android.game.sdk.ui.AccountActivity;
import com.seldenix.android.game.sdk.upgrade.UpdateApkManager;
import com.seldenix.android.game.server.GameServer;
import com.seldenix.android.game.util.DynamicResource;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the host example under Robolectric, the Android host here: the stand-in game server, the
 * game's activity, and what Android and the player do between them (starting the activities the
 * SDK asks for, answering the permission request, typing and tapping).
 */
public class Host {
    public final GameServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<GameActivity> mGame;
    private final List<ActivityController<? extends Activity>> mStarted = new ArrayList<ActivityController<? extends Activity>>();

    public Host() throws IOException {
        resetSdk();
        server = new GameServer();
        server.start();
        // The example's device has external storage, where the SDK keeps its local users.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** XSDK's state is static: each test of a class starts from a process that never ran it. */
    private static void resetSdk() {
        ModuleManager.setInitialized(0);
        ModuleManager.getInstance().uninitializedLoginProcessing();
        ModuleManager.getInstance().destroyAssistor(null);
        ModuleManager.getInstance().loginUIFinished();
        ModuleManager.getInstance().paymentUIFinished();
        CurrentLoginedUser.getInstance().clear();
        PrepareLoginedUser.getInstance().clear();
        ConfigWrapper.getInstance().setIsFirst(true);
        // The download manager keeps the first caller's cache folder, which is per test here.
        ReflectionHelpers.setStaticField(UpdateApkManager.class, "INSTANCE", null);
    }

    /** Starts the game's activity and grants the permissions XSDK asks for at initialize. */
    public GameActivity startGame() {
        createGame();
        grantRequestedPermissions(mGame.get());
        return mGame.get();
    }

    /** Starts the game's activity; XSDK waits for the player's answer to its permission request. */
    public GameActivity createGame() {
        return createGame(Robolectric.buildActivity(GameActivity.class));
    }

    public GameActivity createGame(ActivityController<GameActivity> game) {
        mGame = game.setup();
        pointAtServer();
        return mGame.get();
    }

    /** The game is closed and started again in a new process: XSDK's static state is gone. */
    public GameActivity restartGame() {
        mGame.pause().stop().destroy();
        resetSdk();
        return startGame();
    }

    public ActivityController<GameActivity> game() {
        return mGame;
    }

    /** configure.dat names the server's default port; a server on another port is set here. */
    public void pointAtServer() {
        ConfigWrapper.getInstance().put(ConfigWrapper.API_URL, server.getApiUrl());
        ConfigWrapper.getInstance().put(ConfigWrapper.WEB_URL, server.getWebUrl());
    }

    /** The player grants what the activity asked for last; Android hands the answer back. */
    public void grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Runs the main looper until the condition holds: server answers arrive from other threads. */
    public void waitFor(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the game to receive that event and gives its arguments (the id first). */
    public List<Object> waitForEvent(final int id) {
        final List<List<Object>> found = new ArrayList<List<Object>>();
        waitFor("event " + id, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (List<Object> event : mGame.get().events) {
                    if (event.get(0).equals(id)) {
                        found.add(event);
                        return true;
                    }
                }
                return false;
            }
        });
        return found.get(0);
    }

    /** True once the game received that event. */
    public boolean received(int id) {
        for (List<Object> event : mGame.get().events) {
            if (event.get(0).equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** Android starts the activity the SDK asked for (the next started intent of that class). */
    public <T extends Activity> T launch(final Class<T> type) {
        final Intent[] intent = new Intent[1];
        waitFor("start of " + type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next;
                while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                        intent[0] = next;
                        return true;
                    }
                }
                return false;
            }
        });
        ActivityController<T> controller = Robolectric.buildActivity(type, intent[0]).setup();
        mStarted.add(controller);
        return controller.get();
    }

    /** The game starts, XSDK initializes and the example asks for login: the login screen. */
    public Activity loginScreen() {
        startGame();
        waitForEvent(1);
        return launch(AccountActivity.class);
    }

    /** The player logs in with that account on the login screen; gives event 4. */
    public List<Object> logIn(Activity screen, String account, String password) {
        type(screen, "etAccount", account);
        type(screen, "etPassword", password);
        tap(screen, "btnLogin");
        return waitForEvent(4);
    }

    /**
     * The shown view of that id name: the account screens keep their hidden views, with the same
     * ids, in the tree.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> V shown(Activity activity, String id) {
        V view = (V) shownOrNull(activity, id);
        assertNotNull("no shown view " + id, view);
        return view;
    }

    public static View shownOrNull(Activity activity, String id) {
        return find(activity.getWindow().getDecorView(), DynamicResource.id(activity, id));
    }

    private static View find(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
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

    /** The view of that id name, looked up as the SDK looks it up. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Activity activity, String id) {
        V view = (V) activity.findViewById(DynamicResource.id(activity, id));
        assertNotNull("no view " + id, view);
        return view;
    }

    public static void type(Activity activity, String id, String text) {
        Host.<TextView>view(activity, id).setText(text);
    }

    public static void tap(Activity activity, String id) {
        view(activity, id).performClick();
    }

    public void close() {
        for (ActivityController<? extends Activity> controller : mStarted) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed
            }
        }
        if (mGame != null && !mGame.get().isDestroyed()) {
            mGame.pause().stop().destroy();
        }
        server.stop();
    }
}
