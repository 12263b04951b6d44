/*
 * Runs the runtime-permission flow for a fixed set of three necessary permissions.
 * getNecessaryPermissionsWithCheck registers the target in a static map under one request code. It
 * reports each permission already held to the target, and for the rest it either lets the target
 * show a rationale (through a NecessaryPermissionsRequest that can later call requestPermissions)
 * or requests them at once. The activity must forward its permission result to
 * onRequestPermissionsResult, which looks the target up by the same code and splits the answer
 * into granted and denied callbacks. The request itself reaches the support library's
 * ActivityCompat by reflection.
 */
package com.seldenix.android.game.sdk.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.seldenix.android.game.permission.PermissionUtils;
import com.seldenix.android.game.sdk.permissions.request.NecessaryPermissionsRequest;
import com.seldenix.android.game.sdk.permissions.target.NecessaryPermissionsTarget;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * 运行时权限处理，ActivityCompat 通过反射调用。
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class PermissionsDispatcherHelper {
    private static final String TAG = "PermissionsDispatcherHelper";

    private PermissionsDispatcherHelper() {
    }

    /**
     * 必要权限
     */
    public static final String[] PERMISSION_NECESSARY = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE
    };

    private static final int REQUEST_BASE = 75;

    // Request code 76 is the only code onRequestPermissionsResult acts on, so the activity must
    // pass it through unchanged.
    private static final int REQUEST_NECESSARY = REQUEST_BASE + 1;

    // One slot per request code. A new call replaces the earlier target. The target is held here
    // until its result arrives: nothing else keeps it, and only it lets initialize go on.
    private static ConcurrentHashMap<Integer, Object> mMap = new ConcurrentHashMap<Integer, Object>();

    /**
     * 检测必要权限
     */
    public static void getNecessaryPermissionsWithCheck(Activity activity, NecessaryPermissionsTarget target) {
        mMap.put(REQUEST_NECESSARY, target);
        // The target gets the full count of three before any onPermissionGranted call below,
        // including the calls for permissions already held.
        target.setDoneSignal(PERMISSION_NECESSARY.length);
        // The array is copied into a list so that held permissions can be removed while looping,
        // leaving only the missing ones.
        LinkedList<String> linkedList = new LinkedList<String>();
        Collections.addAll(linkedList, PERMISSION_NECESSARY);
        // Removal goes through the iterator; removing from the list directly inside this loop
        // would throw ConcurrentModificationException.
        for (Iterator<String> iterator = linkedList.iterator(); iterator.hasNext();) {
            String next = iterator.next();
            if (PermissionUtils.hasSelfPermissions(activity, next)) {
                //如果已经授权，则会调用onPermissionGranted回调
                iterator.remove();
                target.onPermissionGranted(next);
            }
        }
        // When all three are already held, no request is made and no result ever reaches
        // onRequestPermissionsResult for this call.
        if (linkedList.size() > 0) {
            String[] permissions = linkedList.toArray(new String[0]);
            // Stored on the target before either branch, so the target holds the missing set
            // whether or not a rationale is shown first.
            target.setPermissions(permissions);
            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
                // The request object carries the same code 76, so its proceed() leads to a result
                // that onRequestPermissionsResult handles like a direct request.
                target.showRationale(activity, new NecessaryPermissionsRequest(activity, target, permissions, REQUEST_NECESSARY));
            } else {
                requestPermissions(activity, permissions, REQUEST_NECESSARY);
            }
        }
    }

    /**
     * 判断PermissionChecker兼容包是否存在
     */
    public static boolean hasCheckSelfPermission() {
        boolean checkSelfPermission = false;
        // Any lookup failure, including a RuntimeException such as a SecurityException, leaves the
        // result false; true means both the class and the method were found.
        try {
            Class<?> permissionChecker = Class.forName("android.support.v4.content.PermissionChecker");
            Method checkSelfPermissionMethod = permissionChecker.getMethod("checkSelfPermission", Context.class, String.class);
            if (checkSelfPermissionMethod != null) {
                checkSelfPermission = true;
            }
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (RuntimeException e) {
        }
        return checkSelfPermission;
    }

    /**
     * 权限申请回调
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        // Results for any other request code fall through and are ignored.
        switch (requestCode) {
            case REQUEST_NECESSARY:
                // If no target is registered or it is of another type, the result is dropped
                // silently.
                Object target = mMap.get(REQUEST_NECESSARY);
                if (target instanceof NecessaryPermissionsTarget) {
                    NecessaryPermissionsTarget necessaryPermissionsTarget = (NecessaryPermissionsTarget) target;
                    LinkedList<String> granted = new LinkedList<String>();
                    LinkedList<String> denied = new LinkedList<String>();
                    // Entries are sorted by their value, for example {A=1, B=0} gives granted [A]
                    // and denied [B].
                    Map<String, Integer> verifyResultMap = necessaryPermissionsTarget.verifyPermissions(grantResults);
                    for (Map.Entry<String, Integer> entry : verifyResultMap.entrySet()) {
                        // verifyPermissions 以 0 标记未授予的权限
                        if (entry.getValue() == 0) {
                            denied.add(entry.getKey());
                        } else {
                            granted.add(entry.getKey());
                        }
                    }
                    if (granted.size() > 0) {
                        // Granted permissions arrive here as one array call, unlike the
                        // one-permission-at-a-time calls made in getNecessaryPermissionsWithCheck
                        // for permissions already held.
                        necessaryPermissionsTarget.onPermissionGranted(granted.toArray(new String[0]));
                    }
                    if (denied.size() > 0) {
                        String[] permissions = denied.toArray(new String[0]);
                        necessaryPermissionsTarget.setPermissions(permissions);
                        // After a denial, when PermissionUtils reports that no rationale should be
                        // shown for the denied set, the target gets onNeverAskAgain; otherwise it
                        // gets onPermissionDenied.
                        if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
                            necessaryPermissionsTarget.onNeverAskAgain(permissions);
                        } else {
                            necessaryPermissionsTarget.onPermissionDenied(permissions);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 判断存储空间权限
     */
    public static boolean checkStoragePermission(Context context) {
        int write = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        // True only when both write and read storage are granted; either one missing gives false.
        return (write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * 申请权限
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        try {
            // ActivityCompat.requestPermissions is static, so it is invoked with a null receiver.
            Class<?> clazz = Class.forName("android.support.v4.app.ActivityCompat");
            Method method = clazz.getMethod("requestPermissions", new Class<?>[]{Activity.class, String[].class, int.class});
            method.invoke(null, activity, permissions, requestCode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
