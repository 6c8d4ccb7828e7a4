package com.garrotor.advert.demographics;

/**
 * User income range.
 */
public enum VWIncomeRange {
    /**
     * Less than 25K
     */
    LESS_THAN_25K(0, 25000, "Less than 25K"), FROM_25K_TO_50K(25000, 50000, "25 to 50K"),
    /**
     * 50 to 75K
     */
    FROM_50K_TO_75K(50000, 75000, "50 to 75K"),
    /**
     * 75 to 100K
     */
    FROM_75K_TO_100K(75000, 100000, "75 to 100K"),

    /**
     * 100 to 150K
     */
    FROM_100K_TO_150K(100000, 150000, "100 to 150K"),

    /**
     * 150 to 200K
     */
    FROM_150K_TO_200K(150000, 200000, "150 to 200K"),

    /**
     * Over 200K
     */
    OVER_200K(200000, Integer.MAX_VALUE, "Over 200K"),

    /**
     * This value means that the income range has not been set or is not available.
     */
    UNKNOWN(-1, -1, "Unknown");

    private final int from;
    private final int to;
    /**
     * Doubles as the toString() text and as the exact, case-sensitive key matched by
     * getIncomeRangeForValue.
     */
    private final String value;

    VWIncomeRange(int from, int to, String value) {
        this.from = from;
        this.to = to;
        this.value = value;
    }

    /**
     * Returns an income range enum value for a string value of the enum.
     *
     * @param value String value.
     * @return The income range enum value.
     */
    public static VWIncomeRange getIncomeRangeForValue(String value) {
        if (value == null) {
            return UNKNOWN;
        }

        // The comparison is exact and case-sensitive, so any text that differs from the display
        // text gives UNKNOWN.
        for (VWIncomeRange range : VWIncomeRange.values()) {
            if (value.equals(range.value)) {
                return range;
            }
        }

        return UNKNOWN;
    }

    /**
     * The lower bound is inclusive and the upper bound exclusive, so a boundary value goes to the
     * higher range: 24999 gives LESS_THAN_25K and 25000 gives FROM_25K_TO_50K. Negative incomes,
     * including -1, give UNKNOWN.
     */
    static VWIncomeRange getRangeForIncome(int income) {
        for (VWIncomeRange range : VWIncomeRange.values()) {
            if (income >= range.from && income < range.to) {
                return range;
            }
        }

        return UNKNOWN;
    }

    /**
     * Returns a readable value of the income range.
     */
    @Override
    public String toString() {
        return value;
    }
}
