package com.galvidex.voice;

/**
 * Hold state of one side of a call.
 */
public enum HoldState {
    NONE,
    ACTIVE,
    PENDING,
    HELD
}
