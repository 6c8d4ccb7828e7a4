package com.galvidex.voice.system;

/**
 * SIP registration state of the softphone. The native layer reports these by name.
 */
public enum RegistrationState {
    /**
     * Nothing reported yet.
     */
    NONE,
    NOT_REGISTERED,
    REGISTERING,
    REGISTERED,
    /**
     * Registration was refused or failed; new credentials are needed.
     */
    ERROR
}
