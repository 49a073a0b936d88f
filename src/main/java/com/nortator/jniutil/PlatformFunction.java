/*
 * Bridges the game's native code to Android through static methods: opening links, apps and
 * app-market pages, reading battery, network and clipboard state, sharing through ShareSDK, saving
 * images to the gallery, and posting click events. init stores the activity and registers a
 * battery receiver and a clipboard listener. Their callbacks keep batteryLevel and clipText
 * current, so the getters return cached values without querying the system. Every other method
 * relies on the activity set by init, and destroy undoes init's registrations. UI work is posted
 * with runOnUiThread, and results for native code go back through runOnGLThread before the native
 * callback runs.
 */
package com.nortator.jniutil;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lahm.library.EasyProtectorLib;
import com.mob.guard.R;
import com.mob.mobapm.proxy.URLConnectionInstrumentation;
import com.nortator.util.SysUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class PlatformFunction {

    /**
     * Platform codes passed in from native code; each share method maps them to a ShareSDK
     * platform name in its switch.
     */
    private static final int SOCIAL_PLATFORM_WECHATSESSION  = 0;
    private static final int SOCIAL_PLATFORM_WECHATTIMELINE = 1;
    private static final int SOCIAL_PLATFORM_QQ             = 2;
    private static final int SOCIAL_PLATFORM_QZONE          = 3;
    private static final int SOCIAL_PLATFORM_SINA           = 4;

    private static final int SOCIAL_PAGE_CATEGORY_COMMON    = 0;
    private static final int SOCIAL_PAGE_CATEGORY_MOBILEFEE = 1;
    private static final int SOCIAL_PAGE_CATEGORY_ACTIVITY  = 2;

    /**
     * Chooses between setImagePath and setImageUrl in shareImage; any other value leaves the share
     * without an image.
     */
    private static final int IMAGE_TYPE_LOCAL = 0;
    private static final int IMAGE_TYPE_URL = 1;

    /**
     * Null until init and again after destroy, so a call at either time throws
     * NullPointerException when it touches the activity.
     */
    private static Cocos2dxActivity thisActivity = null;
    /**
     * Fraction from 0 to 1 as last reported by the battery broadcast; it stays 0 until the first
     * broadcast arrives.
     */
    private static float batteryLevel = 0.0f;
    private static BroadcastReceiver batteryChangedReceiver = null;
    private static boolean emulator = false;

    private static ClipboardManager clipboard = null;
    private static ClipboardManager.OnPrimaryClipChangedListener clipboardListener = null;
    /**
     * Last plain text seen on the clipboard, starting empty; only the posted runnable in the
     * clipboard listener writes it.
     */
    private static String clipText = "";

    /**
     * Must run before any other method here, since all of them use thisActivity or the clipboard
     * fields set below.
     */
    public static void init(Cocos2dxActivity activity) {
        thisActivity = activity;
        // Captured once here and never refreshed; isEmulator returns it.
        emulator = EasyProtectorLib.checkIsRunningInEmulator(thisActivity, null);

        batteryChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Missing extras come back as -1, and the check below skips them so the previous
                // level is kept.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // For example, level 45 with scale 100 stores 0.45; requiring scale > 0 also rules
                // out division by zero.
                if (level >= 0 && scale > 0)
                    batteryLevel = ((float) level / scale);
            }
        };
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state as
        // soon as it is registered.
        thisActivity.registerReceiver(batteryChangedReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        clipboard = (ClipboardManager)thisActivity.getSystemService(Cocos2dxActivity.CLIPBOARD_SERVICE);
        clipboardListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                // Posting to the decor view moves the clipboard read onto the UI thread, whichever
                // thread calls onPrimaryClipChanged (init, onResume or the system).
                thisActivity.getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        // There are no clips. Do nothing.
                        if (!clipboard.hasPrimaryClip())
                            return;
                        // There is no plain text.
                        ClipDescription description = clipboard.getPrimaryClipDescription();
                        if (description == null || !description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
                            return;

                        // There is plain text data in the clipboard.
                        ClipData clip = clipboard.getPrimaryClip();
                        if (clip == null || clip.getItemCount() == 0)
                            return;

                        ClipData.Item item = clip.getItemAt(0);
                        if (item == null || item.getText() == null)
                            return;

                        // Only the first item's text is kept; any further items in the clip are
                        // ignored.
                        clipText = item.getText().toString();
                    }
                });
            }
        };
        clipboard.addPrimaryClipChangedListener(clipboardListener);
        // Called once directly so clipText holds the clipboard's current text before any change
        // happens.
        clipboardListener.onPrimaryClipChanged();
    }

    /**
     * Reverses init; it dereferences the fields init set, so it must run after init and only once.
     */
    public static void destroy() {
        thisActivity.unregisterReceiver(batteryChangedReceiver);
        batteryChangedReceiver = null;

        clipboard.removePrimaryClipChangedListener(clipboardListener);
        clipboardListener = null;
        clipboard = null;

        thisActivity = null;
    }

    /**
     * Re-reads the current clip through the same posted path as a change would, so clipText
     * reflects the clipboard on return; requires init.
     */
    public static void onResume() {
        clipboardListener.onPrimaryClipChanged();
    }

    /**
     * Configuration values supplied by native code; getDefaultRedirectLink is the fallback link
     * for shares, and several of the others feed reportClickEvent.
     */
    public static native String getWXAppId();
    public static native String getWXAppSecret();
    public static native String getQQZoneAppId();
    public static native String getQQZoneAppKey();
    public static native String getUmengAppKey();
    public static native String getUmengChannelId();
    public static native String getUdeskDomain();
    public static native String getUdeskAppId();
    public static native String getUdeskAppKey();
    public static native String getChannelType();
    public static native String getChannelGroupType();
    public static native String getDefaultRedirectLink();
    public static native String getFeedbackUserId();
    public static native String getReportEventVersion();

    /**
     * Null or empty URLs are dropped; otherwise the link is handed to whatever activity handles
     * ACTION_VIEW for it.
     */
    public static void openURL(final String url) {
        if (url == null || url.equals("")) {
            return;
        }

        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                thisActivity.startActivity(intent);
            }
        });
    }

    /**
     * Launches the app whose package name equals appLink, or opens downloadLink when no launcher
     * activity belongs to that package.
     */
    public static void openApp(final String appLink, final String downloadLink) {

        thisActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                PackageManager manager = thisActivity.getPackageManager();
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Only activities with a launcher entry are listed, so an installed app without
                // one counts as absent.
                List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);
                Collections.sort(apps, new ResolveInfo.DisplayNameComparator(manager));
                boolean isAppLaunched = false;
                for (ResolveInfo info : apps) {
                    String strAppPackageName = info.activityInfo.packageName;
                    if (strAppPackageName.contentEquals(appLink)) {
                        String className = info.activityInfo.name;
                        ComponentName cn = new ComponentName(appLink, className);
                        Intent intent = new Intent();
                        intent.setComponent(cn);
                        thisActivity.startActivity(intent);
                        // After starting the other app, this activity finishes and the game
                        // process is terminated.
                        thisActivity.finish();
                        Cocos2dxHelper.terminateProcess();

                        isAppLaunched = true;
                        break;
                    }
                }

                if (!isAppLaunched) {
                    // openURL ignores an empty downloadLink, so the call then does nothing.
                    openURL(downloadLink);
                }
            }
        });
    }

    /**
     * Runs the same launcher scan as openApp, but synchronously on the caller's thread; returns
     * true when some launcher activity's package matches appLink exactly.
     */
    public static boolean canOpenApp(final String appLink) {
        PackageManager manager = thisActivity.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(manager));
        boolean bCanOpenApp = false;
        for (ResolveInfo info : apps) {
            String strAppPackageName = info.activityInfo.packageName;
            if (strAppPackageName.contentEquals(appLink)) {
                bCanOpenApp = true;
                break;
            }
        }

        return bCanOpenApp;
    }

    /**
     * Opens the market details page for appLink, limited to the market package marketAddress when
     * one is given.
     */
    public static void openAppInAppMarket(final String appLink, final String marketAddress) {

        if (TextUtils.isEmpty(appLink)) {
            return;
        }

        thisActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse("market://details?id=" + appLink);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // A null package lets the system pick any market app that can handle the URI.
                    intent.setPackage(TextUtils.isEmpty(marketAddress) ? null : marketAddress);
                    thisActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Fallback order: a named market that fails is retried once with no package;
                    // if that also fails, a short toast is shown. The retry passes null, so it
                    // goes no deeper.
                    if (TextUtils.isEmpty(marketAddress))
                        Toast.makeText(thisActivity, "无法打开应用市场", Toast.LENGTH_SHORT).show();
                    else
                        openAppInAppMarket(appLink, null);
                }
            }
        });
    }

    public static void openCurrentAppInAppMarket(final String marketAddress) {
        openAppInAppMarket(thisActivity.getPackageName(), marketAddress);
    }

    /**
     * True only when marketPackage is non-empty, some activity handles a market URI for this app,
     * and SysUtil reports that package as installed.
     */
    public static boolean canOpenAppMarket(final String marketPackage) {
        return marketPackage != null && !marketPackage.equals("") && isIntentSafe(Uri.parse("market://details?id=" + thisActivity.getPackageName())) && SysUtil.getInstance().isAppInstalled(marketPackage);
    }

    public static float getBatteryLevel() {
        return batteryLevel;
    }

    /**
     * Maps network state to codes for native code: 0 not connected, 1 mobile, 2 Wi-Fi, -1 any
     * other connected type.
     */
    public static int getConnectedType()
    {
        if (!SysUtil.getInstance().isNetworkConnected())
            return 0;

        int type = SysUtil.getInstance().getConnectedType();
        if (type == ConnectivityManager.TYPE_WIFI)
            return 2;
        else if (type == ConnectivityManager.TYPE_MOBILE)
            return 1;
        else
            return -1;
    }

    /**
     * Turns every ShareSDK outcome into one onShareFinish call on the GL thread; only onComplete
     * reports true, while errors and cancels report false.
     */
    private static PlatformActionListener ssdkShareListener = new PlatformActionListener() {
        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            throwable.printStackTrace();
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onShareFinish(false);
                }
            });
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onShareFinish(true);
                }
            });
        }

        @Override
        public void onCancel(Platform platform, int i) {
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onShareFinish(false);
                }
            });
        }
    };

    public static void showFeedback() {}

    public static void showSobotTicketDetail(String username, String phone, String tag) {}

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public static native void onShareFinish(boolean bSuccess);

    /**
     * Shares a webpage link; empty content aborts, while an empty title or URL falls back to the
     * app name or the native default link.
     */
    public static void sharePage(int nPlatform, int nCategory, String sContent, String sTitle, String sUrl) {
        if (sContent == null || sContent.equals("")) {
            return;
        }
        if (sTitle == null || sTitle.equals("")) {
            sTitle = thisActivity.getString(R.string.app_name);
        }
        if (sUrl == null || sUrl.equals("")) {
            sUrl = getDefaultRedirectLink();
        }
        String sSocialPlatform = "";
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText(sContent);
        shareParams.setTitle(sTitle);
        shareParams.setUrl(sUrl);
        // Every webpage share carries the same fixed image URL, whatever the platform.
        shareParams.setImageUrl("https://assets.game.example/images/uploads/202010/0e34bd05f22f3af747e064b346a9cd5d.png");
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        switch (nPlatform) {
            case SOCIAL_PLATFORM_WECHATSESSION: {
                sSocialPlatform = Wechat.NAME;
                break;
            }
            case SOCIAL_PLATFORM_WECHATTIMELINE: {
                // The timeline target uses the content as its title, replacing the title set
                // above.
                shareParams.setTitle(sContent);
                sSocialPlatform = WechatMoments.NAME;
                break;
            }
            case SOCIAL_PLATFORM_QQ: {
                // QQ and QZone also get the link as title URL, set to the same value as the page
                // URL.
                shareParams.setTitleUrl(sUrl);
                sSocialPlatform = QQ.NAME;
                break;
            }
            case SOCIAL_PLATFORM_QZONE: {
                shareParams.setTitleUrl(sUrl);
                sSocialPlatform = QZone.NAME;
                break;
            }
            default: {
                break;
            }
        }
        // Codes without a case leave the name empty, which is the lookup the existing null check
        // below handles.
        Platform platform = ShareSDK.getPlatform(sSocialPlatform);
        if (platform == null) {
            // No platform for this value (Sina among them): reported as a failed share.
            ssdkShareListener.onError(null, 0, new IllegalArgumentException("no share platform " + nPlatform));
            return;
        }
        platform.setPlatformActionListener(ssdkShareListener);
        platform.share(shareParams);
    }

    /**
     * Plain text share; an unknown platform code falls back to Wechat, and QQ is turned into a
     * webpage share with the app name, default link and a fixed image.
     */
    public static void shareText(int nPlatform, String sContent) {
        if (sContent == null || sContent.equals("")) {
            return;
        }

        // Here every case, default included, assigns a name, unlike sharePage and shareImage.
        String sSocialPlatform = "";
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText(sContent);
        shareParams.setShareType(Platform.SHARE_TEXT);
        switch (nPlatform) {
            case SOCIAL_PLATFORM_WECHATSESSION: {
                sSocialPlatform = Wechat.NAME;
                break;
            }
            case SOCIAL_PLATFORM_WECHATTIMELINE: {
                sSocialPlatform = WechatMoments.NAME;
                break;
            }
            case SOCIAL_PLATFORM_QQ: {
                shareParams.setTitle(thisActivity.getString(R.string.app_name));
                shareParams.setTitleUrl(getDefaultRedirectLink());
                shareParams.setImageUrl("https://assets.game.example/images/uploads/202001/4a299f0cc16019930ff4c690bbb0c5a8.png");
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                sSocialPlatform = QQ.NAME;
                break;
            }
            case SOCIAL_PLATFORM_QZONE: {
                sSocialPlatform = QZone.NAME;
                break;
            }
            default: {
                sSocialPlatform = Wechat.NAME;
                break;
            }
        }
        Platform platform = ShareSDK.getPlatform(sSocialPlatform);
        platform.setPlatformActionListener(ssdkShareListener);
        platform.share(shareParams);
    }

    /**
     * Shares one image, given by a local path or a URL according to imageType; an empty path
     * aborts before any platform lookup.
     */
    public static void shareImage(int nPlatform, String imagePath, int imageType)
    {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        String sSocialPlatform = "";
        Platform.ShareParams shareParams = new Platform.ShareParams();
        if (imageType == IMAGE_TYPE_LOCAL)
            shareParams.setImagePath(imagePath);
        else if (imageType == IMAGE_TYPE_URL)
            shareParams.setImageUrl(imagePath);

        shareParams.setShareType(Platform.SHARE_IMAGE);

        switch (nPlatform) {
            case SOCIAL_PLATFORM_WECHATSESSION: {
                sSocialPlatform = Wechat.NAME;
                break;
            }
            case SOCIAL_PLATFORM_WECHATTIMELINE: {
                sSocialPlatform = WechatMoments.NAME;
                break;
            }
            case SOCIAL_PLATFORM_QQ: {
                sSocialPlatform = QQ.NAME;
                break;
            }
            case SOCIAL_PLATFORM_QZONE: {
                sSocialPlatform = QZone.NAME;
                break;
            }
            default: {
                sSocialPlatform = "";
                break;
            }
        }
        Platform platform = ShareSDK.getPlatform(sSocialPlatform);
        if (platform == null) {
            // No platform for this value (Sina among them): reported as a failed share.
            ssdkShareListener.onError(null, 0, new IllegalArgumentException("no share platform " + nPlatform));
            return;
        }
        platform.setPlatformActionListener(ssdkShareListener);
        platform.share(shareParams);
    }

    /**
     * Replaces the clipboard on the UI thread; the listener registered in init then sees the
     * change, and that is how clipText gets updated.
     */
    public static void copyText(final String sText) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipData clipData =ClipData.newPlainText(null, sText);
                clipboard.setPrimaryClip(clipData);
            }
        });
    }

    /**
     * Returns the cached clipText run through FilterUtil.getFilteredText; it never reads the
     * clipboard itself.
     */
    public static final String getCopyText() {
        return FilterUtil.getFilteredText(clipText);
    }

    public static boolean isEmulator() {
        return emulator;
    }

    /**
     * Copies the image at sPath into a savedimage folder, registers it with the gallery, and
     * reports the result to native code through onSaveImageResult.
     */
    public static void onSaveImage(final String sPath) {
        if (sPath == null || sPath.equals("")) {
            return;
        }
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap image = BitmapFactory.decodeFile(sPath);
                if (image == null) {
                    // Missing, or not an image: nothing is saved.
                    onSaveImageResult(false);
                    return;
                }
                // mkdir creates only this one folder level, directly under the external storage
                // root.
                File appDir = new File(Environment.getExternalStorageDirectory(), "savedimage");
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                // The current time in milliseconds names the file, so two saves get distinct names
                // unless they fall in the same millisecond.
                String fileName = System.currentTimeMillis() + ".jpg";
                File file = new File(appDir, fileName);
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    // The decoded bitmap is re-encoded as JPEG at quality 100, whatever format the
                    // source file had.
                    image.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    fos.flush();
                    fos.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // 其次把文件插入到系统图库
                try {
                    // insertImage adds its own MediaStore entry for the file just written, titled
                    // with fileName.
                    MediaStore.Images.Media.insertImage(thisActivity.getContentResolver(), file.getAbsolutePath(), fileName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();                }
                // 最后通知图库更新
                String savedImagePath = Environment.getExternalStorageDirectory().getPath()+"/savedimage/" + fileName;
                Uri uri = Uri.fromFile(new File(savedImagePath));
                thisActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                boolean bSaveResult = false;
                try {
                    // The result reported is whether the file exists at that path after all the
                    // steps above.
                    bSaveResult = new File(savedImagePath).exists();
                } catch (Exception e) {
                    bSaveResult = false;
                }

                onSaveImageResult(bSaveResult);
            }
        });
    }
    public static native void onSaveImageFinish(boolean bSaveResult);
    /**
     * Hands the save result back to native code on the GL thread; onSaveImage calls it from the UI
     * thread.
     */
    public static void onSaveImageResult(final boolean bSaveResult) {
        thisActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onSaveImageFinish(bSaveResult);
            }
        });
    }

    public static native void onSaveSchemesData(String sContent, String sTitle);
    /**
     * Forwards scheme content and title to native code on the GL thread, in the same way as
     * onSaveImageResult.
     */
    public static void onSaveSchemesResult(final String sContent, final String sTitle) {
        thisActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onSaveSchemesData(sContent, sTitle);
            }
        });
    }

    /**
     * Starts the system settings screen directly on the caller's thread, without posting to the UI
     * thread.
     */
    public static void openSystemSettings() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        thisActivity.startActivity(intent);
    }

    public static void setScreenSecureEnabled(final boolean enabled) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The mask argument confines the change to FLAG_SECURE, so true sets that flag,
                // false clears it, and all other window flags are untouched.
                thisActivity.getWindow().setFlags(enabled ? WindowManager.LayoutParams.FLAG_SECURE : 0, WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }

    /**
     * True when at least one activity can handle ACTION_VIEW for uri; canOpenAppMarket uses it to
     * test for a market handler.
     */
    public static boolean isIntentSafe(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager packageManager = thisActivity.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        return activities.size() > 0;
    }

    /**
     * Posts one click event from a new background thread per call; the caller gets no result, and
     * failures are only printed.
     */
    public static void reportClickEvent(final String eventname) {
        new Thread(new Runnable()
        {
            @Override
            public void run() {
                HttpURLConnection uc = null;
                try {
                    // For example, brand, model and release joined as "brand/model/release".
                    String phoneDesc = String.format("%s/%s/%s", Build.BRAND, Build.MODEL, Build.VERSION.RELEASE);

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("sdkver", getReportEventVersion());
                    params.put("game", "doudizhu");
                    params.put("device", SysUtil.getInstance().getMobileID());
                    params.put("model", phoneDesc);
                    params.put("channel", getChannelType());
                    params.put("version", SysUtil.getInstance().getVersionName());
                    params.put("platform", "android");
                    params.put("evtname", eventname);
                    params.put("userid", getFeedbackUserId());
                    params.put("reporttime", String.valueOf(System.currentTimeMillis()));

                    // Builds the form body from the map; see generateHttpRequestParams for the
                    // encoding.
                    String param = generateHttpRequestParams(params);

                    URL url = new URL("https://event.game.example/event/click");

                    // The connection is passed through URLConnectionInstrumentation.openConnection
                    // before it is configured.
                    uc = (HttpURLConnection) URLConnectionInstrumentation.openConnection(url.openConnection());
                    uc.setConnectTimeout(15000);
                    uc.setReadTimeout(15000);
                    uc.setUseCaches(false);
                    uc.setDoOutput(true);
                    uc.setDoInput(true);
                    uc.setInstanceFollowRedirects(true);
                    uc.setRequestMethod("POST");
                    uc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    uc.connect();
                    DataOutputStream out = new DataOutputStream(uc.getOutputStream());
                    // The body is already URL-encoded and so ASCII, which makes getBytes yield the
                    // same bytes in any default charset.
                    out.write(param.getBytes());
                    out.flush();
                    out.close();

                    // The status only selects which message is printed; there is no retry.
                    int respondCode = uc.getResponseCode();
                    if (respondCode == HttpURLConnection.HTTP_OK) {
                        System.out.print("reportClickEvent>>success");
                    } else {
                        System.out.print("reportClickEvent>>fail");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (uc != null) {
                        uc.disconnect();
                    }
                }
            }
        }).start();

    }

    /**
     * Joins the pairs as key=value with "&", encoding each value in UTF-8, so {a: "x y"} becomes
     * "a=x+y". Keys come out in HashMap order, which is unspecified. Any exception, such as a null
     * value, stops the loop, and the pairs built so far are returned.
     */
    private static String generateHttpRequestParams(HashMap<String, String> params) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            int count = 0;
            for (String key : params.keySet()) {
                if (count++ > 0) {
                    stringBuilder.append("&");
                }
                stringBuilder.append(String.format("%s=%s", key, URLEncoder.encode(params.get(key), "UTF-8")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }
}
