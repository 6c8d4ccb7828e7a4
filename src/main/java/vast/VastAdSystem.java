/*
 * Holds the AdSystem element's version attribute and text, filled by VastReader.getAdSystem; both
 * stay null when the document has no AdSystem element.
 */
package vast;

public class VastAdSystem {
    private String version;
    private String value;

    public void setValue(String value) {
        this.value = value;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "VASTAdSystem{version='" + this.version + '\'' + ", value='" + this.value + '\'' + '}';
    }
}
