package com.garrotor.advert.demographics;

/**
 * User age range.
 */
public enum VWAgeRange {
    /**
     * Under 13
     */
    UNDER_13(0, 12, "Under 13"),

    /**
     * From 13 to 17
     */
    FROM_13_TO_17(13, 17, "13 to 17"),

    /**
     * From 18 to 24
     */
    FROM_18_TO_24(18, 24, "18 to 24"),

    /**
     * From 25 to 34
     */
    FROM_25_TO_34(25, 34, "25 to 34"),

    /**
     * From 35 to 44
     */
    FROM_35_TO_44(35, 44, "35 to 44"),

    /**
     * From 45 to 54
     */
    FROM_45_TO_54(45, 54, "45 to 54"),

    /**
     * From 55 to 64
     */
    FROM_55_TO_64(55, 64, "55 to 64"),

    /**
     * 65 and over
     */
    FROM_65_AND_OVER(65, Integer.MAX_VALUE, "65 and Over"),

    /**
     * This value means that the age range has not been set or is not available.
     */
    UNKNOWN(-1, -1, "Unknown");

    private final int from;
    private final int to;
    /**
     * Doubles as the toString() text and as the exact key matched by getAgeRangeForValue, so
     * changing it changes both.
     */
    private final String value;

    VWAgeRange(int from, int to, String value) {
        this.from = from;
        this.to = to;
        this.value = value;
    }

    /**
     * Returns an age range enum value for a string value of the enum.
     *
     * @param value String value.
     * @return The age range enum value, or {@link #UNKNOWN} if no age range enum value matches the given string value.
     */
    public static VWAgeRange getAgeRangeForValue(String value) {
        if (value == null) {
            return UNKNOWN;
        }

        // The match is exact and case-sensitive against the display text, so "65 and Over" matches
        // but "65 and over" gives UNKNOWN.
        for (VWAgeRange range : VWAgeRange.values()) {
            if (value.equals(range.value)) {
                return range;
            }
        }

        return UNKNOWN;
    }

    /**
     * Both bounds are inclusive and the ranges are contiguous, so 12 gives UNDER_13 and 13 gives
     * FROM_13_TO_17. An age of -1 falls in UNKNOWN's own range, and any other negative age falls
     * through to UNKNOWN.
     */
    static VWAgeRange getRangeForAge(int age) {
        for (VWAgeRange range : VWAgeRange.values()) {
            if (age >= range.from && age <= range.to) {
                return range;
            }
        }

        return UNKNOWN;
    }

    /**
     * Returns a readable value of the age range.
     */
    @Override
    public String toString() {
        return value;
    }
}
