/*
 * Stand-in for the cocos2d-x engine's activity (org.cocos2dx.lib): no GL view and no engine. It
 * keeps the running activity for getContext and runs GL-thread tasks in order on the caller's
 * thread, since there is no GL thread here.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public void runOnGLThread(final Runnable runnable) {
        runnable.run();
    }
}
