/*
 * Lists VAST versions with integer codes returned by getValue; the codes skip numbers, so
 * ordinal() does not match them.
 */
package ads.iab;

public enum VastVersion {
    VAST_2_0(2),
    VAST_3_0(3),
    VAST_2_0_WRAPPER(5),
    VAST_3_0_WRAPPER(6),
    VAST_4_0(7),
    VAST_4_0_WRAPPER(8),
    VAST_4_1(11),
    VAST_4_1_WRAPPER(12),
    VAST_4_2(13),
    VAST_4_2_WRAPPER(14),
    ;

    private int value;

    VastVersion(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
