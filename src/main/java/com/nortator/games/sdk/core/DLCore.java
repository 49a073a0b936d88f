/*
 * The app configuration: the settings file shipped in the assets, read once on first use through
 * the running activity. A missing key reads as "", 0 or false.
 */
package com.nortator.games.sdk.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.cocos2dx.lib.Cocos2dxActivity;

public class DLCore {

    private static final String CONFIG_FILE = "config.properties";

    /**
     * Created lazily by config(); the synchronized getter makes two racing first calls still load
     * the file only once.
     */
    private static DLCore instance = null;

    private final Properties settings = new Properties();

    private DLCore() {
        // Needs the engine activity already created, since the assets come from its context. If
        // the file cannot be read, config() throws IllegalStateException and instance stays null,
        // so the next call tries again.
        try (InputStream in = Cocos2dxActivity.getContext().getAssets().open(CONFIG_FILE)) {
            // The UTF-8 reader keeps non-ASCII values as written, where Properties.load on a raw
            // stream would read ISO-8859-1.
            settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
        }
    }

    public static synchronized DLCore config() {
        if (instance == null) {
            instance = new DLCore();
        }
        return instance;
    }

    public String getConfigStringValue(String key) {
        return settings.getProperty(key, "");
    }

    public int getConfigIntValue(String key) {
        try {
            // Trimmed, then parsed. "1" gives 1, while a missing key (""), text such as "official"
            // or a number beyond int range all end in 0.
            return Integer.parseInt(getConfigStringValue(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getConfigBoolValue(String key) {
        // Only "true", in any letter case, gives true. Anything else gives false, including "1"
        // and "yes".
        return Boolean.parseBoolean(getConfigStringValue(key).trim());
    }
}
