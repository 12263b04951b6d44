/*
 * Finishes in onCreate right after the superclass call, so it holds no content and leaves at once.
 */
package com.seldenix.android.game.sdk.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * HeartbeatsExitActivity 在结束进程前以新的清空任务栈启动它，使游戏的其它界面都已关闭；
 * 它本身不显示内容，创建后即关闭。
 */
public class cleanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.finish();
    }
}
