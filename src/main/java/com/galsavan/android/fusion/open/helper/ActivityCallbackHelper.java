package com.galsavan.android.fusion.open.helper;

import android.content.Intent;

import com.galsavan.android.common.annotation.KeepIt;

/**
 * The game Activity's lifecycle calls, as the host forwards them to a plugin. Every call is an
 * empty default, so a plugin overrides only the ones it needs.
 */
@KeepIt
public class ActivityCallbackHelper {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed() {
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

}
