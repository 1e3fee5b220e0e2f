package com.samsung.util;

/**
 * Stand-in for the phone maker's backlight API, which exists only on its handsets. The emulator
 * has no backlight, so switching it on does nothing.
 */
public final class LCDLight {

    public static void on(int millis) {
    }
}
