/*
 * Stand-in for EasyProtector's root check (com.lahm.library), which no registry serves: a device
 * counts as rooted when an su binary lies in one of the usual system bin folders.
 */
package com.lahm.library;

import java.io.File;

public class EasyProtectorLib {

    private static final String[] SU_FOLDERS = {
            "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/", "/su/bin/"
    };

    public static boolean checkIsRoot() {
        for (String folder : SU_FOLDERS) {
            if (new File(folder, "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
