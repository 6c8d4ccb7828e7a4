/*
 * Answers questions about one parsed VAST DOM by running XPath queries against it, with one getter
 * per field. Most queries start with //, so they match at any depth, which takes in wrapper and
 * inline ads held in the same document. The getters for errors, impressions, tracking URLs, video
 * clicks and verifications build their result once and cache it in a field, so later calls return
 * the same object. The other getters query again on each call. On failure, depending on the
 * getter, they throw MissingVASTFieldException, return null, or return a default such as -1, 0 or
 * an empty string.
 */
package vast;

import com.galvidex.misadex.net.base.exceptions.MissingVASTFieldException;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import analytics.TrackingEvent;
import app.misadex.log.AdLog;
import app.misadex.log.AdLog.LogArea;
import video.tracking.XmlUtils;

public class VastReader {
    /**
     * The DOM that every query runs against; it is set by the constructor, and no method here
     * replaces it.
     */
    private Document document;
    /**
     * Not read from the document; it is only stored and returned through setAdTagUri and
     * getAdTagUri.
     */
    private String adTagUri;
    /**
     * Lazy cache for getTrackingUrls: each event maps to a list of small maps, each with a "url"
     * key and, for progress events, an "offset" key.
     */
    private HashMap<TrackingEvent, List<HashMap<String, String>>> trackingUrls;
    private ArrayList<String> impressions;
    private GroupContactInfo videoClicks;
    private ArrayList<String> errors;
    /**
     * Lazy cache for getVerifications; transient keeps it out of Java serialization.
     */
    private transient List<VastVerification> verifications;

    public VastReader(Document doc) {
        this.document = doc;
    }

    /**
     * Builds a new XPath for each call and returns the first matching node in document order, or
     * null when nothing matches.
     */
    private Node selectNode(String xpathQuery) throws XPathExpressionException {
        return (Node) XPathFactory.newInstance().newXPath().evaluate(xpathQuery, getDocument(), XPathConstants.NODE);
    }

    private NodeList selectNodes(String xpathQuery) throws XPathExpressionException {
        return selectNodes(getDocument(), xpathQuery);
    }

