package com.nortator.permission;

/**
 * A permission to ask for, with the tip that tells the player why. showTip false asks Android
 * straight away.
 */
public class AppPermissionObject {

    final String permission;
    final String tip;
    final boolean showTip;

    private AppPermissionObject(String permission, String tip, boolean showTip) {
        this.permission = permission;
        this.tip = tip;
        this.showTip = showTip;
    }

    public static AppPermissionObject build(String permission, String tip, boolean showTip) {
        return new AppPermissionObject(permission, tip, showTip);
    }
}
