/*
 * Maps content-safety categories to their IAB code strings; each constant stores its code at
 * construction and returns it from getValue.
 */
package ads.iab;

public enum IabSafetyCategory {

    CELL_PHONES("IAB19-6"),
    UNCATEGORIZED("IAB24"),
    /**
     * Codes without a hyphen suffix, such as IAB25, name a whole group, and the constants after
     * each one use its subcodes.
     */
    NON_STANDARD_CONTENT("IAB25"),
    UNMODERATED_UGC("IAB25-1"),
    EXTREME_GRAPHIC_EXPLICIT_VIOLENCE("IAB25-2"),
    PORNOGRAPHY("IAB25-3"),
    PROFANE_CONTENT("IAB25-4"),
    HATE_CONTENT("IAB25-5"),
    UNDER_CONSTRUCTION("IAB25-6"),
    INCENTIVIZED("IAB25-7"),
    ILLEGAL_CONTENT("IAB26"),
    ILLEGAL_CONTENT_1("IAB26-1"),
    WAREZ("IAB26-2"),
    SPYWARE_MALWARE("IAB26-3"),
    COPYRIGHT_INFRINGEMENT("IAB26-4"),

    ;

    private String value;

    IabSafetyCategory(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
