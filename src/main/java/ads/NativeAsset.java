package ads;

/**
 * One text asset of a native ad (its call-to-action or sponsored label) and where it came from, for
 * example "AdNetwork" or "MisaDex".
 */
public class NativeAsset {

    private final String value;
    private final String source;

    public NativeAsset(String value, String source) {
        this.value = value;
        this.source = source;
    }

    public String getValue() {
        return value;
    }

    public String getSource() {
        return source;
    }
}
