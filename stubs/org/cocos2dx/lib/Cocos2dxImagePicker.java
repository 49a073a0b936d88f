/*
 * Stand-in for the cocos2d-x image picker (org.cocos2dx.lib): starts the system image picker and
 * deletes cached images. The picked image's result is not handled here.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

public class Cocos2dxImagePicker {

    private static final int REQUEST_PICK_IMAGE = 0x1001;

    private static Cocos2dxImagePicker instance = null;

    private Activity activity = null;

    public static Cocos2dxImagePicker getInstance() {
        if (instance == null) {
            instance = new Cocos2dxImagePicker();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    // The position, size and editing flag serve the engine's own picker; the system one takes none.
    public void show(int x, int y, int width, int height, boolean allowsEditing) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    public void deleteCacheImage(String path) {
        new File(path).delete();
    }
}
