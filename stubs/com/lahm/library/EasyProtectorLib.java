/*
 * Stand-in for EasyProtector's emulator check (com.lahm.library), which no registry serves: a
 * device counts as an emulator when its build is a generic system image or its board is one of
 * the Android emulator's.
 */
package com.lahm.library;

import android.content.Context;
import android.os.Build;

import java.util.Arrays;
import java.util.List;

public class EasyProtectorLib {

    private static final List<String> EMULATOR_BOARDS = Arrays.asList("goldfish", "ranchu");

    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        boolean emulator = Build.FINGERPRINT.startsWith("generic") || EMULATOR_BOARDS.contains(Build.HARDWARE);
        if (emulator && callback != null) {
            callback.findEmulator(Build.FINGERPRINT + " " + Build.HARDWARE);
        }
        return emulator;
    }
}
