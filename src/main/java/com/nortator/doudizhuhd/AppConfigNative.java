/*
 * Static, read-only access to the SDK core configuration. The three typed getters pass a key
 * straight to DLCore.config(), and each named getter reads one fixed string key through
 * getConfigStringValue. Nothing is cached, so every call queries the configuration again.
 */
package com.nortator.doudizhuhd;

import com.nortator.games.sdk.core.DLCore;

public class AppConfigNative {

    public static String getConfigStringValue(String key) {
        return DLCore.config().getConfigStringValue(key);
    }

    public static int getConfigIntValue(String key) {
        return DLCore.config().getConfigIntValue(key);
    }

    public static boolean getConfigBoolValue(String key) {
        return DLCore.config().getConfigBoolValue(key);
    }

    public static String getGameId() {
        return getConfigStringValue("dl_sdk_gameid");
    }

    public static String getVersionName() {
        return getConfigStringValue("app_version");
    }

    /**
     * The version code is read with the string getter, not getConfigIntValue, so callers that need
     * a number must parse it.
     */
    public static String getVersionCode() {
        return getConfigStringValue("app_version_code");
    }

    public static String getVersionLogic() {
        return getConfigStringValue("app_version_logic");
    }

    public static String getChannelType() {
        // PlatformFunction.init passes this value to analytics as the channel.
        return getConfigStringValue("channel");
    }

    public static String getChannelGroupType() {
        return getConfigStringValue("channel_group");
    }

    public static String getWxAppId() {
        return getConfigStringValue("dl_sdk_wechat_appid");
    }

    public static String getUmengKey() {
        return getConfigStringValue("dl_sdk_umeng_key");
    }

    public static String getServerHost() {
        return getConfigStringValue("server_host");
    }

    public static String getAppName() {
        return getConfigStringValue("app_name");
    }

}
