/*
 * Lists MRAID and OM SDK JavaScript API versions, each tied to a fixed integer code returned by
 * getValue.
 */
package ads.iab;

public enum ApiVersion {
    MRAID_1_0(3),
    MRAID_2_0(5),
    MRAID_3_0(6),
    OM_SDK_JS_API_1_0(7);

    private int value;
    ApiVersion(final int value) { this.value = value; }
    public int  getValue() { return this.value; }
}
