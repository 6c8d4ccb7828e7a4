package com.galvidex.voice.system;

/**
 * Each number matches its position in the declaration, from 0 to 15. Inserting or reordering
 * constants would break that match, so a new value goes last with the next number.
 */
public enum CallDisposition {
    UNKNOWN(0),
    TERMINATED_BY_CLIENT(1),
    TERMINATED_BY_FAR_END(2),
    TERMINATED_BY_BAD_NETWORK(3),
    TERMINATED_BY_APPLICATION_BACKGROUND(4),
    TERMINATED_BY_APPLICATION_SHUTDOWN(5),
    TERMINATED_BY_TIMEOUT_ISSUED_REJECT(6),
    TERMINATED_BY_PACKET_LOSS(7),
    TERMINATED_BY_NETWORK_LOST(8),
    TERMINATED_BY_NO_BALANCE(9),
    TERMINATED_BY_NO_ROUTE_FOUND(10),
    TERMINATED_SERVER_ERROR(11),
    TERMINATED_BY_RESTRICTED_NUMBER(12),
    TERMINATED_BY_UNVERIFIED_NUMBER(13),
    TERMINATED_BY_NO_EMERGENCY_CALLS(14),
    TERMINATED_BY_TOO_EXPENSIVE(15);

    /**
     * Integer value of this type. It is the enum ordinal.
     */
    private final int mValue;

    /**
     * Creates new instance of {@link CallDisposition}.
     *
     * @param value Integer value of this type. It is the enum ordinal.
     */
    CallDisposition(int value) {
        mValue = value;
    }

    /**
     * Returns integer value for this type. This is the enum ordinal.
     *
     * @return Integer value for this type. This is the enum ordinal.
     */
    public int getValue() {
        return mValue;
    }

}
