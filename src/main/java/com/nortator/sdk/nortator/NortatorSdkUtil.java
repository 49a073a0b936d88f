package com.nortator.sdk.nortator;

import android.net.Uri;

import com.nortator.jniutil.PlatformFunction;

public class NortatorSdkUtil {

    // The app's page in a market app where one can show it, else the download link in the browser.
    public static void openAppInAppMarket(String packageName, String downloadLink) {
        if (PlatformFunction.isIntentSafe(Uri.parse("market://details?id=" + packageName))) {
            PlatformFunction.openAppInAppMarket(packageName, null);
        } else {
            com.nortator.PlatformFunction.openURL(downloadLink);
        }
    }
}
