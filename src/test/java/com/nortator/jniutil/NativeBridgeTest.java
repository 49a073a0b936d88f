/*
 * Exercises the jniutil PlatformFunction bridge against a running AppActivity. Calls into the
 * game's native library go to a shadow that logs each one under the tag "NativePlatformFunction",
 * so nativeCalls can compare the reports in order. Other effects are read from Robolectric's
 * records, or from a local HTTP server for the click event. The tests cover clipboard tracking
 * across the lifecycle, battery level, network type codes, text filtering, app and market
 * launching, share and save-image reports, emulator detection, screen security and event posting.
 */
package com.nortator.jniutil;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.view.WindowManager;

import com.nortator.doudizhuhd.AppActivity;
import com.nortator.doudizhuhd.AppActivityTestCase;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowClipboardManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class NativeBridgeTest extends AppActivityTestCase {

    private static final String DOWNLOAD = "https://dl.game.example/app.apk";

    private ClipboardManager clipboard() {
        return (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    // What the shadow of the game's native library was told, in order.
    private static List<String> nativeCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NativePlatformFunction")) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void clipboardIsFollowedFromInitAndResumeUntilDestroy() {
        // The bridge follows the clipboard from init on, so a change made through the manager
        // shows up once the looper is idled.
        clipboard().setPrimaryClip(ClipData.newPlainText(null, "copied"));
        idle();
        assertEquals("copied", PlatformFunction.getCopyText());

        // copied while in the background, where no change is announced
        controller.pause();
        // Writing the shadow's static clip field skips the change listeners, so only the read made
        // on resume can pick it up.
        ReflectionHelpers.setStaticField(ShadowClipboardManager.class, "clip", ClipData.newPlainText(null, "background"));
        controller.resume();
        idle();
        assertEquals("background", PlatformFunction.getCopyText());

        controller.destroy();
        controller = null;
        // After destroy, changes are no longer followed, and the last value read stays.
        clipboard().setPrimaryClip(ClipData.newPlainText(null, "after"));
        idle();
        assertEquals("background", PlatformFunction.getCopyText());
    }

    @Test
    public void batteryLevelComesFromBatteryBroadcast() {
        // Level 30 on a scale of 120 gives 30 / 120 = 0.25.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 120));
        idle();
        assertEquals(0.25f, PlatformFunction.getBatteryLevel(), 0.0001f);
        // A broadcast without EXTRA_SCALE is expected to leave the level at 0.25.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 10));
        idle();
        assertEquals(0.25f, PlatformFunction.getBatteryLevel(), 0.0001f);
    }

    @Test
    public void connectedTypeIsOfflineWifiMobileOrOther() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // No active network reads as 0 on this bridge, where SysUtil.getConnectedType gives -1.
        assertEquals(0, PlatformFunction.getConnectedType());
        // Pairs of network type and the code the bridge must return: Wi-Fi 2, mobile 1, any other
        // connected type -1.
        int[][] expected = {{ConnectivityManager.TYPE_WIFI, 2}, {ConnectivityManager.TYPE_MOBILE, 1}, {ConnectivityManager.TYPE_ETHERNET, -1}};
        for (int[] typeAndResult : expected) {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    typeAndResult[0], 0, true, NetworkInfo.State.CONNECTED));
            assertEquals(typeAndResult[1], PlatformFunction.getConnectedType());
        }
    }

    @Test
    public void copiedTextComesBackWithoutCharactersOutsideBmp() {
        // The emoji is a surrogate pair. Both halves are dropped, as FilterUtil does, which leaves
        // the two spaces that surrounded it.
        PlatformFunction.copyText("win \uD83D\uDE00 42");
        idle();
        assertEquals("win  42", PlatformFunction.getCopyText());
    }

    @Test
    public void openUrlAndOpenAppThroughLauncherActivities() {
        PlatformFunction.openURL("");
        assertNull(nextStarted());
        PlatformFunction.openURL("https://www.game.example/help");
        assertEquals("https://www.game.example/help", nextStarted().getDataString());

        // A target that is not installed cannot be opened, and opening it falls back to the
        // download link.
        assertFalse(PlatformFunction.canOpenApp("com.example.other"));
        PlatformFunction.openApp("com.example.other", DOWNLOAD);
        assertEquals(DOWNLOAD, nextStarted().getDataString());

        installLauncherApp("com.example.other");
        assertTrue(PlatformFunction.canOpenApp("com.example.other"));
        // Once installed, the target's launcher activity starts, then this activity finishes and
        // its process is killed.
        PlatformFunction.openApp("com.example.other", DOWNLOAD);
        assertEquals("com.example.other.Main", nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void marketOpensGivenMarketThenAnyThenToast() {
        // With activity checking on, Robolectric throws when nothing resolves a started intent.
        // The test expects no started intent and a toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        // The second argument names the market app to prefer.
        PlatformFunction.openAppInAppMarket("com.example.game", "com.example.market");
        assertNull(nextStarted());
        // The expected toast text when no market can show the page.
        assertEquals("无法打开应用市场", ShadowToast.getTextOfLatestToast());
        assertFalse(PlatformFunction.canOpenAppMarket("com.example.market"));

        installMarketApp("com.example.market");
        assertTrue(PlatformFunction.canOpenAppMarket("com.example.market"));
        assertFalse(PlatformFunction.canOpenAppMarket(""));
        // With the named market installed, the intent is tied to that market's package.
        PlatformFunction.openAppInAppMarket("com.example.game", "com.example.market");
        Intent intent = nextStarted();
        assertEquals("market://details?id=com.example.game", intent.getDataString());
        assertEquals("com.example.market", intent.getPackage());
        // A market that is not installed falls back to an intent with no package, which any market
        // app can take.
        PlatformFunction.openAppInAppMarket("com.example.game", "com.example.gone");
        assertNull(nextStarted().getPackage());
        // Even with an empty market name, this app's own details page opens.
        PlatformFunction.openCurrentAppInAppMarket("");
        assertEquals("market://details?id=com.nortator.doudizhuhd", nextStarted().getDataString());
    }

    @Test
    public void shareResultReachesNativeSide() {
        // These nine share calls are expected to produce exactly seven reports, four true and then
        // three false, so two of the calls report nothing.
        PlatformFunction.sharePage(0, 0, "Join my table", "", "");
        PlatformFunction.shareText(2, "Join my table");
        PlatformFunction.shareImage(3, "/sdcard/shot.png", 0);
        PlatformFunction.shareImage(1, "https://assets.game.example/shot.png", 1);
        PlatformFunction.shareImage(1, "https://assets.game.example/shot.png", 7);
        PlatformFunction.shareText(0, "");
        PlatformFunction.shareImage(0, "", 0);
        // Sina (4) has no platform here.
        PlatformFunction.sharePage(4, 0, "Join my table", "", "");
        PlatformFunction.shareImage(4, "/sdcard/shot.png", 0);
        List<String> expected = new ArrayList<>();
        for (String result : new String[]{"true", "true", "true", "true", "false", "false", "false"}) {
            expected.add("onShareFinish " + result);
        }
        assertEquals(expected, nativeCalls());
    }

    @Test
    public void emulatorIsFoundFromTheBuild() {
        // Robolectric's default hardware is not recognised as an emulator.
        assertFalse(PlatformFunction.isEmulator());
        controller.destroy();
        // The activity is rebuilt after the hardware name changes, so the bridge is set up again
        // and sees the new name.
        ShadowBuild.setHardware("ranchu");
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(PlatformFunction.isEmulator());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savedImageIsWrittenUnderSavedimageAndReported() throws IOException {
        File shot = new File(activity.getCacheDir(), "shot.png");
        try (OutputStream out = new FileOutputStream(shot)) {
            // Native graphics mode lets this 8×8 bitmap be encoded into a real PNG that can be
            // decoded and saved again.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The empty path and the missing file must not produce a saved copy. Together with the
        // good file, the three calls must yield exactly the two reports listed below.
        PlatformFunction.onSaveImage("");
        PlatformFunction.onSaveImage(new File(activity.getCacheDir(), "missing.png").getPath());
        PlatformFunction.onSaveImage(shot.getPath());
        // Exactly one copy is expected in the savedimage folder of external storage, written as
        // JPEG: its name ends in .jpg and it starts with the FF D8 start-of-image marker.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "savedimage").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        byte[] jpegStart = {(byte) 0xFF, (byte) 0xD8};
        assertArrayEquals(jpegStart, Arrays.copyOf(Files.readAllBytes(saved[0].toPath()), 2));
        assertEquals(List.of("onSaveImageFinish false", "onSaveImageFinish true"), nativeCalls());
    }

    @Test
    public void schemesResultReachesNativeSide() {
        PlatformFunction.onSaveSchemesResult("room", "42");
        // The report carries the path and then the data, separated by spaces.
        assertEquals(List.of("onSaveSchemesData room 42"), nativeCalls());
    }

    @Test
    public void screenSecureSetsAndClearsFlagSecure() {
        PlatformFunction.setScreenSecureEnabled(true);
        // Enabling must set the FLAG_SECURE bit on the window, and disabling must clear it again.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        PlatformFunction.setScreenSecureEnabled(false);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void clickEventIsPostedToEventServer() throws Exception {
        // Sets a known ANDROID_ID so the form's device field can be checked.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        final BlockingQueue<String> forms = new ArrayBlockingQueue<>(1);
        // Port 0 takes a free port, and binding to loopback keeps the server local.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/event/click", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            // Answers 200 with no body (length -1) before queueing the form for the test thread.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            forms.add(form);
        });
        server.start();
        final int port = server.getAddress().getPort();
        // The event host is pointed at the server here; other https hosts keep the JVM's handler.
        final URL anyHttps = new URL("https://localhost/");
        // The factory can be set only once per JVM, and it takes over https everywhere. Requests
        // to the event host go to the local server over plain http, keeping path and query. Any
        // other https URL is reopened against anyHttps, which was built before the factory was set
        // and so still carries the JVM's own https handler.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return "event.game.example".equals(url.getHost())
                        ? new URL("http", "127.0.0.1", port, url.getFile()).openConnection()
                        : new URL(anyHttps, url.toString()).openConnection();
            }
        });
        try {
            PlatformFunction.reportClickEvent("start game");
            // The report is expected to arrive asynchronously, so the test waits up to 20 seconds
            // for the form.
            String form = forms.poll(20, TimeUnit.SECONDS);
            Map<String, String> fields = new HashMap<>();
            for (String pair : form.split("&")) {
                // A limit of 2 keeps any '=' inside a value, and URL-decoding turns an encoded
                // space back into a space.
                String[] keyValue = pair.split("=", 2);
                fields.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
            }
            assertEquals("start game", fields.get("evtname"));
            assertEquals("doudizhu", fields.get("game"));
            assertEquals("device-1", fields.get("device"));
            assertEquals("official", fields.get("channel"));
            assertEquals("1.0.0", fields.get("version"));
            assertEquals("1", fields.get("sdkver"));
            assertEquals("android", fields.get("platform"));
            // Seven fields are checked by value, but the form must hold exactly ten.
            assertEquals(10, fields.size());
        } finally {
            // A delay of 0 stops the server at once, even if the assertions failed.
            server.stop(0);
        }
    }
}
