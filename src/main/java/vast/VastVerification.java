/*
 * Builds one verification entry from a JavaScriptResource node, reading vendor,
 * VerificationParameters and tracking URLs from its parent element. A resource whose apiFramework
 * is absent or "omid" is executable and gets a VerificationScriptResource from the OMID library.
 * Any other framework gives a non-executable entry with no resource. In both cases the
 * verificationNotExecuted tracking URLs are kept, and getFormattedUrls returns them with the
 * [REASON] macro filled in with a code.
 */
package vast;

import android.text.TextUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import com.iab.omid.library.pinger.adsession.VerificationScriptResource;

import org.w3c.dom.Node;

import app.misadex.log.AdLog;
import app.misadex.log.AdLog.LogArea;
import video.tracking.XmlUtils;

public class VastVerification {
    /**
     * parse sets this to true only together with a non-null resource, and to false only with a
     * null one.
     */
    private boolean executable;
    private VerificationScriptResource resource;
    /**
     * The raw URLs, still holding the [REASON] macro; they are filled in only when
     * getFormattedUrls is called.
     */
    private List<String> notExecutedUrls;

    public VastVerification(boolean executable, VerificationScriptResource resource, List<String> notExecutedUrls) {
        this.executable = executable;
        this.resource = resource;
        this.notExecutedUrls = notExecutedUrls;
    }

    public static VastVerification parse(Node node) throws Exception {
        Node parentNode = node.getParentNode();
        String vendor = XmlUtils.getAttributeValue(parentNode, VastTag.VENDOR_ATTRIBUTE.getValue());
        String vendorKey = vendor;
        String parametersForJavascriptVerificationResource = XmlUtils.getChildText(parentNode, VastTag.VERIFICATION_PARAMETERS_NODE.getValue());
        // Collects the Tracking children of the parent's TrackingEvents child.
        List<Node> notExecutedTrackingNodes = XmlUtils.getChildrenNamed(XmlUtils.getChildNamed(parentNode, VastTag.TRACKING_EVENTS_NODE.getValue()), VastTag.TRACKING_NODE.getValue());
        List<String> notExecutedUrls = new ArrayList();
        for (Node verificationNotExecutedNode : notExecutedTrackingNodes) {
            String event = XmlUtils.getAttributeValue(verificationNotExecutedNode, VastTag.TRACKING_EVENT_ATTRIBUTE.getValue());
            // A Tracking element with no event attribute also counts as verificationNotExecuted,
            // and the event name is matched ignoring case.
            if (event == null || "verificationNotExecuted".equalsIgnoreCase(event)) {
                String urlForVerificationNotExecuted = XmlUtils.getTextContent(verificationNotExecutedNode);
                if (urlForVerificationNotExecuted != null) {
                    notExecutedUrls.add(urlForVerificationNotExecuted);
                }
            }
        }
        String apiFramework = XmlUtils.getAttributeValue(node, VastTag.API_FRAMEWORK_ATTRIBUTE.getValue());
        boolean apiFrameworkNotSetOrOmid = false;
        // An absent apiFramework counts the same as "omid", so a JavaScriptResource with no
        // framework is still executed.
        if (apiFramework == null) {
            apiFrameworkNotSetOrOmid = true;
        } else if ("omid".equalsIgnoreCase(apiFramework)) {
            apiFrameworkNotSetOrOmid = true;
        }
        boolean isVerificationResourceExecutable = apiFrameworkNotSetOrOmid;
        String javascriptVerificationResourceURL = XmlUtils.getTextContent(node);
        logInfo("- Processing AdVerifications/Verification/JavaScriptResource Node -");
        logInfo("Vendor Attribute = " + vendorKey);
        logInfo("ApiFramework Attribute = " + apiFramework);
        logInfo("ApiFrameworkNotSetOrOmid = " + isVerificationResourceExecutable);
        logInfo("JavascriptVerificationResourceURL = " + javascriptVerificationResourceURL);
        logInfo("VerificationParameters = " + parametersForJavascriptVerificationResource);
        for (String verificationNotExecutedTrackingEventURL : notExecutedUrls) {
            logInfo("VerificationNotExecuted TrackingEventURL = " + verificationNotExecutedTrackingEventURL);
        }
        if (isVerificationResourceExecutable) {
            // Resource text that is not a valid URL throws MalformedURLException out of parse;
            // getVerifications catches it, logs it and skips only this resource.
            URL resourceUrl = new URL(javascriptVerificationResourceURL);
            // TextUtils.isEmpty is true for null or "", and then the factory without parameters is
            // used, which takes no vendor; otherwise vendor, URL and parameters are passed
            // together.
            VerificationScriptResource resource = TextUtils.isEmpty(parametersForJavascriptVerificationResource) ? VerificationScriptResource.createVerificationScriptResourceWithoutParameters(resourceUrl) : VerificationScriptResource.createVerificationScriptResourceWithParameters(vendorKey, resourceUrl, parametersForJavascriptVerificationResource);
            return new VastVerification(true, resource, notExecutedUrls);
        }
        return new VastVerification(false, null, notExecutedUrls);
    }

    private static void logInfo(String msg) {
        AdLog.debugLog(LogArea.BASIC, "[VastInfo] [VASTAdVerification] " + msg);
    }

    /**
     * Maps each stored URL through the reason code, so reason 2 turns "r=[REASON]" into "r=2"; a
     * null reason is written as the text "null".
     */
    public List<String> getFormattedUrls(Integer reason) {
        return this.notExecutedUrls.stream().map(notExecutedUrl -> formatUrl(reason, notExecutedUrl)).collect(Collectors.toList());
    }

    private String formatUrl(Integer reason, String url) {
        // String.replace swaps every [REASON] occurrence, and a URL without the macro is returned
        // unchanged.
        return replaceReason(url, String.valueOf(reason));
    }

    // Substitutes the [REASON] macro in a tracking URL
    private String replaceReason(String url, String reasonText) {
        return url.replace("[REASON]", reasonText);
    }

    public VerificationScriptResource getResource() {
        return this.resource;
    }

    public boolean isExecutable() {
        return this.executable;
    }
}
