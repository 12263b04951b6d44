/*
 * Shows an upgrade prompt for a new APK and starts its download. startActivity packs an
 * UpgradeBean into intent extras. onCreate reads them back, derives forced mode, inflates a layout
 * looked up by name and sizes the window for the current orientation; initPage then binds the
 * views and initEvents wires the two buttons. Tapping update hands the URL, version name and an
 * app-named .apk file name to UpdateApkManager on a background thread. In forced mode the refuse
 * button is hidden, Back is swallowed, and the update button is disabled instead of the screen
 * closing.
 */
package com.seldenix.android.game.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.seldenix.android.game.component.BaseActivity;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.sdk.network.bean.UpgradeBean;
import com.seldenix.android.game.sdk.upgrade.UpdateApkManager;
import com.seldenix.android.game.util.ApkUtil;
import com.seldenix.android.game.util.DynamicResource;
import com.seldenix.android.game.util.ScreenUtil;

public class UpdateApkActivity extends BaseActivity {
    private static final String TAG = "UpdateApkActivity";
    private static final String KEY_DOWNLOAD_URL = "download_url";
    private static final String KEY_PACKAGE_VERSION_NAME = "package_version_name";
    private static final String KEY_UPDATE_INFO = "update_info";
    private static final String KEY_UPDATE_TYPE = "update_type";
    private static final String KEY_APK_SIZE = "apk_size";
    private static final String KEY_UPDATE_VERSION_CODE = "update_version_code";

    /**
     * 是否强制更新，默认非强制更新
     */
    private boolean forceUpdate = false;
    private String mDownloadUrl;
    private String mPackageVersionName;
    private TextView mTvNewVersionName;
    private TextView mTvCurrentVersionName;
    private TextView mTvUpdateInfo;
    private Button mBtnRefuseUpdate;
    private Button mBtnJustUpdate;
    private String mUpdateType;
    private String mUpdateInfo;
    private ViewGroup mViewGroup;
    /**
     * onCreate reads no extra into this field, so as shown it keeps its default of 0 and is passed
     * on as the text "0".
     */
    private int mApkSize;


