/*
 * Asks the server for the latest APK information, sending the installed version code and name, and
 * opens the update screen when the server's version code is higher. Each call cancels requests
 * under tag 2 before registering its own, and the sequence number is removed in both callbacks. A
 * manual check also shows a toast when no update is needed.
 */
package com.seldenix.android.game.sdk.helper;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.seldenix.android.game.network.UiDataListener;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.network.NetworkAPI;
import com.seldenix.android.game.sdk.network.SequenceNumber;
import com.seldenix.android.game.sdk.network.bean.UpgradeBean;
import com.seldenix.android.game.sdk.network.parameter.UpgradeParameters;
import com.seldenix.android.game.sdk.ui.UpdateApkActivity;
import com.seldenix.android.game.util.ApkUtil;
import com.seldenix.android.game.util.ToastUtil;

public class UpgradeHelper {
    private final static String TAG = UpgradeHelper.class.getSimpleName();

    private UpgradeHelper() {

    }

    /**
     * The server code is compared with ConfigWrapper's version code, not with the ApkUtil value
     * sent in the request. For example, server 12 against client 11 opens UpdateApkActivity, while
     * 11 against 11 only shows a toast when showDialog is true.
     */
    private void toUpgradeApk(Activity activity, UpgradeBean data,boolean showDialog) {
        Log.i("版本比对","服务端版本:"+data.getCode()+"---客户端版本"+ConfigWrapper.getInstance().getVersionCode());
        if(data.getCode()>ConfigWrapper.getInstance().getVersionCode() ){
            UpdateApkActivity.startActivity(activity,data);
        } else if(showDialog){
            ToastUtil.getInstance().show(activity,"已经是最新版本");
        }


    }

    public static UpgradeHelper getInstance() {
        return UpgradeHelperHolder.instance_;
    }

    /**
     * Background check: it shows nothing when the app is already up to date.
     */
    public void getLastApkInfo(Activity activity){
        getLastApkInfo(activity,false);
    }

    public void getLastApkInfo(final Activity activity,final boolean showDialog){

        SequenceNumber.getInstance().cancelRequest(2);

        final int sequence = SequenceNumber.getInstance().getSequenceNumber();
        SequenceNumber.getInstance().addSequenceNumber(sequence, 2);
        int vCode = ApkUtil.getVersionCode(activity);
        String vName = ApkUtil.getVersionName(activity);
        NetworkAPI.upgradeApk(activity, sequence,new UpgradeParameters(null,vCode,vName), new UiDataListener<UpgradeBean>() {
            @Override
            public void onFinish(int sequenceNum, UpgradeBean data, Bundle extraData) {
                SequenceNumber.getInstance().removeSequenceNumber(sequenceNum);
                if (ConfigWrapper.getInstance().debugging()) {
                    Log.i(TAG, "#* II: get upgrade info success bean:"+data.toString());
                }
                toUpgradeApk(activity,data,showDialog);
            }

            @Override
            public void onError(int sequenceNum, int errorCode, String errorMsg, Bundle extraData) {
                SequenceNumber.getInstance().removeSequenceNumber(sequenceNum);
                // Errors are only logged; the user sees no message, even for a manual check.
                Log.e(TAG, "#* EE: get upgrade info error code:"+errorCode+"  msg:"+errorMsg);
            }

        });
    }

    /**
     * The holder creates the single instance on the first getInstance call.
     */
    private static class UpgradeHelperHolder {
        private static final UpgradeHelper instance_ = new UpgradeHelper();
    }
}
