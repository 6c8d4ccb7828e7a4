/*
 * Bit flags for wake lock kinds. Each is a distinct power of two, so they combine with OR; the
 * default, 1 | 8, equals 9.
 */
package com.galvidex.voice.pjsua;

/**
 * Simple storage of available wake lock combinations
 */
public class WakeLockTypes {
    public static final int LOCK_TYPE_NONE = 0;
    public static final int LOCK_TYPE_WIFI = 1;
    public static final int LOCK_TYPE_WIFI_MULTICAST = 2;
    public static final int LOCK_TYPE_POWER_WAKE = 4;
    public static final int LOCK_TYPE_SCREEN_DIM_WAKE = 8;
    public static final int LOCK_TYPE_DEFAULT = LOCK_TYPE_WIFI | LOCK_TYPE_SCREEN_DIM_WAKE;

}
