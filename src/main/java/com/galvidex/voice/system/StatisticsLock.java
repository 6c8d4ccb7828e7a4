package com.galvidex.voice.system;

/**
 * The monitor that all call statistics lock on while they are read or updated.
 */
public final class StatisticsLock {
    private StatisticsLock() {
    }
}
