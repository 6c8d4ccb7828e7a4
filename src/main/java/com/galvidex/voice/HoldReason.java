package com.galvidex.voice;

/**
 * Why a call is put on or taken off hold.
 */
public enum HoldReason {
    /**
     * The user asked for it.
     */
    HOLD_REASON_USER,

    /**
     * A native (cellular) call started or ended.
     */
    HOLD_REASON_NATIVE_CALL
}
