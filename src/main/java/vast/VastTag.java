/*
 * Maps symbolic names to the exact element and attribute names the VAST readers look up; callers
 * pass getValue() to XmlUtils or DOM lookups, or compare node names with it. EVENT_ATTRIBUTE and
 * TRACKING_EVENT_ATTRIBUTE share the text "event": VastReader uses the first and VastVerification
 * the second.
 */
package vast;

public enum VastTag {
    VAST_NODE("VAST"),
    VAST_AD_TAG_URI_NODE("VASTAdTagURI"),
    CLICK_TRACKING_NODE("ClickTracking"),
    CLICK_THROUGH_NODE("ClickThrough"),
    CUSTOM_CLICK_NODE("CustomClick"),
    VERIFICATION_PARAMETERS_NODE("VerificationParameters"),
    TRACKING_EVENTS_NODE("TrackingEvents"),
    TRACKING_NODE("Tracking"),
    VERSION_ATTRIBUTE("version"),
    EVENT_ATTRIBUTE("event"),
    OFFSET_ATTRIBUTE("offset"),
    API_FRAMEWORK_ATTRIBUTE("apiFramework"),
    BITRATE_ATTRIBUTE("bitrate"),
    DELIVERY_ATTRIBUTE("delivery"),
    HEIGHT_ATTRIBUTE("height"),
    ID_ATTRIBUTE("id"),
    MAINTAIN_ASPECT_RATIO_ATTRIBUTE("maintainAspectRatio"),
    SCALABLE_ATTRIBUTE("scalable"),
    TYPE_ATTRIBUTE("type"),
    WIDTH_ATTRIBUTE("width"),
    SEQUENCE_ATTRIBUTE("sequence"),
    CONDITIONAL_AD_ATTRIBUTE("conditionalAd"),
    VENDOR_ATTRIBUTE("vendor"),
    TRACKING_EVENT_ATTRIBUTE("event"),
    MODEL_ATTRIBUTE("model"),
    CURRENCY_ATTRIBUTE("currency");
    
    /**
     * DOM getNamedItem matches attribute names case-sensitively, while VastReader compares
     * VideoClicks child element names with equalsIgnoreCase.
     */
    private String value;

    private VastTag(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
