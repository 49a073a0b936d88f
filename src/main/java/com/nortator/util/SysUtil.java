/*
 * Facts about this app, the device and its network, read through the running activity.
 */
package com.nortator.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SysUtil {

    /**
     * One shared instance that holds no state. Every method reads through the context current at
     * the time of the call.
     */
    private static SysUtil instance = null;

    public static synchronized SysUtil getInstance() {
        if (instance == null) {
            instance = new SysUtil();
        }
        return instance;
    }

    private Context context() {
        // Looked up on each call, so a rebuilt activity is picked up without refreshing anything.
        return Cocos2dxActivity.getContext();
    }

    public String getPackageName() {
        return context().getPackageName();
    }

    // Lower-case hex MD5 of the first signing certificate.
    public String getApkSignatureMd5() {
        // Only the first signing certificate is digested.
        byte[] cert = ownPackageInfo(PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(cert)) {
                // For each byte, %02x gives two lower-case hex digits, negative bytes included, so
                // the result is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm on the platform, so this only rewraps the
            // checked exception.
            throw new IllegalStateException(e);
        }
    }

    public String getMobileID() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getVersionName() {
        return ownPackageInfo(0).versionName;
    }

    private PackageInfo ownPackageInfo(int flags) {
        try {
            // The app's own package is always installed, so a missing package is treated as an
            // illegal state, not a normal result.
            return context().getPackageManager().getPackageInfo(getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isAppInstalled(String packageName) {
        try {
            // Flags of 0 are enough: the lookup only has to succeed. Any package missing for this
            // app gives false.
            context().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        // With no active network, getActiveNetworkInfo returns null, which reads as not connected.
        return info != null && info.isConnected();
    }

    // The active network's ConnectivityManager.TYPE_*, or -1 without one.
    public int getConnectedType() {
        NetworkInfo info = activeNetwork();
        // For example, Wi-Fi gives ConnectivityManager.TYPE_WIFI.
        return info == null ? -1 : info.getType();
    }

    private NetworkInfo activeNetwork() {
        return ((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
}
