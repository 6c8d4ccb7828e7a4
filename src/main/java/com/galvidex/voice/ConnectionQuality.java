package com.galvidex.voice;

/**
 * Quality of the connection to the voice servers, from no signal up to HD.
 */
public enum ConnectionQuality {
    UNKNOWN,
    NO_SIGNAL,
    POOR,
    FAIR,
    GOOD,
    EXCELLENT,
    HD
}
