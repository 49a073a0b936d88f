/*
 * Static bridge between the cocos2d-x script layer and Android, working through one shared
 * Cocos2dxActivity that init stores and destroy clears. Almost every method uses that activity, so
 * calls are only valid between those two. UI work such as the clipboard, intents, the image picker
 * and the edit dialog is posted to the UI thread, while onNativeCall posts script evaluation to
 * the GL thread. Launch parameters may arrive before or after init, so they are buffered as JSON
 * and parsed once the activity exists. The parsed action and data fill the scheme path and data
 * that the getters return.
 */
package com.nortator;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.nortator.doudizhuhd.AppConfigNative;
import com.nortator.permission.AppPermissionCallback;
import com.nortator.permission.AppPermissionObject;
import com.nortator.permission.AppPermissionUtil;
import com.nortator.sdk.nortator.NortatorSdkUtil;
import com.nortator.util.SysUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditAreaDialog;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxImagePicker;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class PlatformFunction {

    private static final String CUSTOM_PLATFORM_FUNC = "cc.CustomPlatformFunc";

    /**
     * Set by init and cleared by destroy; most methods use it without a null check, so they depend
     * on init having run first.
     */
    private static Cocos2dxActivity thisActivity = null;

    public static void init(Cocos2dxActivity activity) {
        thisActivity = activity;
        UMConfigure.init(thisActivity, "YOUR_UMENG_APP_KEY", AppConfigNative.getChannelType(), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // Handles launch parameters that arrived before init, because parseLaunchAppParams returns
        // early while thisActivity is still null.
        parseLaunchAppParams();
    }

    public static void destroy() {
        // Analytics is told about the kill before the reference is dropped, because afterwards
        // thisActivity is null.
        MobclickAgent.onKillProcess(thisActivity);
        thisActivity = null;
    }

    public static void copyText(final String sText) {
        thisActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Checked again here because destroy may clear the activity between posting this
                // task and running it.
                if (null != thisActivity) {
                    try {
                        ClipboardManager clipboardManager = (ClipboardManager) thisActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (null != clipboardManager) {
                            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, sText));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void openSystemSettings() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        thisActivity.startActivity(intent);
    }

    // 打开应用商店
    public static void openAppInAppMarket(String packageName, String downloadLink) {
        NortatorSdkUtil.openAppInAppMarket(packageName, downloadLink);
    }

    public static boolean canOpenApp(String packageName) {
        boolean result = false;
        try {
            // getPackageInfo throws for a package that is not installed, and the catch turns that
            // into false. The result therefore means installed, not necessarily launchable.
            PackageInfo info = thisActivity.getPackageManager().getPackageInfo(packageName, 0);
            if (info != null) {
                result = true;
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public static void terminateProcess() {
        MobclickAgent.onKillProcess(thisActivity);
        // The activity is finished first, and then the process is ended through the cocos2d-x
        // helper.
        thisActivity.finish();
        Cocos2dxHelper.terminateProcess();
    }

    public static void openURL(final String url) {
        // A null or empty URL is ignored, so no intent is built from it.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        thisActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // An unparsable URI or a missing handler throws here; the exception is only
                    // printed, so the caller gets no failure signal.
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    thisActivity.startActivity(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void openApp(final String appLink, final String downloadLink) {
        thisActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Stays false on any failure, such as a missing package or a failed start, and
                // that routes control to the download link below.
                boolean launchAppSuccess = false;
                try {
                    PackageManager packageManager = thisActivity.getPackageManager();
                    PackageInfo info = packageManager.getPackageInfo(appLink, 0);
                    if (info != null) {
                        Intent intent = packageManager.getLaunchIntentForPackage(appLink);
                        thisActivity.startActivity(intent);
                        thisActivity.finish();
                        // After the other app starts, this process is ended.
                        terminateProcess();
                        launchAppSuccess = true;
                    }
                } catch (Exception e) {
                }
                if (!launchAppSuccess) {
                    PlatformFunction.openURL(downloadLink);
                }
            }
        });
    }

    // 打开应用商店
    public static void openCurrentAppInAppMarket(String downloadLink) {
        NortatorSdkUtil.openAppInAppMarket(thisActivity.getPackageName(), downloadLink);
    }

    public static boolean canOpenAppMarket(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        boolean result = false;
        Uri uri = Uri.parse("market://details?id=" + thisActivity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(packageName);
        // 获取市场列表
        List<ResolveInfo> infoList = thisActivity.getPackageManager().queryIntentActivities(intent, 0);
        if (infoList.size() > 0) {
            result = true;
        }
        return result;
    }

    public static void doImagePickStart(final int x, final int y, final int width, final int height, final boolean allowsEditing) {
        thisActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The picker opens only after storage permission is granted; if it is not fully
                // granted, the callback returns and nothing is shown.
                AppPermissionUtil.showPermissionTip(AppPermissionObject.build(Manifest.permission.WRITE_EXTERNAL_STORAGE, "为了提供上传、保存图片功能，请您允许使用存储权限", true), new AppPermissionCallback() {
                    @Override
                    public void onPermissionGranted(boolean allGranted) {
                        if (!allGranted) {
                            return;
                        }
                        Cocos2dxImagePicker imagePicker = Cocos2dxImagePicker.getInstance();
                        // The shared picker instance is bound to the current activity on every
                        // call, before it is shown.
                        imagePicker.setActivity(thisActivity);
                        imagePicker.show(x, y, width, height, allowsEditing);
                    }
                });
            }
        });
    }

    public static void doDeleteCacheImage(final String cachePath) {
        thisActivity.runOnUiThread(new Runnable() {
            public void run() {
                Cocos2dxImagePicker imagePicker = Cocos2dxImagePicker.getInstance();
                // Bound to the current activity again before deleting, the same way as in
                // doImagePickStart.
                imagePicker.setActivity(thisActivity);
                imagePicker.deleteCacheImage(cachePath);
            }
        });
    }

    public static void doEditAreaEditStart(final String title,
                                           final String placeholder,
                                           final String text,
                                           final int maxLen,
                                           final int i1,
                                           final int i2) {
        thisActivity.runOnUiThread(new Runnable() {
            public void run() {
                Cocos2dxEditAreaDialog editAreaDialog = new Cocos2dxEditAreaDialog(thisActivity, title, placeholder, text, maxLen);
                editAreaDialog.setActivity(thisActivity);

                editAreaDialog.show();

            }
        });
    }

    /**
     * Deep-link action and payload taken from the launch parameters. An empty string means none
     * has been saved yet.
     */
    private static String schemePath = "";
    private static String schemeData = "";

    /**
     * Both values are always overwritten together; parseLaunchAppParams calls this only when both
     * are non-empty.
     */
    public static void saveSchemesData(String schemePath, String schemeData) {
        PlatformFunction.schemePath = schemePath;
        PlatformFunction.schemeData = schemeData;
    }

    public static String getSchemePath() {
        return schemePath;
    }

    public static String getSchemeData() {
        return schemeData;
    }

    // 启动参数，在 thisActivity 可用后再解析
    private static String launchAppParamsJsonStr = "";

    /**
     * Stores the JSON, then tries to parse it. If the activity is not set yet, the string stays
     * stored until init parses it.
     */
    public static void onLaunchAppParamsResult(String launchAppParamsJsonStr) {
        PlatformFunction.launchAppParamsJsonStr = launchAppParamsJsonStr;
        parseLaunchAppParams();
    }

    public static void parseLaunchAppParams() {
        if (thisActivity == null || TextUtils.isEmpty(launchAppParamsJsonStr)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(launchAppParamsJsonStr);
            // getString throws when a key is missing, which lands in the catch, so both keys are
            // required. For example, {"action":"room","data":"42"} saves path "room" and data
            // "42".
            String schemesPath = jsonObject.getString("action");
            String data = jsonObject.getString("data");
            if (!TextUtils.isEmpty(schemesPath) && !TextUtils.isEmpty(data)) {
                saveSchemesData(schemesPath, data);
            }
        } catch (Exception e) {
            System.out.println("JSON解析错误");
        }
        // Cleared even after a parse error, so each parameter string is processed at most once.
        launchAppParamsJsonStr = "";
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    // 在SDK中的Java代码调用cocos2dx层的回调函数
    public static void onNativeCall(final String className, final String funcName, final String params[]) {
        // The call string is built and evaluated later on the GL thread, not during this method.
        thisActivity.runOnGLThread(new Runnable() {
            public void run() {
                // For className "cc.X", funcName "f" and params {"a","b"}, this builds
                // cc.X.f("a","b"); JSONObject.quote wraps and escapes each value so that quotes in
                // a parameter stay inside its string literal.
                String cmd = className + "." + funcName + "(";
                // params must not be null; an empty array produces a call with no arguments, such
                // as cc.X.f();
                for (int i = 0, len = params.length; i < len; i++) {
                    cmd += JSONObject.quote(params[i]);
                    if (i < len - 1) {
                        cmd += ",";
                    }
                }
                cmd += ");";
                Cocos2dxJavascriptJavaBridge.evalString(cmd);
            }
        });
    }

    public static void onNativeCallWithoutParams(final String className, final String funcName) {
        // Uses the empty-array path, producing className.funcName();
        onNativeCall(className, funcName, new String[]{});
    }

    public static String getPackageName() {
        // Delegates to the SysUtil singleton, as getApkSignatureMd5 below does.
        return SysUtil.getInstance().getPackageName();
    }

    public static String getApkSignatureMd5() {
        return SysUtil.getInstance().getApkSignatureMd5();
    }

}
