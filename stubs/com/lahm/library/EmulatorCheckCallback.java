/*
 * Stand-in for EasyProtector's emulator callback (com.lahm.library): told what was found.
 */
package com.lahm.library;

public interface EmulatorCheckCallback {

    void findEmulator(String emulatorInfo);
}
