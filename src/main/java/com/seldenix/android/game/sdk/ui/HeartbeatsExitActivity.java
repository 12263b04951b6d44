/*
 * Shows an activity styled as a 220 dp centered window, with a message taken from the "title"
 * intent extra and two choices. Both choices call ModuleManager logout with the same arguments.
 * Exiting the account then simply closes this screen. Exiting the game also starts cleanActivity
 * in a fresh task that replaces the existing one, finishes this screen, and terminates the process
 * with System.exit(0).
 */
package com.seldenix.android.game.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.util.DynamicResource;
import com.seldenix.android.game.util.ScreenUtil;

public class HeartbeatsExitActivity extends FragmentActivity {

    private Context mContext;
    private TextView title;
    private Button exitAccount;
    private Button exitGame;

    private String reqMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        Intent intent = getIntent();
        // If the extra is missing, reqMsg is null and the title shows as empty.
        reqMsg = intent.getStringExtra("title");

        View view = View.inflate(mContext, DynamicResource.layout(mContext, "xsdk_activity_norealname_exit"), null);
        setContentView(view);
        // set dialog layout
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ScreenUtil.dip2px(mContext, 220);
        // Sizing happens after setContentView; the width is fixed at 220 dp in pixels and the
        // window is centered.
        getWindow().setAttributes(params);

        title = view.findViewById(DynamicResource.id(mContext, "xsdk_heartbeats_exit_title"));
        exitAccount = view.findViewById(DynamicResource.id(mContext, "xsdk_heartbeats_exit_account"));
        exitGame = view.findViewById(DynamicResource.id(mContext, "xsdk_heartbeats_exit_game"));

        title.setText(reqMsg);

        exitAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mContext is this activity, so the cast to Activity always succeeds.
                ModuleManager.getInstance().logout((Activity) mContext, false, true);
                finish();
            }
        });

        exitGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModuleManager.getInstance().logout((Activity) mContext,false,true);
                // FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK removes every activity
                // already in the task before cleanActivity starts.
                Intent intent = new Intent(mContext, cleanActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                // The process ends here, so any code after this call never runs.
                System.exit(0);
            }
        });
    }
}
