/*
 * Drives the com.nortator PlatformFunction bridge, with a few jniutil and config calls, against a
 * running AppActivity. It checks what Robolectric records: started intents, clipboard contents,
 * dialogs, permission requests, registered receivers, process kills and the scripts logged for the
 * engine. Permission flows are played through by clicking the tip dialog and then feeding an
 * answer into the activity, which passes it on to AppPermissionUtil. A test that destroys the
 * activity either sets the controller to null or builds a new one, so teardown never destroys
 * twice.
 */
package com.nortator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Process;
import android.provider.Settings;
import android.text.InputFilter;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nortator.doudizhuhd.AppActivity;
import com.nortator.doudizhuhd.AppActivityTestCase;
import com.nortator.doudizhuhd.AppConfigNative;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

public class ScriptBridgeTest extends AppActivityTestCase {

    /**
     * The tests expect this link as the data of the view intent started when the target app or
     * market is missing.
     */
    private static final String DOWNLOAD = "https://dl.game.example/app.apk";

    @Test
    public void startInitialisesBothBridgesAndDestroyReleasesThem() {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // Start-up is checked by its traces: the channel from the shipped config reaches
        // UMConfigure.sChannel, exactly one battery-change receiver is registered, and copyText
        // works.
        assertEquals("official", UMConfigure.sChannel);
        assertEquals(1, shadowOf(activity.getApplication()).getReceiversForIntent(battery).size());
        PlatformFunction.copyText("x");

        // After destroy, the battery receiver must be gone, and the test expects copyText to throw
        // NullPointerException.
        controller.destroy();
        // Set to null so stopApp does not destroy the activity a second time.
        controller = null;
        assertEquals(0, shadowOf(activity.getApplication()).getReceiversForIntent(battery).size());
        assertThrows(NullPointerException.class, () -> PlatformFunction.copyText("x"));
    }

