/*
 * Read-only record of one ad tracking event, holding the network, type, slot and timestamp, built
 * either from plain strings or from an AdResponse.
 */
package ads;

public class AdTrackingInfo {
    private String network;
    private String type;
    private long timestamp;
    private String slot;

    public AdTrackingInfo(AdResponse ad, long timestamp) {
        // Needs the ad's source and request type to be set: getSourceConfig returns null without
        // an ad source, and then the getValue call throws NullPointerException.
        this(ad.getSourceConfig().getValue(),ad.getRequest().getType(),ad.getSlotId(),timestamp);
    }

    public AdTrackingInfo(String network,String type, String slot,long timestamp) {
        this.network = network;
        this.type = type;
        // A null slot is stored as an empty string, so getSlot never returns null.
        this.slot = slot==null?"":slot;
        this.timestamp= timestamp;
    }

    public String getType()
    {
        return type;
    }
    public String getNetwork()
    {
        return network;
    }
    public String getSlot() {
        return slot;
    }
    public long getTimestamp() {
        return timestamp;
    }
}
