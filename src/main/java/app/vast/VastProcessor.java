/*
 * Resolves a VAST wrapper chain into a single model. process resets the shared buffer and depth,
 * then processUri parses each XML text and appends its first VAST element to the buffer. While a
 * VASTAdTagURI is present, it fetches the next document with macros replaced and recurses. When
 * the chain ends, the collected elements are wrapped in one VASTS root, read into a VastReader and
 * validated with the selector. A failure in the chain returns its error code and leaves the model
 * null.
 */
package app.vast;

import com.galvidex.pingerrestrequest.request.exception.ResponseTimeoutException;

import ad.types.AdFormat;
import app.misadex.log.AdLog;
import request.VastRedirectRequest;
import video.tracking.MacroProcessor;
import video.tracking.XmlUtils;
import vast.VastErrorCode;
import vast.VastReader;
import vast.VastTag;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 * Class that joins together several VAST tags into one XML text.
 * Creates Document and VastModel from it.
 *
 * */

public final class VastProcessor {

    /**
     * Depths 0 to 4 are processed, so at most five documents are kept. If the fifth still points
     * to another, the fetched content reaches depth 5 and the chain fails with
     * ERROR_EXCEEDED_WRAPPER_LIMIT.
     */
    private final static int WRAPPER_LIMIT = 5;
    private StringBuilder xmlBuffer = new StringBuilder();
    private VastReader vastModel;

    private MediaFileSelector callback;
    /**
     * Counts redirects fetched successfully; it is set only after a fetch succeeds, so after a
     * failure it shows how far the chain got.
     */
    private int wrapperDepth;
    private AdFormat requestFactory;

    public VastProcessor(MediaFileSelector callback, AdFormat requestFactory) {
        this.callback = callback;
        this.requestFactory = requestFactory;
    }


    private Document parseDocument(String vastXmlContent) {
        try {
            Document doc = XmlUtils.createDocument(vastXmlContent);
            doc.getDocumentElement().normalize();
            return doc;
        } catch (Exception e) {
            logError("Error creating Document from String content: " + e);
        }

        return null;
    }

    private void logDebug(String message) {
        AdLog.debugLog(AdLog.LogArea.BASIC, "[VASTProcessor] " + message);
    }

    private void logError(String message) {
        AdLog.errorLog(AdLog.LogArea.BASIC, "[VASTProcessor] " + message);
    }

    private void appendVastNode(Document doc) {
        // Only the first VAST element of each document is kept, so the buffer holds sibling
        // elements without a common root until buildDocument wraps them.
        NodeList list = doc.getElementsByTagName(VastTag.VAST_NODE.getValue());
        Node vastNode = list.item(0);
        String vastXml = XmlUtils.nodeToString(vastNode);

        xmlBuffer.append(vastXml);
    }

    private VastErrorCode processUri(String vastUri, final int depth) {
        logDebug("ProcessUri depth=" + depth);

        if (depth >= WRAPPER_LIMIT) {
            return VastErrorCode.ERROR_EXCEEDED_WRAPPER_LIMIT;
        }

        Document doc = parseDocument(vastUri);
        if (null == doc) {
            return VastErrorCode.ERROR_XML_PARSE;
        }

        appendVastNode(doc);

        NodeList vastAdTagUriList = doc.getElementsByTagName(VastTag.VAST_AD_TAG_URI_NODE.getValue());

        // No wrapper tag means this document ends the chain.
        if (vastAdTagUriList == null || vastAdTagUriList.getLength() == 0) {
            return VastErrorCode.ERROR_NONE;
        }

        final Node nextVastNode = vastAdTagUriList.item(0);
        final String nextUri = XmlUtils.getElementValue(nextVastNode);
        logDebug("VAST nextUri = " + nextUri);

        String nextUriWithMacros = new MacroProcessor().replaceMacros(nextUri);
        logDebug("VAST nextUri after replaceMacros = " + nextUriWithMacros);

        String nextVastContent = null;
        try {
            VastRedirectRequest request = new VastRedirectRequest(nextUriWithMacros, requestFactory);
            android.os.Message result = request.call();
            // call() keeps a failure in obj instead of throwing, so a timeout is rethrown for the catch below.
            if (result.obj instanceof ResponseTimeoutException) throw (ResponseTimeoutException) result.obj;
            // A result object that is neither a timeout nor a String fails this cast, and the
            // ClassCastException is reported as ERROR_GENERAL_WRAPPER.
            nextVastContent = (String) result.obj;
            logDebug("VAST redirect [depth:" + depth + "] [url:" + nextUriWithMacros + "]");
            wrapperDepth = depth + 1;
        } catch (ResponseTimeoutException e) {
            logError("Timeout while performing VAST Redirect Request: " + e);
            return VastErrorCode.ERROR_TIMEOUT_VAST_URI_IN_WRAPPER;
        } catch (Exception ex) {
            logError("An exception occurred while performing VAST Redirect Request: " + ex);
            return VastErrorCode.ERROR_GENERAL_WRAPPER;
        }

        return processUri(nextVastContent, depth + 1);
    }

    private Document buildDocument() {
        // Mutates the buffer, so it must run once per process call, after the buffer was cleared.
        xmlBuffer.insert(0, "<VASTS>");
        xmlBuffer.append("</VASTS>");

        String result = xmlBuffer.toString();

        return XmlUtils.createDocument(result);
    }

    public VastReader getVastModel() {
        return this.vastModel;
    }

    public int getWrapperDepth(){
        return wrapperDepth;
    }

    public VastErrorCode process(String vastUri) {
        logDebug("Process");

        vastModel = null;
        xmlBuffer.setLength(0);
        wrapperDepth = 0;

        VastErrorCode result;

        try {
            // Exceptions escaping processUri, for example from appending a node, are reported as a
            // parse error.
            result = processUri(vastUri, 0);
        } catch (Exception ex) {
            result = VastErrorCode.ERROR_XML_PARSE;
        }

        if (result != VastErrorCode.ERROR_NONE) {
            return result;
        }

        Document document = buildDocument();
        vastModel = new VastReader(document);

        if (document == null) {
            result = VastErrorCode.ERROR_XML_PARSE;
        } else {
            result = VastModelValidator.validate(vastModel, callback);
            logDebug("postValidationResult: " + result);
        }

        return result;
    }
}