    @Test
    public void copyTextPutsTextOnClipboard() {
        PlatformFunction.copyText("room 42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("room 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void openUrlStartsViewIntentButNotForEmptyUrl() {
        // An empty URL must start nothing, so nextStarted returns null.
        PlatformFunction.openURL("");
        assertNull(nextStarted());
        PlatformFunction.openURL("https://www.game.example/help");
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.game.example/help", intent.getDataString());
    }

    @Test
    public void openAppStartsInstalledAppAndEndsThisOneElseOpensDownloadLink() {
        // A target that is not installed falls back to the download link and leaves this activity
        // running.
        PlatformFunction.openApp("com.example.other", DOWNLOAD);
        assertEquals(DOWNLOAD, nextStarted().getDataString());
        assertFalse(activity.isFinishing());

        installLauncherApp("com.example.other");
        // Once installed, the target's launcher activity is started, then this activity finishes
        // and its process is killed.
        PlatformFunction.openApp("com.example.other", DOWNLOAD);
        assertEquals("com.example.other.Main", nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void canOpenAppTellsWhetherPackageIsInstalled() {
        installLauncherApp("com.example.other");
        assertTrue(PlatformFunction.canOpenApp("com.example.other"));
        assertFalse(PlatformFunction.canOpenApp("com.example.missing"));
    }

    @Test
    public void marketPageOpensInMarketAppElseDownloadLink() {
        // With no market app installed, even a named market cannot be opened, and the page request
        // falls back to the download link.
        assertFalse(PlatformFunction.canOpenAppMarket("com.example.market"));
        PlatformFunction.openAppInAppMarket("com.example.game", DOWNLOAD);
        assertEquals(DOWNLOAD, nextStarted().getDataString());

        installMarketApp("com.example.market");
        assertTrue(PlatformFunction.canOpenAppMarket("com.example.market"));
        // An empty market package name is answered false even though a market app exists.
        assertFalse(PlatformFunction.canOpenAppMarket(""));
        PlatformFunction.openAppInAppMarket("com.example.game", DOWNLOAD);
        assertEquals("market://details?id=com.example.game", nextStarted().getDataString());
        // Builds the details URL from this app's own package name.
        PlatformFunction.openCurrentAppInAppMarket(DOWNLOAD);
        assertEquals("market://details?id=com.nortator.doudizhuhd", nextStarted().getDataString());
    }

    @Test
    public void openSystemSettingsStartsSettingsFromBothBridges() {
        PlatformFunction.openSystemSettings();
        assertEquals(Settings.ACTION_SETTINGS, nextStarted().getAction());
        // Both bridges expose openSystemSettings, and each must start the same settings action.
        com.nortator.jniutil.PlatformFunction.openSystemSettings();
        assertEquals(Settings.ACTION_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void terminateProcessFinishesActivityAndKillsProcess() {
        PlatformFunction.terminateProcess();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void imagePickerStartsOnceStorageIsGranted() {
        // First pass: the permission is not held yet, so the tip appears. OK leads to a
        // WRITE_EXTERNAL_STORAGE request, and a granted answer leads to the pick intent.
        PlatformFunction.doImagePickStart(0, 0, 100, 100, true);
        clickTip(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        assertTrue(pickerStarted());

        // Second pass: the permission is already granted, so no dialog is clicked and the picker
        // starts directly.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PlatformFunction.doImagePickStart(0, 0, 100, 100, false);
        assertTrue(pickerStarted());
    }

    @Test
    public void imagePickerStaysClosedWhenRefusedAndCacheImageIsDeleted() throws Exception {
        PlatformFunction.doImagePickStart(0, 0, 100, 100, false);
        // Cancel on the tip must not reach Android at all, so no permission request is recorded.
        clickTip(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        PlatformFunction.doImagePickStart(0, 0, 100, 100, false);
        clickTip(DialogInterface.BUTTON_POSITIVE);
        // OK followed by a denial must keep the picker closed.
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertFalse(pickerStarted());

        File cached = File.createTempFile("picked", ".jpg", activity.getCacheDir());
        // Given the file's path, doDeleteCacheImage must remove the file.
        PlatformFunction.doDeleteCacheImage(cached.getPath());
        assertFalse(cached.exists());
    }

    private boolean pickerStarted() {
        ShadowActivity.IntentForResult started;
        // Drains every activity started for result and reports whether any was ACTION_PICK. The
        // queue is emptied as it goes, so a later call sees only newer starts.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (Intent.ACTION_PICK.equals(started.intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private static void clickTip(int which) {
        AlertDialog tip = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The click is followed by idle so the work it posts, such as the permission request, runs
        // before the assertions.
        tip.getButton(which).performClick();
        idle();
    }

    private void answerPermission(int result) {
        // Robolectric records the request but never answers it. The test answers through the
        // activity with the recorded request code, which AppPermissionUtil matches against its own
        // code.
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{result});
    }

    @Test
    public void editAreaDialogShowsTitlePlaceholderTextAndLimit() {
        // The arguments are title, placeholder, initial text and maximum length, followed by two
        // zeros this test leaves unchecked.
        PlatformFunction.doEditAreaEditStart("Nickname", "Enter a name", "Player", 12, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Nickname", shadowOf(dialog).getTitle());
        // The EditText is expected as the first child of the dialog's content view, and its first
        // input filter as the length limit.
        EditText edit = (EditText) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Enter a name", edit.getHint().toString());
        assertEquals("Player", edit.getText().toString());
        assertEquals(12, ((InputFilter.LengthFilter) edit.getFilters()[0]).getMax());
    }

    @Test
    public void launchParamsBeforeAndAfterInitReachScheme() {
        controller.destroy();
        // Params delivered while no activity exists must be kept and applied once a new activity
        // is set up.
        PlatformFunction.onLaunchAppParamsResult("{\"action\":\"room\",\"data\":\"42\"}");
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("room", PlatformFunction.getSchemePath());
        assertEquals("42", PlatformFunction.getSchemeData());

        PlatformFunction.onLaunchAppParamsResult("{\"action\":\"club\",\"data\":\"7\"}");
        assertEquals("club", PlatformFunction.getSchemePath());
        // A message without "data" changes nothing: both path and data keep their previous values.
        PlatformFunction.onLaunchAppParamsResult("{\"action\":\"hall\"}");
        assertEquals("club", PlatformFunction.getSchemePath());
        assertEquals("7", PlatformFunction.getSchemeData());
    }

    @Test
    public void nativeCallsReachScriptEngineWithQuotesEscaped() {
        // Each parameter is wrapped in double quotes with inner quotes escaped by a backslash, and
        // the parameters are joined with commas. For example, {"a", "b\"c"} becomes
        // cc.X.f("a","b\"c"); and a call with no parameters ends in "();".
        PlatformFunction.onNativeCall("cc.X", "f", new String[]{"a", "b\"c"});
        PlatformFunction.onNativeCallWithoutParams("cc.X", "g");
        // The scripts are read from the log under the engine bridge's tag, in the order they ran.
        List<ShadowLog.LogItem> scripts = ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge");
        assertEquals("cc.X.f(\"a\",\"b\\\"c\");", scripts.get(0).msg);
        assertEquals("cc.X.g();", scripts.get(1).msg);
    }

    @Test
    public void packageNameAndSignatureMd5() {
        // Replaces this package's signatures with a single three-byte certificate so the digest is
        // known. The expected value is the lower-case hex MD5 of the bytes 1, 2, 3.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        assertEquals("com.nortator.doudizhuhd", PlatformFunction.getPackageName());
        assertEquals("5289df737df57326fcdd22597afb1fac", PlatformFunction.getApkSignatureMd5());
    }

    @Test
    public void appConfigReadsShippedSettings() {
        // The expected values are those of the config file shipped with the test build.
        assertEquals("doudizhu", AppConfigNative.getGameId());
        assertEquals("1.0.0", AppConfigNative.getVersionName());
        assertEquals("1", AppConfigNative.getVersionCode());
        assertEquals("1", AppConfigNative.getVersionLogic());
        assertEquals("official", AppConfigNative.getChannelType());
        assertEquals("official", AppConfigNative.getChannelGroupType());
        assertEquals("", AppConfigNative.getWxAppId());
        assertEquals("", AppConfigNative.getUmengKey());
        assertEquals("https://server.game.example", AppConfigNative.getServerHost());
        assertEquals("Doudizhu", AppConfigNative.getAppName());
        assertEquals(1, AppConfigNative.getConfigIntValue("app_version_code"));
        // channel is expected to read 0, as any value that is not a whole number does. A missing
        // key reads as "", 0 and false.
        assertEquals(0, AppConfigNative.getConfigIntValue("channel"));
        assertEquals("", AppConfigNative.getConfigStringValue("missing"));
        assertEquals(0, AppConfigNative.getConfigIntValue("missing"));
        assertFalse(AppConfigNative.getConfigBoolValue("missing"));
    }
}
