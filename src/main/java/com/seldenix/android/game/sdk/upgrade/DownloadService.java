/*
 * Downloads the APK through the system DownloadManager and installs it once its digest matches. On
 * each start command it reads the URL, name and version name from the UpdateApkManager singleton,
 * registers a completion receiver and queues the request. When a completion broadcast arrives,
 * queryFileUri checks the task's status. A verified success starts installation and stops the
 * service; a failure sends DownloadFailedReceiver.ACTION, whose receiver stays registered for the
 * service's whole life and queues the download again. mReceiver holds the current completion
 * receiver, and each re-queue unregisters the old one first.
 */
package com.seldenix.android.game.sdk.upgrade;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.seldenix.android.game.base.DigestUtil;
import com.seldenix.android.game.sdk.network.bean.HashCodeCache;
import com.seldenix.android.game.util.ApkUtil;
import com.seldenix.android.game.util.ToastUtil;

import java.io.File;

public class DownloadService extends Service {
    private String mNotificationTitle;
    private String mApkUrl;
    private String mNotificationDesc;
    DownloadManager mManager;
    DownloadReceiver mReceiver;
    DownloadFailedReceiver mFailedReceiver;
    /**
     * Holds the ID returned by enqueue; the completion path uses the ID carried by the broadcast
     * instead.
     */
    private long mTaskId;
    private final static String TAG = "DownloadService";

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 注册下载失败广播，收到后重新下载
        mFailedReceiver = new DownloadFailedReceiver();
        IntentFilter filter = new IntentFilter(DownloadFailedReceiver.ACTION);
        // From API 33 a dynamically registered receiver must say whether it is exported.
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app, which is where queryFileUri
        // sends the retry action.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(mFailedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(mFailedReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // The completion receiver is null when the URL was rejected, so it is unregistered only if
        // present; the failure receiver is created in onCreate.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        unregisterReceiver(mFailedReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A null intent comes from the system restarting the sticky service; nothing is queued
            // then, since there is no new request.
            return START_STICKY;
        }
        // A download already running here gives up its completion receiver to the new one.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        initDownManager();
        return super.onStartCommand(intent, flags, startId);
    }

    // 初始化DownloadManager
    private void initDownManager() {
        // UpdateApkManager.getInstance() throws unless an instance was first created with
        // getInstance(Context); the download() call that starts this service runs on such an
        // instance.
        mApkUrl = UpdateApkManager.getInstance().getApkUrl();
        // Example: the name "game.apk" and version "1.2" give the title "game.apk下载" and the
        // description "game.apk_1.2下载".
        mNotificationTitle = UpdateApkManager.getInstance().getApkName()+"下载";
        mNotificationDesc = UpdateApkManager.getInstance().getApkName()+"_"+UpdateApkManager.getInstance().getApkVersionName()+"下载";
        mManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        mReceiver = new DownloadReceiver();

        // Any URL starting with "http" passes, which covers both http and https.
        if (mApkUrl.startsWith("http")){
            // 设置下载地址
            Uri uri = Uri.parse(mApkUrl);
            // The file is saved as "update" in this app's external files Downloads directory,
            // under the same name on every download.
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // 设置允许使用的网络类型，这里是移动网络和Wifi都可以
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            // 下载中和下载完成后都在通知栏显示通知
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // 设置通知栏标题
            request.setTitle(mNotificationTitle);
            request.setDescription(mNotificationDesc);
            //设置文件类型
            request.setMimeType("application/vnd.android.package-archive");
            // 在系统下载管理界面中显示
            request.setVisibleInDownloadsUi(true);
            // 保存到应用外部存储的下载目录
            request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "update");

            // 注册下载完成广播
            IntentFilter filter = new IntentFilter();
            filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // The receiver is registered before enqueue so the completion broadcast is not missed.
            registerReceiver(mReceiver, filter);
            mTaskId = mManager.enqueue(request);
            ToastUtil.getInstance().show(this, "正在后台下载...");
        } else {
            // Nothing is registered for a URL that is not queued.
            mReceiver = null;
            ToastUtil.getInstance().show(this, "下载url错误->" + mApkUrl);

        }

    }

    // 查询下载的文件路径是否存在
    private void queryFileUri(Context context, long downLoadId) {
        // Reads the status of one download by ID; nothing happens if the manager is unavailable or
        // no row matches. Paused, pending and running states are only logged.
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query downloadQuery = new DownloadManager.Query();
        downloadQuery.setFilterById(downLoadId);// 用已经下载的id号进行查询
        if (downloadManager != null) {
            Cursor cursor = downloadManager.query(downloadQuery);// 执行查询
            if (cursor != null && cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED://下载暂停
                            Log.d(TAG, "STATUS_PAUSED");
                            break;
                        case DownloadManager.STATUS_PENDING://下载延迟
                            Log.d(TAG, "STATUS_PENDING");                            break;
                        case DownloadManager.STATUS_RUNNING://正在下载
                            Log.d(TAG, "STATUS_RUNNING");                            break;
                        case DownloadManager.STATUS_SUCCESSFUL://下载完成,安装apk
                            Log.d(TAG, "STATUS_SUCCESSFUL");
                            //获取文件储存位置
                            String filename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            String apkPath = filename.replaceAll("file://", "");
                            File file = new File(apkPath);
                            // 校验文件
                            String hashCode = DigestUtil.digestFile(file);
                            if (hashCode.equals(HashCodeCache.getHashCode()))
                            {
                                // 调用系统方法打开并自动提示安装APP
                                ApkUtil.installApk(context, Uri.parse(filename));
                                DownloadService.this.stopSelf();
                            }
                            else
                            {
                                ToastUtil.getInstance().show(context, "文件校验错误，请重启游戏...");
                                Log.d("文件校验失败", "下载文件hashCode:" + hashCode + "---服务端返回hashCode:" + HashCodeCache.getHashCode());
                            }
                            break;
                        case DownloadManager.STATUS_FAILED://下载失败
                            Log.d(TAG, "STATUS_FAILED");
                            ToastUtil.getInstance().show(context, "下载失败，开始重新下载...");

                            // A failed download is announced by a broadcast whose action is
                            // DownloadFailedReceiver.ACTION. DownloadFailedReceiver then queues the
                            // download again through initDownManager.
                            Intent intent = new Intent(DownloadFailedReceiver.ACTION);
                            context.sendBroadcast(intent);
                            break;
                    }
            }
            // The cursor is closed whether or not a row was found.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // A missing ID reads as -1, which matches no download row.
                long downloadId = extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Completion and notification-click actions both lead to the same status check.
                if (TextUtils.equals(intent.getAction(), DownloadManager.ACTION_DOWNLOAD_COMPLETE) || TextUtils.equals(intent.getAction(), DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                    queryFileUri(context, downloadId);
                }
            }
        }
    }

    class DownloadFailedReceiver extends BroadcastReceiver {
        /**
         * The retry broadcast and its registration in onCreate share this plain action name.
         */
        public final static String ACTION = "DownloadFailedReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "开始重新下载");
            // 重新下载（initDownManager 会注册新的完成广播，先注销上一个）
            unregisterReceiver(mReceiver);
            initDownManager();
        }
    }
}
