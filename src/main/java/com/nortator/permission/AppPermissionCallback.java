/*
 * Receives a permission request's outcome: true only when every requested permission was granted.
 */
package com.nortator.permission;

public interface AppPermissionCallback {

    void onPermissionGranted(boolean allGranted);
}
