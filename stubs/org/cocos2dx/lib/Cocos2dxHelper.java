/*
 * Stand-in for the cocos2d-x engine helper (org.cocos2dx.lib): only the call the bridges make.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {

    public static void terminateProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
