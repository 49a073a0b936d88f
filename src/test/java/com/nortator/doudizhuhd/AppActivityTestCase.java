/*
 * Gives the bridge tests a running AppActivity and shared helpers. nextStarted reads the intents
 * the activity started, idle runs queued main-looper work, and the install helpers register fake
 * apps with the shadow package manager so that intent resolution finds them.
 */
package com.nortator.doudizhuhd;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts AppActivity as the launcher would before each test and destroys it after. A test that
 * destroys it itself sets controller to null.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppActivityTestCase {

    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startApp() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopApp() {
        // Null when the test has already destroyed the activity itself.
        if (controller != null) {
            controller.destroy();
        }
    }

    protected Intent nextStarted() {
        // Returns null when nothing more was started. Each call consumes one intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void idle() {
        // Runs tasks queued on the main looper, such as broadcast deliveries and posted dialog
        // work, before the test checks their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Another app with a launcher activity.
    protected void installLauncherApp(String packageName) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The component class is the package name plus ".Main", which the openApp tests check.
        addActivity(new ComponentName(packageName, packageName + ".Main"), filter);
    }

    // A market app that shows market://details pages.
    protected void installMarketApp(String packageName) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        addActivity(new ComponentName(packageName, packageName + ".Details"), filter);
    }

    private void addActivity(ComponentName component, IntentFilter filter) {
        // The activity must exist before a filter can be attached to it, and resolution needs
        // both.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
    }
}
