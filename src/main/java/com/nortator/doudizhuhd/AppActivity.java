/*
 * The launcher activity: joins both platform bridges to the engine's activity and hands them its
 * lifecycle, activity results and permission answers.
 */
package com.nortator.doudizhuhd;

import android.content.Intent;
import android.os.Bundle;

import com.nortator.permission.AppPermissionUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The engine's activity keeps the running context that DLCore reads the configuration with.
        super.onCreate(savedInstanceState);
        com.nortator.PlatformFunction.init(this);
        com.nortator.jniutil.PlatformFunction.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.nortator.PlatformFunction.onResume();
        com.nortator.jniutil.PlatformFunction.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.nortator.PlatformFunction.onPause();
    }

    @Override
    protected void onDestroy() {
        com.nortator.PlatformFunction.destroy();
        com.nortator.jniutil.PlatformFunction.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        com.nortator.jniutil.PlatformFunction.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
