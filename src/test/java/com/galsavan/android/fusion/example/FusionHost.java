package com.galsavan.android.fusion.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.options.AssistActivity;
import com.galsavan.android.fusion.platform.BalePay;
import com.galsavan.android.fusion.platform.BaleSDK;
import com.galsavan.android.fusion.platform.BaleUser;
import com.seldenix.android.game.example.Host;
import com.seldenix.android.game.sdk.event.SDKEventReceiver;
import com.seldenix.android.game.sdk.ui.AccountActivity;
import com.seldenix.android.game.server.FusionRoutes;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the Fusion host example under Robolectric: the game's activity hands itself to the Fusion
 * host stand-in, which starts the permission step and loads the Bale plug-ins. The server, the
 * looper and the SDK's activities are the XSDK example's {@link Host}.
 */
public class FusionHost {
    public final Host host;
    private ActivityController<FusionGameActivity> mGame;

    public FusionHost() throws IOException {
        resetBaleSdk();
        host = new Host();
    }

    /** BaleSDK is a singleton: each test of a class starts from the state it is built with. */
    private static void resetBaleSdk() {
        try {
            Constructor<BaleSDK> constructor = BaleSDK.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            BaleSDK fresh = constructor.newInstance();
            for (Field field : BaleSDK.class.getDeclaredFields()) {
                field.setAccessible(true);
                // The event receiver stays: it belongs to the instance it reports on.
                if (!Modifier.isStatic(field.getModifiers()) && !(field.get(fresh) instanceof SDKEventReceiver)) {
                    field.set(BaleSDK.getInstance(), field.get(fresh));
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The game starts: the host shows the permission step, the player declines it there, and the
     * host loads the plug-ins, whose init starts XSDK's initialize (which asks again).
     */
    public FusionGameActivity startPlugIn() {
        mGame = Robolectric.buildActivity(FusionGameActivity.class).setup();
        FusionSDK.getInstance().getSDKParams().put("fusion_order_url", host.server.getBaseUrl() + FusionRoutes.ORDER);
        AssistActivity assist = host.launch(AssistActivity.class);
        answerRequestedPermissions(assist, PackageManager.PERMISSION_DENIED);
        return mGame.get();
    }

    /** The plug-in started, the player grants XSDK's request and the init runs to its result. */
    public FusionGameActivity startGame() {
        startPlugIn();
        host.pointAtServer();
        host.grantRequestedPermissions(mGame.get());
        waitForResult("onInitResponse");
        return mGame.get();
    }

    /** The game asks the user plug-in for login and the player signs in on XSDK's login screen. */
    public List<Object> login(String account, String password) {
        user().login();
        Activity screen = host.launch(AccountActivity.class);
        Host.type(screen, "etAccount", account);
        Host.type(screen, "etPassword", password);
        Host.tap(screen, "btnLogin");
        return waitForResult("onLoginResult");
    }

    /** The player answers the last permission request of that activity without granting. */
    public static void answerRequestedPermissions(Activity activity, int answer) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, answer);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    public ActivityController<FusionGameActivity> game() {
        return mGame;
    }

    public BaleUser user() {
        return (BaleUser) FusionSDK.getInstance().getUser();
    }

    public BalePay pay() {
        return (BalePay) FusionSDK.getInstance().getPay();
    }

    /** Waits for the game to receive a result of that name and gives the latest (the name first). */
    public List<Object> waitForResult(final String name) {
        host.waitFor(name, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !results(name).isEmpty();
            }
        });
        List<List<Object>> found = results(name);
        return found.get(found.size() - 1);
    }

    /** True if the SDK asked Android to start an activity of that class since the last look. */
    public boolean started(Class<? extends Activity> type) {
        boolean found = false;
        Intent next;
        while ((next = shadowOf(host.app).getNextStartedActivity()) != null) {
            found |= next.getComponent() != null && type.getName().equals(next.getComponent().getClassName());
        }
        return found;
    }

    /** The results of that name the game received so far. */
    public List<List<Object>> results(String name) {
        List<List<Object>> found = new ArrayList<List<Object>>();
        for (List<Object> result : mGame.get().results) {
            if (result.get(0).equals(name)) {
                found.add(result);
            }
        }
        return found;
    }

    public void close() {
        if (mGame != null) {
            mGame.pause().stop().destroy();
        }
        host.close();
    }
}