    private void initEvents() {
        //立即更新
        mBtnJustUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a new thread so the click handler returns at once.
                        // getInstance(this) also makes this activity the manager's stored context,
                        // which download() uses to start DownloadService. The size is appended to
                        // "" to become decimal text, e.g. 2048 becomes "2048". The file name is
                        // the app name plus ".apk", which meets the manager's rule that apkName
                        // ends with ".apk".
                        UpdateApkManager.getInstance(UpdateApkActivity.this)
                                .setApkUrl(mDownloadUrl)
                                .setApkSize(mApkSize + "")
                                .setApkVersionName(mPackageVersionName)
                                .setApkName(ApkUtil.getAppName(UpdateApkActivity.this) + ".apk")
                                .download();
                    }
                }).start();

                // A non-forced update closes the prompt right away while the download carries on
                // in the service. A forced update keeps the screen up and disables the button so
                // it cannot be tapped again.
                if (!forceUpdate)
                    UpdateApkActivity.this.finish();
                else mBtnJustUpdate.setEnabled(false);
            }
        });

        //暂不更新
        mBtnRefuseUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateApkActivity.this.finish();
            }
        });
    }

    private void initPage() {
        // View IDs are resolved by name at run time through DynamicResource, so each name must
        // match an ID in the inflated layout. These lookups need mViewGroup, which onCreate
        // inflates before calling this method.
        mTvNewVersionName = mViewGroup.findViewById(DynamicResource.id(this, "tvNewVersionName"));
        mTvCurrentVersionName = mViewGroup.findViewById(DynamicResource.id(this, "tvCurrentVersionName"));
        mTvUpdateInfo = mViewGroup.findViewById(DynamicResource.id(this, "tvUpdateInfo"));
        mBtnRefuseUpdate = mViewGroup.findViewById(DynamicResource.id(this, "btnRefuseUpdate"));
        mBtnJustUpdate = mViewGroup.findViewById(DynamicResource.id(this, "btnJustUpdate"));

        // Html.fromHtml renders the two non-breaking spaces and shows the version name in white.
        mTvNewVersionName.setText(Html.fromHtml("发现新版本&nbsp;&nbsp;" + "<font color='#FFFFFF'>" + mPackageVersionName + "</font>"));
        // The label shows ConfigWrapper's version code, not a version name.
        mTvCurrentVersionName.setText("当前版本：" + ConfigWrapper.getInstance().getVersionCode());
        Log.i("---mUpdateInfo：",mUpdateInfo);
        mTvUpdateInfo.setText(Html.fromHtml(mUpdateInfo));

        // Hiding the refuse button in forced mode leaves update as the only way out, together with
        // the Back-key block in onKeyDown.
        if (forceUpdate) mBtnRefuseUpdate.setVisibility(View.GONE);
        else mBtnRefuseUpdate.setVisibility(View.VISIBLE);

        // Listeners are attached only after both buttons have been found above.
        initEvents();
    }

    /**
     * Landscape uses a fixed 320dp width. Portrait uses the screen width less a 6% margin, capped
     * at that 320dp width. Example: a 1000px portrait screen with appWidth 960 gives a margin of
     * 60 and a width of 940, which is under the cap and is kept; with appWidth 900 the width would
     * be 900. Height wraps content in both cases, and any other orientation leaves the window
     * unchanged.
     */
    private void initWindow(Configuration configuration) {
        int screenWidth = ScreenUtil.widthPixels(this);
        int appWidth = ScreenUtil.dip2px(this, 320);
        int margin = (int) (screenWidth * 0.06F);

        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams pm = super.getWindow().getAttributes();

            // If attributes are missing, a fresh set starts at appWidth; width and height are set
            // again right after, either way.
            if (pm == null)
                pm = new WindowManager.LayoutParams(appWidth, WindowManager.LayoutParams.WRAP_CONTENT);

            pm.width = appWidth;
            pm.height = WindowManager.LayoutParams.WRAP_CONTENT;

            super.getWindow().setAttributes(pm);
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams pm = super.getWindow().getAttributes();
            int width = screenWidth - margin;
            width = width > appWidth ? appWidth : width;

            if (pm == null)
                pm = new WindowManager.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT);
            else {
                pm.width = width;
                pm.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }


            super.getWindow().setAttributes(pm);
        }

    }


    /**
     * Does nothing for a null context. Any exception while building or starting the intent,
     * including a NullPointerException from a null upgradeBean, is printed and swallowed, so the
     * caller gets no signal of failure.
     */
    public static void startActivity(Context context, UpgradeBean upgradeBean) {
        if (context != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString(KEY_DOWNLOAD_URL, upgradeBean.getDownloadUrl());
                bundle.putString(KEY_PACKAGE_VERSION_NAME, upgradeBean.getName());
                bundle.putString(KEY_UPDATE_TYPE, upgradeBean.getForced());
                bundle.putString(KEY_UPDATE_INFO, upgradeBean.getMark());
                // The code travels as text; onCreate does not read this key back.
                bundle.putString(KEY_UPDATE_VERSION_CODE, String.valueOf(upgradeBean.getCode()));

                Intent intent = new Intent(context, UpdateApkActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Closes at once when the SDK module is not set up, before any extras or views are
        // touched.
        if (!ModuleManager.isInitialized()) {
            this.finish();
            return;
        }

        Bundle bundle = this.getIntent().getExtras();

        // Without extras every field stays null, which leads to non-forced mode below.
        if (bundle != null) {
            mDownloadUrl = bundle.getString(KEY_DOWNLOAD_URL);
            mPackageVersionName = bundle.getString(KEY_PACKAGE_VERSION_NAME);
            mUpdateType = bundle.getString(KEY_UPDATE_TYPE);
            mUpdateInfo = bundle.getString(KEY_UPDATE_INFO);

        }

        // Only the exact text "ON" forces the update; "OFF", null or any other value leaves
        // forceUpdate false.
        if ("ON".equals(mUpdateType)) forceUpdate = true;
        else if ("OFF".equals(mUpdateType)) forceUpdate = false;


        ConfigWrapper.getInstance().setRequestedOrientation(this);
        mViewGroup = (ViewGroup) LayoutInflater.from(this).inflate(DynamicResource.layout(this, "xsdk_activity_update_apk"), null);
        // setContentView must come before initPage, which finds its views inside mViewGroup.
        this.setContentView(mViewGroup);
        this.initWindow(this.getResources().getConfiguration());
        // Clearing FLAG_DIM_BEHIND leaves the content behind this window undimmed.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.initPage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back so a forced update cannot be dismissed. All other keys, and
        // Back when the update is not forced, go to the default handling.
        if (forceUpdate && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else return super.onKeyDown(keyCode, event);
    }
}
