/*
 * Stand-in for Mob APM's connection monitor (com.mob.mobapm.proxy): nothing is monitored, the
 * connection is handed back as it came.
 */
package com.mob.mobapm.proxy;

import java.net.URLConnection;

public class URLConnectionInstrumentation {

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
