/*
 * Holds the id, sequence and conditionalAd attributes of one Ad element, filled by
 * VastReader.getAds, which defaults sequence to 1 and conditionalAd to false.
 */
package vast;

public class VastAd {
    private String id;
    private int sequence;
    private boolean conditionalAd;

    public boolean isConditionalAd() {
        return conditionalAd;
    }

    public void setConditionalAd(boolean conditionalAd) {
        this.conditionalAd = conditionalAd;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public String toString() {
        return "VASTAd{id='" + this.id + '\'' + ", sequence=" + this.sequence + ", conditionalAd=" + this.conditionalAd + '}';
    }
}
