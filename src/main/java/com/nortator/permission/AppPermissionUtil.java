/*
 * Shows an optional explanation dialog, then asks Android for a single runtime permission and
 * reports the outcome to the caller's callback. A permission already held answers true at once,
 * and declining the tip answers false without asking Android. The callback waits in one static
 * slot until the activity forwards Android's answer, so only the most recent request's callback is
 * answered.
 */
package com.nortator.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Asks for one permission at a time on the running activity. Android's answer comes back through
 * the activity's onRequestPermissionsResult, which hands it to onRequestPermissionsResult here.
 */
public class AppPermissionUtil {

    /**
     * Lets onRequestPermissionsResult ignore answers to other requests made by the same activity.
     */
    private static final int REQUEST_CODE = 0x2001;

    // Waits for Android's answer to the one request under way.
    private static AppPermissionCallback pendingCallback = null;

    public static void showPermissionTip(final AppPermissionObject object, final AppPermissionCallback callback) {
        // The cast requires the engine's context to be an Activity.
        final Activity activity = (Activity) Cocos2dxActivity.getContext();
        if (activity.checkSelfPermission(object.permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted(true);
            return;
        }
        if (!object.showTip) {
            requestPermission(activity, object, callback);
            return;
        }
        // Not cancelable, so back or an outside touch cannot close it, and each answer goes
        // through one of the two buttons and reaches the callback.
        new AlertDialog.Builder(activity)
                .setMessage(object.tip)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermission(activity, object, callback);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onPermissionGranted(false);
                    }
                })
                .show();
    }

    private static void requestPermission(Activity activity, AppPermissionObject object, AppPermissionCallback callback) {
        // Stored before the request goes out, so the answer always finds it.
        pendingCallback = callback;
        activity.requestPermissions(new String[]{object.permission}, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingCallback == null) {
            return;
        }
        // An empty result array, as from an interrupted request, counts as refused. For example,
        // {GRANTED} gives true, while {} or {GRANTED, DENIED} gives false.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            allGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        AppPermissionCallback callback = pendingCallback;
        // Cleared before the callback runs, so the callback can start a new request without losing
        // its own.
        pendingCallback = null;
        callback.onPermissionGranted(allGranted);
    }
}
