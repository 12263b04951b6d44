/*
 * Holds the parameters of one APK download in a process-wide singleton and starts it. Callers get
 * the instance with getInstance(Context), set the URL, name, version name and size through chained
 * setters, then call download(). DownloadService reads the same values back through getInstance().
 * download() validates first and, when the download path lies outside the external cache directory
 * and storage permission is missing, opens PermissionActivity instead of starting the service.
 */
package com.seldenix.android.game.sdk.upgrade;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.seldenix.android.game.sdk.permissions.PermissionsDispatcherHelper;
import com.seldenix.android.game.sdk.ui.PermissionActivity;

public class UpdateApkManager {
    private static final String TAG = UpdateApkManager.class.getSimpleName();
    /**
     * volatile lets the double-checked locking in getInstance(Context) publish a fully built
     * instance to other threads.
     */
    private static volatile UpdateApkManager INSTANCE = null;
    /**
     * Replaced on every getInstance(Context) call, so the latest caller's context is the one
     * download() uses.
     */
    private static Context context;
    //apk下载路径
    private String apkUrl="";
    //apk名字
    private String apkName="";
    //apk版本号
    private String apkVersionName="";
    //apk大小
    private String apkSize="";
    private String authorities="";
    //下载路径
    private String downloadPath;

    /**
     * 检查参数是否完整
     * @return
     */
    private boolean checkParams(){
        // Checks run in order and only the first failure is logged; e.g. the name "game.zip" with
        // a URL set fails the .apk check and returns false.
        if (TextUtils.isEmpty(apkUrl)){
            Log.e(TAG, "apkUrl can not be empty!");
        }else if (TextUtils.isEmpty(apkName)){
            Log.e(TAG, "apkName can not be empty!");
        }else if (!apkName.endsWith(".apk")) {
            Log.e(TAG, "apkName must endsWith .apk!");
        }else {
            // 如果没有传入自定义下载路径，使用默认的
            if (TextUtils.isEmpty(downloadPath)) {
                // An empty path defaults to the external cache directory, which download() then
                // treats as needing no permission.
                downloadPath = context.getExternalCacheDir().getPath();
            }
            return true;
        }
        return false;
    }

    public static UpdateApkManager getInstance() {
        if (INSTANCE == null) {
            throw new RuntimeException("请先调用 getInstance(Context context) !");
        }
        return INSTANCE;
    }

    public static UpdateApkManager getInstance(Context c) {
        // The context is stored before the null check, so it changes even when the instance
        // already exists.
        context = c;
        if (INSTANCE == null) {
            synchronized (UpdateApkManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UpdateApkManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 下载apk包
     */
    public void download() {
        // The permission branch applies only when downloadPath differs from the external cache
        // path and the storage permission check fails.
        if (checkParams()) {
            // 如果使用自定义的下载路径且没有写sd卡权限，先申请权限
            if (!downloadPath.equals(context.getExternalCacheDir().getPath())
                    && !PermissionsDispatcherHelper.checkStoragePermission(context)) {
                // This call returns without starting the download service.
                context.startActivity(new Intent(context, PermissionActivity.class));
                return;
            }
            // The service takes its parameters from this singleton, not from the intent.
            context.startService(new Intent(context, DownloadService.class).putExtra("test","123"));
        }
    }

    public void cancel() {
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public UpdateApkManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public String getApkSize() {
        return apkSize;
    }

    public UpdateApkManager setApkSize(String apkSize) {
        this.apkSize = apkSize;
        return this;
    }

    public String getApkName() {
        return apkName;
    }

    public UpdateApkManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public String getApkVersionName() {
        return apkVersionName;
    }

    public UpdateApkManager setApkVersionName(String version) {
        this.apkVersionName = version;
        return this;
    }

}
