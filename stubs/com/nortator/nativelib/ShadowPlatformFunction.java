/*
 * Stand-in for the game's native library under Robolectric: a shadow of the native methods of
 * com.nortator.jniutil.PlatformFunction that Java calls. The getters give values of the app
 * configuration; the callbacks log what they got.
 */
package com.nortator.nativelib;

import android.util.Log;

import com.nortator.doudizhuhd.AppConfigNative;
import com.nortator.jniutil.PlatformFunction;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PlatformFunction.class)
public class ShadowPlatformFunction {

    private static final String TAG = "NativePlatformFunction";

    @Implementation
    protected static String getDefaultRedirectLink() {
        return AppConfigNative.getConfigStringValue("default_redirect_link");
    }

    @Implementation
    protected static String getChannelType() {
        return AppConfigNative.getChannelType();
    }

    @Implementation
    protected static String getFeedbackUserId() {
        return AppConfigNative.getConfigStringValue("feedback_user_id");
    }

    @Implementation
    protected static String getReportEventVersion() {
        return AppConfigNative.getConfigStringValue("report_event_version");
    }

    @Implementation
    protected static void onShareFinish(boolean bSuccess) {
        Log.i(TAG, "onShareFinish " + bSuccess);
    }

    @Implementation
    protected static void onSaveImageFinish(boolean bSaveResult) {
        Log.i(TAG, "onSaveImageFinish " + bSaveResult);
    }

    @Implementation
    protected static void onSaveSchemesData(String sContent, String sTitle) {
        Log.i(TAG, "onSaveSchemesData " + sContent + " " + sTitle);
    }
}