    /**
     * The query is evaluated relative to the given node, but an absolute query such as //X still
     * searches the whole document.
     */
    private NodeList selectNodes(Node node, String xpathQuery) throws XPathExpressionException {
        return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpathQuery, node, XPathConstants.NODESET);
    }

    /**
     * Uses only the first AdSystem element in document order. With none, it returns a VastAdSystem
     * whose fields are null instead of throwing; only a query or read failure becomes
     * MissingVASTFieldException.
     */
    public VastAdSystem getAdSystem() throws MissingVASTFieldException {
        VastAdSystem adSystem = new VastAdSystem();
        try {
            Node node = selectNode("//AdSystem");
            if (node != null) {
                adSystem.setVersion(XmlUtils.getAttributeValue(node, VastTag.VERSION_ATTRIBUTE.getValue()));
                adSystem.setValue(XmlUtils.getTextContent(node));
            }
        } catch (Exception e) {
            AdLog.errorLog(LogArea.BASIC, "Unable to read AdSystem from XML: " + e);
            throw new MissingVASTFieldException("Unable to read the Ad System: " + e.getMessage());
        }
        return adSystem;
    }

    /**
     * Returns one VastAd per Ad element at any depth, in document order. An empty document gives
     * an empty list, while any failure discards the whole list and returns null.
     */
    public List<VastAd> getAds() {
        List<VastAd> vastAds = new ArrayList();
        try {
            NodeList inlineNodes = selectNodes("//Ad");
            if (inlineNodes != null) {
                for (int idx = 0; idx < inlineNodes.getLength(); idx++) {
                    VastAd ad = new VastAd();
                    NamedNodeMap attributes = inlineNodes.item(idx).getAttributes();
                    Node idAttribute = attributes.getNamedItem(VastTag.ID_ATTRIBUTE.getValue());
                    ad.setId(idAttribute == null ? null : idAttribute.getNodeValue());
                    // Sequence defaults to 1 when the attribute is absent. A non-numeric value
                    // such as "two" is caught and also becomes 1, so a bad attribute does not drop
                    // the ad.
                    int sequence = 1;
                    try {
                        Node sequenceAttribute = attributes.getNamedItem(VastTag.SEQUENCE_ATTRIBUTE.getValue());
                        if (sequenceAttribute != null) {
                            sequence = Integer.parseInt(sequenceAttribute.getNodeValue());
                        }
                        ad.setSequence(sequence);
                    } catch (NumberFormatException e) {
                        ad.setSequence(1);
                    }
                    boolean isConditional = false;
                    Node conditionalAttribute = attributes.getNamedItem(VastTag.CONDITIONAL_AD_ATTRIBUTE.getValue());
                    // Boolean.parseBoolean is true only for "true" in any letter case, so "1" or
                    // "yes" leave the ad unconditional.
                    if (conditionalAttribute != null && Boolean.parseBoolean(conditionalAttribute.getNodeValue())) {
                        isConditional = true;
                    }
                    ad.setConditionalAd(isConditional);
                    vastAds.add(ad);
                }
            }
        } catch (Exception e) {
            AdLog.errorLog(LogArea.BASIC, "Unable to get Ad from XML: " + e);
            vastAds = null;
        }
        return vastAds;
    }

    /**
     * The loop overwrites on each match, so with several AdTitle elements the last one in document
     * order wins; with none, the result is the empty string.
     */
    public String getAdTitle() throws MissingVASTFieldException {
        try {
            String adTitle = "";
            NodeList adTitleNodes = selectNodes("//AdTitle");
            if (adTitleNodes != null) {
                for (int idx = 0; idx < adTitleNodes.getLength(); idx++) {
                    adTitle = XmlUtils.getTextContent(adTitleNodes.item(idx));
                }
            }
            return adTitle;
        } catch (Exception e) {
            AdLog.errorLog(LogArea.BASIC, "Unable to read AdTitle from XML: " + e);
            throw new MissingVASTFieldException("Unable to read the Ad Title: " + e.getMessage());
        }
    }

    /**
     * Same last-match-wins rule as getAdTitle, but with no Duration element the result is null,
     * and errors also return null instead of throwing.
     */
    public String getDuration() {
        try {
            String duration = null;
            NodeList durationNodes = selectNodes("//Duration");
            if (durationNodes != null) {
                for (int idx = 0; idx < durationNodes.getLength(); idx++) {
                    duration = XmlUtils.getTextContent(durationNodes.item(idx));
                }
            }
            return duration;
        } catch (Exception e) {
            AdLog.errorLog(LogArea.BASIC, "Unable to get Duration from XML: " + e);
            return null;
        }
    }

    /**
     * Collects the text of every Error element at any depth. The list is put in the cache before
     * the query runs, so if the query fails this call returns null, while later calls return the
     * partly filled list.
     */
    public List<String> getErrors() {
        if (this.errors == null) {
            this.errors = new ArrayList();
            try {
                NodeList errorsNodes = selectNodes("//Error");
                if (errorsNodes != null) {
                    for (int idx = 0; idx < errorsNodes.getLength(); idx++) {
                        Node errorsNode = errorsNodes.item(idx);
                        this.errors.add(XmlUtils.getTextContent(errorsNode));
                    }
                }
            } catch (Exception e) {
                AdLog.errorLog(LogArea.BASIC, "Unable to get Errors from XML: " + e);
                return null;
            }
        }
        return this.errors;
    }

    /**
     * Cached the same way as getErrors, with the same behavior on failure, and keeps one entry per
     * Impression element in document order.
     */
    public List<String> getImpressions() {
        if (this.impressions == null) {
            this.impressions = new ArrayList();
            try {
                NodeList impressionsNodes = selectNodes("//Impression");
                if (impressionsNodes != null) {
                    for (int idx = 0; idx < impressionsNodes.getLength(); idx++) {
                        Node impressionsNode = impressionsNodes.item(idx);
                        this.impressions.add(XmlUtils.getTextContent(impressionsNode));
                    }
                }
            } catch (Exception e) {
                AdLog.errorLog(LogArea.BASIC, "Unable to get Impressions from XML: " + e);
                return null;
            }
        }
        return this.impressions;
    }

    /**
     * Not cached, so each call builds new MediaFile objects. A non-numeric bitrate, height or
     * width makes new BigInteger throw, and the catch then returns null for the whole list, not
     * just for that file.
     */
    public List<MediaFile> getMediaFiles() {
        List<MediaFile> mediaFiles = new ArrayList();
        try {
            NodeList mediaFileNodes = selectNodes("//MediaFile");
            if (mediaFileNodes != null) {
                for (int i = 0; i < mediaFileNodes.getLength(); i++) {
                    MediaFile mediaFile = new MediaFile();
                    Node mediaFileNode = mediaFileNodes.item(i);
                    NamedNodeMap attributes = mediaFileNode.getAttributes();
                    Node apiFrameworkAttribute = attributes.getNamedItem(VastTag.API_FRAMEWORK_ATTRIBUTE.getValue());
                    mediaFile.setApiFramework(apiFrameworkAttribute == null ? null : apiFrameworkAttribute.getNodeValue());
                    Node bitrateAttribute = attributes.getNamedItem(VastTag.BITRATE_ATTRIBUTE.getValue());
                    mediaFile.setBitrate(bitrateAttribute == null ? null : new BigInteger(bitrateAttribute.getNodeValue()));
                    Node deliveryAttribute = attributes.getNamedItem(VastTag.DELIVERY_ATTRIBUTE.getValue());
                    mediaFile.setDelivery(deliveryAttribute == null ? null : deliveryAttribute.getNodeValue());
                    Node heightAttribute = attributes.getNamedItem(VastTag.HEIGHT_ATTRIBUTE.getValue());
                    mediaFile.setHeight(heightAttribute == null ? null : new BigInteger(heightAttribute.getNodeValue()));
                    Node idAttribute = attributes.getNamedItem(VastTag.ID_ATTRIBUTE.getValue());
                    mediaFile.setId(idAttribute == null ? null : idAttribute.getNodeValue());
                    Node maintainAspectRatioAttribute = attributes.getNamedItem(VastTag.MAINTAIN_ASPECT_RATIO_ATTRIBUTE.getValue());
                    // Boolean.valueOf is true only for "true" ignoring case, so any other text
                    // becomes false, while a missing attribute stays null.
                    mediaFile.setMaintainAspectRatio(maintainAspectRatioAttribute == null ? null : Boolean.valueOf(maintainAspectRatioAttribute.getNodeValue()));
                    Node scalableAttribute = attributes.getNamedItem(VastTag.SCALABLE_ATTRIBUTE.getValue());
                    mediaFile.setScalable(scalableAttribute == null ? null : Boolean.valueOf(scalableAttribute.getNodeValue()));
                    Node typeAttribute = attributes.getNamedItem(VastTag.TYPE_ATTRIBUTE.getValue());
                    mediaFile.setType(typeAttribute == null ? null : typeAttribute.getNodeValue());
                    Node widthAttribute = attributes.getNamedItem(VastTag.WIDTH_ATTRIBUTE.getValue());
                    mediaFile.setWidth(widthAttribute == null ? null : new BigInteger(widthAttribute.getNodeValue()));
                    mediaFile.setValue(XmlUtils.getTextContent(mediaFileNode));
                    mediaFiles.add(mediaFile);
                }
            }
        } catch (Exception e) {
            AdLog.errorLog(LogArea.BASIC, "Unable to get media files from XML: " + e);
            mediaFiles = null;
        }
        return mediaFiles;
    }

    /**
     * Takes the Ad parent of the first InLine element in document order and parses its sequence
     * attribute. A missing attribute throws NullPointerException and a non-numeric one throws
     * NumberFormatException; both are logged and -1 is returned, as it is when there is no inline
     * ad. Unlike getAds, there is no default of 1.
     */
    public Integer getAdSequence() {
        try {
            Node node = selectNode("//Ad/InLine");
            if (node != null) {
                Node adNode = node.getParentNode();
                if (adNode != null) {
                    return Integer.valueOf(Integer.parseInt(adNode.getAttributes().getNamedItem("sequence").getNodeValue()));
                }
            }
        } catch (Exception e) {
            AdLog.errorLog(LogArea.BASIC, "Unable to get ad sequence from XML: " + e);
        }
        return Integer.valueOf(-1);
    }

    /**
     * Reads only the Tracking elements of Linear creatives under InLine or Wrapper. The union
     * query returns them in document order, so each event's URL list follows the order in which
     * they appear in the document.
     */
    public HashMap<TrackingEvent, List<HashMap<String, String>>> getTrackingUrls() {
        if (this.trackingUrls == null) {
            this.trackingUrls = new HashMap();
            try {
                NodeList trackingNodes = selectNodes("//InLine/Creatives/Creative/Linear/TrackingEvents/Tracking|//Wrapper/Creatives/Creative/Linear/TrackingEvents/Tracking");
                if (trackingNodes != null) {
                    for (int idx = 0; idx < trackingNodes.getLength(); idx++) {
                        Node tracking = trackingNodes.item(idx);
                        NamedNodeMap attributes = tracking.getAttributes();
                        // A Tracking element with no event attribute makes getNamedItem return
                        // null and throws here; the outer catch then returns null for the whole
                        // map.
                        String eventAttr = attributes.getNamedItem(VastTag.EVENT_ATTRIBUTE.getValue()).getNodeValue();
                        TrackingEvent event = null;
                        try {
                            // valueOf matches the exact, case-sensitive constant name, so
                            // "Progress" would not match the progress constant and would be
                            // skipped.
                            event = TrackingEvent.valueOf(eventAttr);
                        } catch (IllegalArgumentException e) {
                            // unknown events are skipped
                        }
                        if (event != null) {
                            String url = XmlUtils.getTextContent(tracking);
                            List<HashMap<String, String>> urls = this.trackingUrls.containsKey(event) ? this.trackingUrls.get(event) : null;
                            if (urls == null) {
                                urls = new ArrayList();
                                this.trackingUrls.put(event, urls);
                            }
                            HashMap<String, String> values = new HashMap();
                            values.put("url", url);
                            // Only progress entries carry an offset. For example, event="progress"
                            // offset="00:00:05" with text u is stored as {url=u, offset=00:00:05};
                            // if offset is missing, the entry is still added with only its url.
                            if (event == TrackingEvent.progress) {
                                try {
                                    values.put("offset", attributes.getNamedItem(VastTag.OFFSET_ATTRIBUTE.getValue()).getNodeValue());
                                } catch (Exception e) {
                                    AdLog.errorLog(LogArea.BASIC, "Unable to get 'offset' attribute for 'progress' event : " + e);
                                }
                            }
                            urls.add(values);
                        }
                    }
                }
            } catch (Exception e) {
                AdLog.errorLog(LogArea.BASIC, "Unable to get TrackingURLs from XML: " + e);
                return null;
            }
        }
        return this.trackingUrls;
    }

    /**
     * The last UniversalAdId in document order wins, and the empty string is returned when there
     * is none.
     */
    public String getUniversalAdId() throws MissingVASTFieldException {
        try {
            String universalAdId = "";
            NodeList universalAdIdNodes = selectNodes("//UniversalAdId");
            if (universalAdIdNodes != null) {
                for (int idx = 0; idx < universalAdIdNodes.getLength(); idx++) {
                    universalAdId = XmlUtils.getTextContent(universalAdIdNodes.item(idx));
                }
            }
            return universalAdId;
        } catch (Exception e) {
            AdLog.errorLog(LogArea.BASIC, "Unable to read UniversalAdId from XML: " + e);
            throw new MissingVASTFieldException("Unable to read the Universal Ad Id: " + e.getMessage());
        }
    }

    /**
     * Each entry is the idRegistry attribute, a space, then the text, so registry "reg" and text
     * "123" give "reg 123". If a UniversalAdId has no idRegistry, the exception stops the loop,
     * and the entries collected before it are returned; the result is never null.
     */
    public List<String> getUniversalAdIds() {
        List<String> universalAdIds = new ArrayList();
        try {
            NodeList universalAdIdNodes = selectNodes("//UniversalAdId");
            if (universalAdIdNodes != null) {
                for (int idx = 0; idx < universalAdIdNodes.getLength(); idx++) {
                    universalAdIds.add(universalAdIdNodes.item(idx).getAttributes().getNamedItem("idRegistry").getNodeValue() + " " + XmlUtils.getTextContent(universalAdIdNodes.item(idx)));
                }
            }
        } catch (Exception e) {
            AdLog.errorLog(LogArea.BASIC, "Unable to get UniversalAdId from XML: " + e);
        }
        return universalAdIds;
    }

    /**
     * Cached like getErrors, and returns an empty list when the document has no AdVerifications
     * element.
     */
    public List<VastVerification> getVerifications() {
        if (this.verifications == null) {
            this.verifications = new ArrayList();
            try {
                // This first query only checks that an AdVerifications element exists; the
                // resources come from the broader query below.
                Node verificationNode = selectNode("//AdVerifications");
                if (verificationNode != null) {
                    // Builds one VastVerification per JavaScriptResource of every AdVerifications
                    // (wrappers' and the inline ad's). A resource that fails to parse is logged and
                    // skipped, and the others are kept.
                    NodeList javaScriptResourceNodes = selectNodes("//AdVerifications//JavaScriptResource");
                    if (javaScriptResourceNodes != null) {
                        for (int idx = 0; idx < javaScriptResourceNodes.getLength(); idx++) {
                            try {
                                this.verifications.add(VastVerification.parse(javaScriptResourceNodes.item(idx)));
                            } catch (Exception e) {
                                AdLog.errorLog(LogArea.BASIC, "Exception creating VASTVerification: " + e);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                AdLog.errorLog(LogArea.BASIC, "Unable to get JavaScriptResourceVerification from XML: " + e);
                return null;
            }
        }
        return this.verifications;
    }

    /**
     * Reads the version of each VAST child of a VASTS root, and the last one wins. A VAST element
     * without a version throws and becomes MissingVASTFieldException. Under any other root, the
     * query matches nothing and the empty string is returned.
     */
    public String getVastVersion() throws MissingVASTFieldException {
        try {
            String version = "";
            NodeList vastNodes = selectNodes("/VASTS/VAST");
            if (vastNodes != null) {
                for (int idx = 0; idx < vastNodes.getLength(); idx++) {
                    version = vastNodes.item(idx).getAttributes().getNamedItem(VastTag.VERSION_ATTRIBUTE.getValue()).getNodeValue();
                }
            }
            return version;
        } catch (Exception e) {
            AdLog.errorLog(LogArea.BASIC, "Unable to read VAST version from XML: " + e);
            throw new MissingVASTFieldException("Unable to read the VAST Version: " + e.getMessage());
        }
    }

    public Document getDocument() {
        return this.document;
    }

    /**
     * Walks the direct children of every VideoClicks element and matches their names ignoring
     * case. ClickTracking and CustomClick texts from all elements are appended to their lists,
     * while ClickThrough is overwritten each time, so the last one wins.
     */
    public GroupContactInfo getVideoClicks() {
        if (this.videoClicks == null) {
            this.videoClicks = new GroupContactInfo();
            try {
                NodeList clickNodes = selectNodes("//VideoClicks");
                if (clickNodes != null) {
                    for (int idx = 0; idx < clickNodes.getLength(); idx++) {
                        NodeList childNodes = clickNodes.item(idx).getChildNodes();
                        for (int cidx = 0; cidx < childNodes.getLength(); cidx++) {
                            Node childNode = childNodes.item(cidx);
                            // Whitespace text and comment nodes are children too; their names,
                            // "#text" and "#comment", match no tag and are skipped.
                            String nodeName = childNode.getNodeName();
                            String textContent;
                            if (nodeName.equalsIgnoreCase(VastTag.CLICK_TRACKING_NODE.getValue())) {
                                textContent = XmlUtils.getTextContent(childNode);
                                this.videoClicks.getClickTracking().add(textContent);
                            } else if (nodeName.equalsIgnoreCase(VastTag.CLICK_THROUGH_NODE.getValue())) {
                                textContent = XmlUtils.getTextContent(childNode);
                                this.videoClicks.setClickThrough(textContent);
                            } else if (nodeName.equalsIgnoreCase(VastTag.CUSTOM_CLICK_NODE.getValue())) {
                                textContent = XmlUtils.getTextContent(childNode);
                                this.videoClicks.getCustomClick().add(textContent);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                AdLog.errorLog(LogArea.BASIC, "Unable to get VideoClicks from XML: " + e);
                return null;
            }
        }
        return this.videoClicks;
    }

    public String getAdTagUri() {
        return this.adTagUri;
    }

    /**
     * Returns the text of the first AdServingId element; it returns "" when the element is absent
     * or the query fails.
     */
    public String getAdServingId() {
        try {
            Node adServingIdNode = selectNode("//AdServingId");
            if (adServingIdNode != null) {
                return XmlUtils.getTextContent(adServingIdNode);
            }
        } catch (Exception e) {
            AdLog.errorLog(LogArea.BASIC, "Unable to get AdServingId from XML: " + e);
        }
        return "";
    }

    /**
     * Parses the first Expires element's text as an int; an absent element, or text such as
     * "3600s" that fails to parse, gives -1.
     */
    public int getExpires() {
        try {
            Node expiresNode = selectNode("//Expires");
            if (expiresNode != null) {
                return Integer.parseInt(XmlUtils.getTextContent(expiresNode));
            }
        } catch (Exception e) {
            AdLog.errorLog(LogArea.BASIC, "Unable to get Expires from XML: " + e);
        }
        return -1;
    }

    /**
     * Counts the InLine elements whose parent is an Ad, at any depth; -1 is returned only when the
     * query itself fails.
     */
    public int getInlineAdCount() {
        try {
            return selectNodes("//Ad/InLine").getLength();
        } catch (Exception e) {
            AdLog.errorLog(LogArea.BASIC, "Unable to read Inline Ads from XML: " + e);
            return -1;
        }
    }

    /**
     * Only the first Pricing element in document order is priced; an absent element or any failure
     * gives 0.
     */
    public float getPrice() {
        float price = 0.0f;
        try {
            Node pricingNode = selectNode("//Pricing");
            if (pricingNode != null) {
                price = VastPricing.parsePrice(pricingNode);
            }
        } catch (Exception e) {
            AdLog.errorLog(LogArea.BASIC, "Unable to get Price from XML: " + e);
            price = 0.0f;
        }
        return price;
    }

    public void setAdTagUri(String adTagUri) {
        this.adTagUri = adTagUri;
    }
}
