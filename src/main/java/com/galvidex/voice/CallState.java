package com.galvidex.voice;

/**
 * State of a call as reported by the softphone. The native layer reports these by name.
 */
public enum CallState {
    /**
     * Outgoing call placed, no answer from the far end yet.
     */
    CONNECTING,

    /**
     * Outgoing call ringing at the far end.
     */
    OUT_RINGING,

    /**
     * Incoming call ringing here.
     */
    INC_RINGING,

    /**
     * Call answered and media flowing.
     */
    ESTABLISHED,

    /**
     * Call ended.
     */
    TERMINATED;

    /**
     * A call is active from the moment it is placed or rings until it is terminated.
     */
    public boolean isActive() {
        return this != TERMINATED;
    }
}
