package video.tracking;

import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * DOM helpers for reading VAST documents. Lookups on a null node give null (or an empty list).
 */
public final class XmlUtils {

    private static final String TAG = "XmlUtils";

    private XmlUtils() {
    }

    /**
     * Parses the XML text; null when it is null or not well-formed.
     */
    public static Document createDocument(String xml) {
        if (xml == null) {
            return null;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setCoalescing(true);
            return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            Log.w(TAG, "Could not parse XML: " + e);
            return null;
        }
    }

    /**
     * Same as {@link #createDocument}, with the document normalized.
     */
    public static Document parseDocument(String xml) {
        Document document = createDocument(xml);
        if (document != null && document.getDocumentElement() != null) {
            document.getDocumentElement().normalize();
        }
        return document;
    }

    /**
     * The node and its children as XML text, without an XML declaration; null when it cannot be
     * written.
     */
    public static String nodeToString(Node node) {
        if (node == null) {
            return null;
        }
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(node), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            Log.w(TAG, "Could not write XML node: " + e);
            return null;
        }
    }

    /**
     * The trimmed text of the node, CDATA included; null for a null node.
     */
    public static String getTextContent(Node node) {
        if (node == null) {
            return null;
        }
        String text = node.getTextContent();
        return text == null ? null : text.trim();
    }

    /**
     * The trimmed text of the element's first child (text or CDATA); null when there is none.
     */
    public static String getElementValue(Node node) {
        if (node == null) {
            return null;
        }
        Node child = node.getFirstChild();
        if (child == null || child.getNodeValue() == null) {
            return getTextContent(node);
        }
        return child.getNodeValue().trim();
    }

    /**
     * The value of the named attribute; null when the node or the attribute is missing.
     */
    public static String getAttributeValue(Node node, String attributeName) {
        if (node == null || attributeName == null) {
            return null;
        }
        NamedNodeMap attributes = node.getAttributes();
        if (attributes == null) {
            return null;
        }
        Node attribute = attributes.getNamedItem(attributeName);
        return attribute == null ? null : attribute.getNodeValue();
    }

    /**
     * The first direct child with the given name; null when there is none.
     */
    public static Node getChildNamed(Node node, String name) {
        if (node == null || name == null) {
            return null;
        }
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (name.equals(child.getNodeName())) {
                return child;
            }
        }
        return null;
    }

    /**
     * Every direct child with the given name, in document order.
     */
    public static List<Node> getChildrenNamed(Node node, String name) {
        List<Node> result = new ArrayList<>();
        if (node == null || name == null) {
            return result;
        }
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (name.equals(child.getNodeName())) {
                result.add(child);
            }
        }
        return result;
    }

    /**
     * The trimmed text of the first direct child with the given name; null when there is none.
     */
    public static String getChildText(Node node, String name) {
        return getTextContent(getChildNamed(node, name));
    }
}
