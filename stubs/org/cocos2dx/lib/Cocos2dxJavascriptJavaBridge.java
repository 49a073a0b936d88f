/*
 * Stand-in for the cocos2d-x script bridge (org.cocos2dx.lib): there is no script engine here, so
 * the script is only logged.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    private static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String value) {
        Log.i(TAG, value);
    }
}
