package com.torneno.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reading W3C DOM trees: finding children and attributes, reading text values as numbers and
 * booleans, and parsing and writing documents. Parsing is namespace aware; a malformed document
 * comes out as an IllegalArgumentException.
 */
public final class DOMUtils {

  private static final Logger LOG = Logger.getLogger(DOMUtils.class);

  private DOMUtils() {
  }

  private static DocumentBuilder newDocumentBuilder() {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      // A document with a DOCTYPE fails to parse; a parser without this feature fails here with
      // IllegalStateException.
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      return factory.newDocumentBuilder();
    } catch (ParserConfigurationException e) {
      throw new IllegalStateException(e);
    }
  }

  public static Document parseDocument(InputStream in) {
    try {
      // A new builder per call, since a DocumentBuilder is not thread-safe.
      return newDocumentBuilder().parse(in);
    } catch (SAXException | IOException e) {
      throw new IllegalArgumentException("Could not parse the XML document", e);
    }
  }

  public static Document parseDOM3Document(String xml) {
    // The text is handed over as UTF-8 bytes.
    return parseDocument(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
  }

  /**
   * The root element of the XML text.
   */
  public static Element parse(String xml) {
    return parseDOM3Document(xml).getDocumentElement();
  }

  public static void serialize(Node node, OutputStream out) throws IOException {
    try {
      // Written with an XML declaration and UTF-8 encoding.
      newTransformer().transform(new DOMSource(node), new StreamResult(out));
    } catch (TransformerException e) {
      throw new IOException("Could not write the XML", e);
    }
  }

  private static Transformer newTransformer() throws TransformerException {
    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
    return transformer;
  }

  public static String getDocumentAsString(Document document) {
    // Never throws; a failure comes back as a note text.
    return nodeToStringSafe(document);
  }

  /**
   * The XML text of the node; on failure a note saying so, never an exception (for logs).
   */
  public static String nodeToStringSafe(Node node) {
    if (node == null) {
      return "null";
    }
    try {
      Transformer transformer = newTransformer();
      // No declaration, so node text can be put inside other text.
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      StringWriter writer = new StringWriter();
      transformer.transform(new DOMSource(node), new StreamResult(writer));
      return writer.toString();
    } catch (TransformerException | RuntimeException e) {
      LOG.debug("Could not write the node as XML", e);
      return "[node " + node.getNodeName() + " could not be written: " + e + "]";
    }
  }

  /**
   * The first child element with the given name (the qualified name or the local name).
   */
  public static Node findFirstChildNamed(Node parent, String name) {
    // A null parent throws NullPointerException, unlike findFirstChildIgnoringNamespace.
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      // "x:item" matches by qualified name, and by local name "item" when the document was parsed
      // namespace aware.
      if (n.getNodeType() == Node.ELEMENT_NODE && (name.equals(n.getNodeName()) || name.equals(n.getLocalName()))) {
        return n;
      }
    }
    return null;
  }

  /**
   * The first child element whose name, without namespace prefix, is the given one; or null.
   */
  public static Node findFirstChildIgnoringNamespace(Node parent, String localName) {
    if (parent == null) {
      return null;
    }
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n.getNodeType() == Node.ELEMENT_NODE && localName.equals(localName(n))) {
        return n;
      }
    }
    return null;
  }

  private static String localName(Node n) {
    // Nodes made without namespaces have no local name, so the prefix is cut from the qualified
    // name instead.
    if (n.getLocalName() != null) {
      return n.getLocalName();
    }
    String name = n.getNodeName();
    int colon = name.indexOf(':');
    return colon < 0 ? name : name.substring(colon + 1);
  }

  public static Element[] getChildElements(Node parent) {
    List<Element> children = new ArrayList<>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n.getNodeType() == Node.ELEMENT_NODE) {
        children.add((Element) n);
      }
    }
    return children.toArray(new Element[0]);
  }

  /**
   * The attribute's value, or null if the node has no such attribute.
   */
  public static String findAttribute(Node node, String name) {
    return findAttribute(node, name, false);
  }

  /**
   * @param ignoreNamespace whether an attribute of the name with any namespace prefix matches too
   */
  public static String findAttribute(Node node, String name, boolean ignoreNamespace) {
    NamedNodeMap attributes = node == null ? null : node.getAttributes();
    if (attributes == null) {
      return null;
    }
    // The exact qualified name is tried first; a prefixed match is looked for only when that
    // fails.
    Node attribute = attributes.getNamedItem(name);
    if (attribute == null && ignoreNamespace) {
      for (int i = 0; i < attributes.getLength(); i++) {
        if (name.equals(localName(attributes.item(i)))) {
          attribute = attributes.item(i);
          break;
        }
      }
    }
    return attribute == null ? null : attribute.getNodeValue();
  }

  public static boolean findAttributeBoolean(Node node, String name, boolean defaultValue) {
    // A missing attribute, or one that is neither "true" nor "false", gives the default.
    return toBoolean(findAttribute(node, name), defaultValue);
  }

  public static Long findAttributeLong(Node node, String name) {
    String value = findAttribute(node, name);
    // Blank gives null, but text that is no number throws NumberFormatException.
    return value == null || value.trim().isEmpty() ? null : Long.valueOf(value.trim());
  }

  /**
   * The node's text (an attribute's value, an element's text content), or "" for null.
   */
  public static String getValue(Node node) {
    if (node == null) {
      return "";
    }
    // For an element this joins the text of every descendant, not only its direct text.
    String value = node.getNodeType() == Node.ELEMENT_NODE ? node.getTextContent() : node.getNodeValue();
    return value == null ? "" : value;
  }

  public static boolean getBooleanValue(Node node) {
    return toBoolean(getValue(node), false);
  }

  public static Long getLongValueOrNull(Node node) {
    // Null node or blank text gives null, as does text that is no number.
    String value = getValue(node).trim();
    if (value.isEmpty()) {
      return null;
    }
    try {
      return Long.valueOf(value);
    } catch (NumberFormatException e) {
      return null;
    }
  }

  public static Long getLongValueOrZero(Node node) {
    Long value = getLongValueOrNull(node);
    // Never null.
    return value == null ? Long.valueOf(0L) : value;
  }

  /**
   * @throws NumberFormatException if the text is no number
   */
  public static Long getLongValueOrException(Node node) {
    // A null node gives "", which throws NumberFormatException.
    return Long.valueOf(getValue(node).trim());
  }

  /**
   * @throws NumberFormatException if the text is no number
   */
  public static Integer getIntegerValueOrException(Node node) {
    // Values beyond the int range throw too.
    return Integer.valueOf(getValue(node).trim());
  }

  public static Double getDoubleValueOrNull(Node node) {
    String value = getValue(node).trim();
    if (value.isEmpty()) {
      return null;
    }
    try {
      return Double.valueOf(value);
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * "true"/"false" (any case, trimmed) as a boolean; anything else gives the default.
   */
  public static boolean toBoolean(String value, boolean defaultValue) {
    // Example: " TRUE " gives true, "yes" gives the default.
    if (value == null) {
      return defaultValue;
    }
    String v = value.trim();
    if ("true".equalsIgnoreCase(v)) {
      return true;
    }
    if ("false".equalsIgnoreCase(v)) {
      return false;
    }
    return defaultValue;
  }

  public static long toLong(String value, long defaultValue) {
    // Blank and non-numeric text both give the default.
    if (value == null || value.trim().isEmpty()) {
      return defaultValue;
    }
    try {
      return Long.parseLong(value.trim());
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  /**
   * The object's text, "" for null (for writing XML by hand).
   */
  public static String toStringOrEmpty(Object o) {
    return o == null ? "" : o.toString();
  }
}
