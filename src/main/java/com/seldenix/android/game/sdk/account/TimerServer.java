/*
 * Runs as an Android Service that sends a periodic heartbeat for the logged-in user. A start
 * command carries uid, token, is_adult and heart_rate as extras, and (re)starts a java.util.Timer
 * that ticks every heart_rate seconds on its own thread. Each tick posts message 0 to a
 * main-thread Handler, which calls NetworkAPI.heartBeat unless existDialog is set. A reply code of
 * 1 stops the timer, sets existDialog and opens HeartbeatsExitActivity; any other non-zero code
 * only shows a toast. The state field is passed along with each request and changes from 1 to 3
 * after the first reply or error.
 */
package com.seldenix.android.game.sdk.account;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.android.game.network.UiDataListener;
import com.seldenix.android.game.sdk.network.NetworkAPI;
import com.seldenix.android.game.sdk.network.bean.LoginTokenBean;
import com.seldenix.android.game.sdk.network.parameter.HeartbeatParameters;
import com.seldenix.android.game.sdk.ui.ExitConfirmDialog;
import com.seldenix.android.game.sdk.ui.HeartbeatsExitActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 心跳定时器，负责心跳
 *
 */
public class TimerServer extends Service {
    /**
     * Null while no heartbeat is scheduled. Reassigned by each start command and cleared on code 1
     * or destroy.
     */
    private Timer timer; // 定时器
    private int is_adult;
    private int interval_time;
    /**
     * Heartbeat period in seconds. 0 means startTimer schedules nothing.
     */
    private int heart_rate;//秒
    private int not_play;
    private Long time;
    private String uid;
    private String token;
    private Context mContext;
    /**
     * Sent as the last heartBeat argument: 1 until any reply or error arrives, then 3 for the rest
     * of this instance.
     */
    private int state = 1;
    private ExitConfirmDialog mExitConfirmDialog = null;
    private TextView title;
    private Button exitAccount;
    private Button exitGame;
    private String reqMsg;
    /**
     * Once true, ticks stop sending requests. Nothing here resets it, so a later start command on
     * the same instance schedules a timer whose ticks send nothing.
     */
    private boolean existDialog = false;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                if (!existDialog) {
                    // is_adult goes out as a string, e.g. 1 becomes "1".
                    HeartbeatParameters parameters = new HeartbeatParameters(uid, token, "" + is_adult);
                    NetworkAPI.heartBeat(TimerServer.this, 0, parameters, new UiDataListener<LoginTokenBean>() {
                        @Override
                        public void onFinish(int resultType, LoginTokenBean loginTokenBean, Bundle extras) {
                            state = 3;
                            int code = loginTokenBean.getCode();
                            reqMsg = loginTokenBean.getMessage();
                            Log.i("心跳数据结果", "code:" + code + ",msg:" + reqMsg);
                            // Code 0 is a normal heartbeat and shows nothing.
                            if (code != 0) {
                                Toast toast = Toast.makeText(TimerServer.this, reqMsg, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.TOP, 0, 0);
                                toast.show();
                                if (code == 1) {
                                    //停止心跳
                                    existDialog = true;
                                    if (timer != null) {
                                        timer.cancel();
                                        timer = null;
                                    }
                                    Intent intent = new Intent(mContext, HeartbeatsExitActivity.class);
                                    intent.putExtra("title", reqMsg);
                                    // The activity is started from a Service context, not an
                                    // Activity, so it needs its own task.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                        }

                        @Override
                        public void onError(int resultType, int errorCode, String responseStr, Bundle extras) {
                            state = 3;
                            Log.i("实名数据结果", "error" + resultType + "code:" + errorCode + "msg:" + responseStr + "ext:" + extras);
                        }
                    }, state);
                }
            }
        }
    };

    private void startTimer() {
        Log.i("数据", "进入" + "***" + "--" + uid + "--" + time + "--" + heart_rate + "--" + existDialog);
        if (heart_rate != 0) {
            // A later start command replaces the running timer instead of adding a second one.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // Delay 0 sends the first heartbeat at once. heart_rate 30 gives a 30 * 1000 = 30000
            // ms period.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // The Timer thread only posts a message; the request is built and sent on the
                    // Handler's thread.
                    android.os.Message message = new android.os.Message();
                    message.what = 0;
                    mHandler.sendMessage(message);
                }
            }, 0, heart_rate * 1000);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder whose getService gives callers this same service
        // instance.
        return new MyBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.i("服务结束", "心跳结束");
        // Set before cancelling, so a tick message already queued on the Handler sends no request
        // after destruction.
        existDialog = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        stopSelf();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = this;
        // A null intent leaves the previous fields unchanged and starts no timer.
        if (intent != null) {
            is_adult = intent.getIntExtra("is_adult", 0);
            interval_time = intent.getIntExtra("interval_time", 0);
            heart_rate = intent.getIntExtra("heart_rate", 0);
            not_play = intent.getIntExtra("not_play", 0);
            uid = intent.getStringExtra("uid");
            token = intent.getStringExtra("token");
            startTimer();
        }
        Log.i("TimerServer", "服务启动了");
        return super.onStartCommand(intent, flags, startId);
    }

    public class MyBinder extends Binder {
        public TimerServer getService() {
            return TimerServer.this;
        }
    }
}
