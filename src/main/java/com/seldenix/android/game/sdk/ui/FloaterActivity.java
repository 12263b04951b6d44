/*
 * Opens a bare fragment activity and fills its content area with the user-center fragment.
 */
package com.seldenix.android.game.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.seldenix.android.game.sdk.floater.fragment.UserCenterFragment;

/**
 * 用户中心：悬浮窗点击后打开，显示 UserCenterFragment
 */
public class FloaterActivity extends FragmentActivity {

    private static final String TAG = FloaterActivity.class.getSimpleName();

    public static void startActivity(Activity activity) {
        // The intent carries no extras or flags, so the new screen joins the caller's task.
        Intent intent = new Intent(activity, FloaterActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // The fragment goes into the window's own content view, so no layout file is needed.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new UserCenterFragment())
                    .commit();
        }
    }
}
