package com.torneno.common.xml;

import com.torneno.util.DOMUtils;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.commons.io.output.StringBuilderWriter;
import org.apache.log4j.Logger;
import org.eclipse.xsd.util.XSDConstants;
import org.jdom2.Attribute;
import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;
import org.jdom2.filter.Filters;
import org.jdom2.input.DOMBuilder;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.DOMOutputter;
import org.jdom2.output.XMLOutputter;
import org.jdom2.xpath.XPathExpression;
import org.jdom2.xpath.XPathFactory;

public final class XmlJdomUtils {
  private static final Logger LOG = Logger.getLogger(XmlJdomUtils.class);

  private XmlJdomUtils() {
  }

  public static final Namespace DEFAULT_NS = Namespace.getNamespace("default", "default");
  private static final String W3C_XML_SCHEMA_INSTANCE_NS_URI = "http://www.w3.org/2001/XMLSchema-instance";
  private static final String W3C_XML_SCHEMA_INSTANCE_NS_PREFIX = "xsi";
  private static final String W3C_XML_SCHEMA_INSTANCE_NIL_ATTRIBUTE_NAME = "nil";
  private static final String W3C_XML_SCHEMA_INSTANCE_TYPE_ATTRIBUTE_NAME = "type";
  private static final String APPIAN_NAMESPACE_NS_PREFIX = "a";
  private static final Namespace W3C_XML_SCHEMA_INSTANCE_NS = getNamespace(W3C_XML_SCHEMA_INSTANCE_NS_PREFIX, W3C_XML_SCHEMA_INSTANCE_NS_URI);
  private static final String W3C_XML_SCHEMA_NS_PREFIX = "xsd";

  public static Namespace getParentNamespace(Document doc) {
    if (doc == null || doc.getRootElement() == null) {
      return null;
    }

    Namespace rootNs = doc.getRootElement().getNamespace();

    /*
     * Only a root namespace with a non-empty prefix and a non-empty URI
     * is returned as the parent namespace; otherwise null is returned.
     */
    if (rootNs.getPrefix() == null || rootNs.getPrefix().equals("") || rootNs.getURI().equals("")) {
      return null;
    } else {
      return rootNs;
    }
  }

  private static final Map<String, String> WELL_KNOWN_NAMESPACE_PREFIXES = initWellKnownNamespacePrefixesMap();

  /**
   * Init mapping between well known namespaces and prefixes that we want used.
   */
  private static ImmutableMap<String, String> initWellKnownNamespacePrefixesMap() {
    final ImmutableMap.Builder<String, String> b = ImmutableMap.builder();
    b.put("http://www.w3.org/1999/XMLSchema", "xsd");
    b.put("http://www.w3.org/2000/10/XMLSchema", "xsd");
    b.put("http://www.w3.org/2001/XMLSchema", "xsd");
    b.put("http://www.w3.org/XML/1998/namespace", "xml");
    b.put("http://www.w3.org/2001/XMLSchema-instance", "xsi");
    b.put("http://www.appian.com/ae/types/2009", "a");
    return b.build();
  }

  public static Namespace getNamespaceWithPrefixOrNoNamespace(String namespaceUri, NamespacePrefixGenerator gen) {
    // A null, empty or all-whitespace URI maps to no namespace before gen is checked, so gen may
    // be null for such names.
    if (namespaceUri == null || namespaceUri.trim().length() == 0) {
      return Namespace.NO_NAMESPACE;
    }
    Preconditions.checkNotNull(gen);
    final Map<String, String> nsPrefixesMap = gen.getNsPrefixes();
    // Prefixes already held by the generator take priority over the well-known table, so a URI
    // once given a prefix keeps it even if the table lists another.
    String nsPrefix = nsPrefixesMap.get(namespaceUri);
    if (nsPrefix == null) {
      nsPrefix = WELL_KNOWN_NAMESPACE_PREFIXES.get(namespaceUri);
      if (nsPrefix == null) {
        nsPrefix = gen.getUniqueNamespacePrefix();
      }
      // The chosen prefix is written back into the generator's map, so later calls with the same
      // URI get the same prefix and each generated prefix is asked for only once per URI; the map
      // returned by getNsPrefixes must therefore be mutable.
      nsPrefixesMap.put(namespaceUri, nsPrefix);
    }
    return getNamespace(nsPrefix, namespaceUri);
  }

  /**
   * Returns the namespace for a given combination of prefix and URI; synchronized wrapper around
   * <c>Namespace.getNamespace(String, String)</c>.
   *
   * @see #getNamespace(String)
   */
  public static synchronized Namespace getNamespace(String prefix,String uri) {
    return Namespace.getNamespace(prefix, uri);
  }

  /**
   * Returns the namespace for a given URI; synchronized wrapper around <c>Namespace.getNamespace(String)</c>.
   *
   * @see #getNamespace(String, String)
   */
  public static synchronized Namespace getNamespace(String uri) {
    return Namespace.getNamespace(uri);
  }

  /**
   * Returns the default namespace URI of the parent document specified. Will return <c>null</c> if the parent does not have a default
   * namespace.
   *
   * A default namespace is recognized by an empty prefix.
   */
  public static String getDefaultNamespaceUri(Document doc) {
    if (doc == null || doc.getRootElement() == null) {
      return null;
    }

    Namespace rootNs = doc.getRootElement().getNamespace();
    if (rootNs.getPrefix() != null && rootNs.getPrefix().equals("")) {
      return rootNs.getURI(); // default prefix
    }

    List<Namespace> namespaces;
    namespaces = doc.getRootElement().getAdditionalNamespaces();

    for (Namespace ns : namespaces) {
      // The null test is on rootNs, not on ns, so this loop only looks for the first additional
      // namespace with an empty prefix; a root element with a non-empty prefix can still yield a
      // default URI this way.
      if (rootNs.getPrefix() != null && ns.getPrefix().equals("")) {
        return ns.getURI();
      }
    }

    return null;
  }

  /**
   * Returns an array containing the given XML element.
   *
   * @param xmlElement_
   *          the XML element
   * @return an array containing the XML element, or an empty array if the given xmlElement_ was null
   */
  public static Element[] getElementArray(Element xmlElement_) {
    if (xmlElement_ != null) {
      return new Element[] { xmlElement_ };
    } else {
      return new Element[] {};
    }
  }

  /**
   * Returns a list containing the given XML element.
   *
   * @param xmlElement_
   *          the XML element
   * @return a list containing the XML element, or an empty list if the given xmlElement_ was null
   */
  public static List getElementList(Element xmlElement_) {
    List xmlElementsList = new ArrayList();
    if (xmlElement_ != null) {
      xmlElementsList.add(xmlElement_);
    }
    return xmlElementsList;
  }

  /**
   * Returns a list containing the given XML elements.
   *
   * @param xmlElements_
   *          the XML elements
   * @return a list containing the given XML elements, or an empty list if the given xmlElements_ was null or empty
   */
  public static List getElementList(Element[] xmlElements_) {
    List xmlElementsList = new ArrayList();
    if (xmlElements_ != null && xmlElements_.length > 0) {
      xmlElementsList.addAll(Arrays.asList(xmlElements_));
    }
    return xmlElementsList;
  }

  public static org.w3c.dom.Element serializeToElement(final Element xmlElement) {
    try {
      final DOMOutputter domOutputter = new DOMOutputter();
      domOutputter.setDOMOutputProcessor(new AppianDOMOutputProcessor());
      final org.w3c.dom.Element domElement = domOutputter.output(xmlElement);
      domElement.getOwnerDocument().appendChild(domElement);
      return domElement;
    } catch (final Exception e) {
      LOG.error("Could not serialze value from JDom to W3C Dom. Trying JDom->String->Dom... ", e);
      try {
        final byte[] dom = XmlJdomUtils.serializeToByteArray(xmlElement, XmlFormat.COMPACT);
        return DOMUtils.parseDocument(new ByteArrayInputStream(dom)).getDocumentElement();
      } catch (final Exception e1) {
        throw new IllegalArgumentException("Could not serialize element " + xmlElement, e);
      }
    }
  }

  /**
   * Serializes the given XML element to a byte[].
   *
   * @param xmlElement_
   *          the XML element
   * @param xmlOutputFormat_
   *          the output format, indicating how you would like the byte array to look like
   * @return the given XML data serialized to a byte array
   */
  public static byte[] serializeToByteArray(Element xmlElement_, XmlFormat xmlOutputFormat_) {
    return serializeToByteArray(getElementList(xmlElement_), xmlOutputFormat_);
  }

  public static void serialize(final OutputStream output, final Element xmlElement, final XmlFormat xmlOutputFormat) {
    serialize(output, getElementList(xmlElement), xmlOutputFormat);
  }

  /**
   * Serializes the given XML elements to a byte array.
   *
   * @param xmlElements_
   *          the XML elements
   * @param xmlOutputFormat_
   *          the output format
   * @return the given XML data serialized to a byte array
   *
   * @see #serializeToByteArray(Element, XmlFormat)
   */
  public static byte[] serializeToByteArray(Element[] xmlElements_, XmlFormat xmlOutputFormat_) {
    return serializeToByteArray(getElementList(xmlElements_), xmlOutputFormat_);
  }

  /**
   * Serializes the given XML data to a given output stream. Nothing is written if the list is <c>null</c>.
   *
   * @param os The output stream to write into
   * @param xmlElementsList - A list of XML elements
   * @param xmlOutputFormat - The output format of the xml
   */
  public static void serialize(OutputStream os, List xmlElementsList, XmlFormat xmlOutputFormat) {
    // A null list returns before os is checked, so os may be null when there is nothing to write.
    if (xmlElementsList == null) {
      return;
    }
    Preconditions.checkNotNull(os);
    XMLOutputter xmlOut = new XMLOutputter(xmlOutputFormat.getFormat());
    try {
      xmlOut.output(xmlElementsList, os);
    }
    catch (IOException e) {
      throw new RuntimeException("Failed to serialize JDOM elements: " + xmlElementsList, e);
    }
  }

  /**
   * Serializes the given XML data to a byte array.
   *
   * @param xmlElementsList
   *          the XML data, in the order it's to be serialized
   * @param xmlOutputFormat
   *          the output format
   * @return the given XML data serialized to a byte array, or an empty byte array if the given <c>List</c> was <c>null</c>
   */
  public static byte[] serializeToByteArray(List xmlElementsList, XmlFormat xmlOutputFormat) {

    // A null list gives an empty array, and an empty list also writes nothing.
    if (xmlElementsList == null)
      return new byte[] {};

    // Write to a ByteArrayOutputStream.
    ByteArrayOutputStream os = new ByteArrayOutputStream();

    serialize(os, xmlElementsList, xmlOutputFormat);

    // Decoding the bytes as UTF-8 is for the log only, and is done just when debug is on, since
    // the whole document becomes one log line.
    if (LOG.isDebugEnabled()) {
      try {
        LOG.debug("Serialization done; returning XML as a byte[]. XML: " + os.toString("UTF-8"));
      }
      catch (UnsupportedEncodingException e) {
        throw new IllegalStateException("An unexpected error occured logging the xml string using UTF-8 character-set", e);
      }
    }
    return os.toByteArray();
  }

  /**
   * Serializes the given XML element to a String.
   *
   * @param xmlElement_
   *          the XML element
   * @param xmlOutputFormat_
   *          the output format
   * @return the given XML data serialized to a String, or an empty String if the given <c>Element</c> was <c>null</c>
   */
  public static String serializeToString(Element xmlElement_, XmlFormat xmlOutputFormat_) {
    return serializeToString(getElementList(xmlElement_), xmlOutputFormat_);
  }

  public static void serializeToString(StringBuilderWriter stringBuilderWriter, Element xmlElement_, XmlFormat xmlOutputFormat_) {
    serializeToString(stringBuilderWriter, getElementList(xmlElement_), xmlOutputFormat_);
  }

  /**
   * Serializes the given XML elements to Strings.
   *
   * @param xmlElements_
   *          the XML elements
   * @param xmlOutputFormat_
   *          the output format
   * @return the serialized XML strings for each of the given XML elements, in order
   */
  public static String[] serializeToStrings(Element[] xmlElements_, XmlFormat xmlOutputFormat_) {
    // A null array throws here, unlike the other serialize methods; a null entry in the array
    // becomes an empty string.
    String[] strings = new String[xmlElements_.length];
    for (int i = 0; i < xmlElements_.length; i++) {
      strings[i] = serializeToString(getElementList(xmlElements_[i]), xmlOutputFormat_);
    }
    return strings;
  }

  /**
   * Serializes the given XML elements to a String.
   *
   * @param xmlElements_
   *          the XML elements
   * @param xmlOutputFormat_
   *          the output format
   * @return the given XML data serialized to a String, or an empty String if the given array was <c>null</c>
   */
  public static String serializeToString(Element[] xmlElements_, XmlFormat xmlOutputFormat_) {
    return serializeToString(getElementList(xmlElements_), xmlOutputFormat_);
  }

  /**
   * Serializes the given XML data to a String.
   *
   * @param xmlElementsList_
   *          the XML data
   * @param xmlOutputFormat_
   *          the output format
   * @return the given XML data serialized to a String, or an empty String if the given <c>List</c> was <c>null</c>
   */
  public static String serializeToString(List xmlElementsList_, XmlFormat xmlOutputFormat_) {
    if (xmlElementsList_ == null) {
      return "";
    }

    XMLOutputter xmlOut = new XMLOutputter(xmlOutputFormat_.getFormat());
    String xmlString = xmlOut.outputString(xmlElementsList_);
    if (LOG.isDebugEnabled()) {
      LOG.debug("Serialization done; returning XML as a String. XML: " + xmlString);
    }
    return xmlString;
  }

  /**
   * Serializes the given XML data to a String.
   *
   * @param stringBuilderWriter
   *          - The writer to use for XML output.
   * @param xmlElementsList_
   *          - the XML data
   * @param xmlOutputFormat_
   *          - the output format
   */
  public static void serializeToString(StringBuilderWriter stringBuilderWriter, List xmlElementsList_, XmlFormat xmlOutputFormat_) {
    if (xmlElementsList_ == null) {
      return;
    }

    final XMLOutputter xmlOut = new XMLOutputter(xmlOutputFormat_.getFormat());

    try {
      xmlOut.output(xmlElementsList_, stringBuilderWriter);
    }
    catch (final IOException e) {
      LOG.debug("Serialization failure", e);
    }

    if (LOG.isDebugEnabled()) {
      LOG.debug("Serialization done; returning XML as a String. XML: " + stringBuilderWriter.toString());
    }
  }

  public static String serializeToString(Document xmlDoc, XmlFormat xmlOutputFormat) {
    if (xmlDoc == null) {
      return "";
    }

    XMLOutputter xmlOut = new XMLOutputter(xmlOutputFormat.getFormat());
    String xmlString = xmlOut.outputString(xmlDoc);
    if (LOG.isDebugEnabled()) {
      LOG.debug("Serialization done; returning XML as a String. XML: " + xmlString);
    }
    return xmlString;
  }

  /**
   * Returns a <c>SAXBuilder</c> that does not resolve external entities or load external DTDs.
   *
   * @return a <c>SAXBuilder</c>
   */
  private static SAXBuilder getSAXBuilder() {
    SAXBuilder xmlBuilder = new SAXBuilder();
    // Turning off external general and parameter entities keeps the parser from fetching or
    // expanding outside resources named in the input; removing either line lets input pull in
    // content from outside the given stream or bytes.
    xmlBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    xmlBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    // This is a Xerces feature name, so a parser that doesn't recognise it makes setFeature throw;
    // inline DTD declarations are still read, only the external DTD load is skipped.
    xmlBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    return xmlBuilder;
  }

  /**
   * Builds an XML document from an <c>InputStream</c>. The input is passed via a <c>PushbackInputStream</c> to the <c>SAXBuilder</c> in
   * order to detect empty input.
   *
   * @param xmlIs_
   *          an <c>InputStream</c> with the XML data
   * @return a <c>Document</c> based on the input, or null if the input was empty
   */
  public static Document buildDocument(InputStream xmlIs_) throws IOException, JDOMException {

    if (xmlIs_ == null)
      return null;

    PushbackInputStream pis = new PushbackInputStream(xmlIs_);
    // Read in the first byte to find out whether there is any input at all.
    int firstByte = pis.read();
    if (firstByte == -1)
      return null; // Empty input

    // Put back the last byte read
    pis.unread(firstByte);

    // Let the SAXBuilder process it
    SAXBuilder xmlBuilder = getSAXBuilder();
    return xmlBuilder.build(pis);
  }

  /**
   * Builds an XML document from a byte array.
   *
   * @param xmlBytes_
   *          the XML data
   * @return a <c>Document</c> based on the input, or <c>null</c> if the array was <c>null</c> or empty
   * @throws JDOMException
   */
  public static Document buildDocument(byte[] xmlBytes_) throws IOException, JDOMException {
    if (xmlBytes_ == null || xmlBytes_.length == 0)
      return null; // Empty input

    ByteArrayInputStream xmlIs = new ByteArrayInputStream(xmlBytes_);
    SAXBuilder xmlBuilder = getSAXBuilder();
    return xmlBuilder.build(xmlIs);
  }

  /**
   * Builds an XML document from a string.
   *
   * @param xmlString_
   *          the XML data
   * @return a <c>Document</c> based on the input, or <c>null</c> if the string was <c>null</c> or all whitespace
   * @throws JDOMException
   */
  public static Document buildDocument(String xmlString_) throws IOException, JDOMException {
    // Whitespace-only strings return null, but whitespace-only byte arrays or streams go on to the
    // parser and fail there.
    if (xmlString_ == null || xmlString_.trim().length() == 0)
      return null; // Empty string

    StringReader sr = new StringReader(xmlString_);
    SAXBuilder xmlBuilder = getSAXBuilder();

    return xmlBuilder.build(sr);
  }

  /**
   * Builds an XML element from an <c>InputStream</c>.
   *
   * @param xmlIs_
   *          an <c>InputStream</c> with the XML data
   * @return the XML element, or <c>null</c> if the input was empty
   */
  public static Element buildElement(InputStream xmlIs_) throws IOException, JDOMException {
    Document xmlDoc = buildDocument(xmlIs_);
    if (xmlDoc == null)
      return null;
    else
      return xmlDoc.getRootElement();
  }

  /**
   * Parses the XML from the given byte array and returns the root element.
   *
   * @param xmlBytes_
   *          the XML data
   * @return the root element, or <c>null</c> if the byte array was <c>null</c> or empty
   * @throws JDOMException
   */
  public static Element buildElement(byte[] xmlBytes_) throws IOException, JDOMException {
    Document xmlDoc = buildDocument(xmlBytes_);
    if (xmlDoc == null)
      return null;
    else
      return xmlDoc.getRootElement();
  }

  /**
   * Parses the XML from the given string and returns the root element.
   *
   * @param xmlString_
   *          the XML data
   * @return the root element, or <c>null</c> if the input was <c>null</c> or all whitespace
   * @throws JDOMException
   */
  public static Element buildElement(String xmlString_) throws IOException, JDOMException {
    Document xmlDoc = buildDocument(xmlString_);
    if (xmlDoc == null)
      return null;
    else
      return xmlDoc.getRootElement();
  }

  /**
   * Builds a JDOM representation of an XML element from a W3C DOM representation.
   *
   * @param w3cDomElement
   *          the W3C DOM element
   * @return the XML element, or <c>null</c> if the given element was <c>null</c>
   */
  public static Element buildElement(org.w3c.dom.Element w3cDomElement) {
    if (w3cDomElement == null) {
      return null;
    }

    DOMBuilder xmlBuilder = new DOMBuilder();
    // A new element tree is built, so later changes to either tree don't touch the other.
    Element element = xmlBuilder.build(w3cDomElement);
    return element;
  }

  /**
   * Parses the XML from the given string and returns a detached root element.
   *
   * @param xmlString_
   *          the XML data
   * @return the root element, or <c>null</c> if the input was <c>null</c> or all whitespace
   */
  public static Element buildDetachedElement(String xmlString_) throws IOException, JDOMException {
    Document xmlDoc = buildDocument(xmlString_);
    if (xmlDoc == null)
      return null;
    else
      return xmlDoc.detachRootElement();
  }

  /**
   * Creates an element with no attributes, in the namespace of the given name.
   *
   * @param elementQName_
   *          the name of the new element
   * @param gen To be used to assign prefixes to the namespace used whenever possible.
   * @return a new element
   */
  public static Element createElement(QName elementQName_, NamespacePrefixGenerator gen) {
    Namespace elementNamespace = getNamespaceWithPrefixOrNoNamespace(elementQName_.getNamespaceURI(), gen);
    Element xmlElement = new Element(elementQName_.getLocalPart(), elementNamespace);
    return xmlElement;
  }

  /**
   * Creates an element with no attributes, in the namespace of the given name, with text content.
   *
   * @param elementQName
   *          the name of the new element
   * @param text
   *          The textual content of the new element.
   * @param gen To be used to assign prefixes to the namespace used whenever possible.
   * @return a new element
   */
  public static Element createTextElement(QName elementQName, String text, NamespacePrefixGenerator gen) {
    Element e = createElement(elementQName, gen);
    e.setText(text);
    return e;
  }

  /**
   * Creates an element with no attributes, in the namespace of the given name, with cdata content
   *
   * @param elementQName
   *          the name of the new element
   * @param text
   *          The textual content of the new element.
   * @param gen To be used to assign prefixes to the namespace used whenever possible.
   * @return a new element
   */
  public static Element createCDataElement(QName elementQName, String text, NamespacePrefixGenerator gen) {
    Element e = createElement(elementQName, gen);
    e.setContent(new CDATA(text));
    return e;
  }

  /**
   * Creates a nil element, in the namespace of the given name, whose only attribute is 'xsi:nil="true"'.
   *
   * @param elementQName_
   *          the name of the new element
   * @param gen To be used to assign prefixes to the namespace used whenever possible.
   * @return a new nil element
   */
  public static Element createNilElement(QName elementQName_, NamespacePrefixGenerator gen) {
    Element xmlElement = createElement(elementQName_, gen);
    Attribute xsiNilAttribute = createXsiNilAttribute(true);
    xmlElement.setAttribute(xsiNilAttribute);
    return xmlElement;
  }

  /**
   * Determines whether 'xsi:nil="true"' is present on the given element.
   *
   * @param xmlElement_
   *          the XML element
   * @return <c>true</c> if the given element contains the attribute 'xsi:nil="true"'; <c>false</c> otherwise.
   */
  public static boolean isXsiNil(Element xmlElement_) {
    String xsiNilValueText = getXsiNilAttributeValue(xmlElement_);
    // A missing, empty or whitespace value means not nil; any other value is passed to the boolean
    // converter.
    if (xsiNilValueText == null || xsiNilValueText.trim().length() == 0) {
      return false;
    } else {
      return XsdLexicalValueConverter.convertFromXsdLexicalBoolean(xsiNilValueText);
    }
  }

  /**
   * Gets the value of the 'xsi:nil' attribute on the given element.
   *
   * @param xmlElement_
   *          the XML element
   * @return the value of the 'xsi:nil' attribute on the given element, or <c>null</c> if the attribute doesn't exist
   */
  public static String getXsiNilAttributeValue(Element xmlElement_) {
    String xsiNilValueText = xmlElement_.getAttributeValue(W3C_XML_SCHEMA_INSTANCE_NIL_ATTRIBUTE_NAME, W3C_XML_SCHEMA_INSTANCE_NS);
    return xsiNilValueText;
  }

  /**
   * Creates an 'xsi:nil' attribute for the given element.
   *
   * @param isNil_
   *          whether or not the element should be nil
   * @return the 'xsi:nil' attribute with the given value
   */
  public static Attribute createXsiNilAttribute(boolean isNil_) {
    String isNilValueText = XsdLexicalValueConverter.convertToXsdLexicalBoolean(isNil_);
    Attribute xsiNilAttribute = new Attribute(W3C_XML_SCHEMA_INSTANCE_NIL_ATTRIBUTE_NAME, isNilValueText, W3C_XML_SCHEMA_INSTANCE_NS);
    return xsiNilAttribute;
  }

  /**
   * Gets the value of the 'xsi:type' attribute on the given element, as a QName.
   *
   * @param xmlElement_
   *          the XML element
   * @return the value of the 'xsi:type' attribute on the given element, as a QName, or <c>null</c> if the attribute doesn't
   *         exist
   * @throws IllegalArgumentException
   *           if the prefix of the type has no namespace in scope of the element
   */
  public static QName getXsiType(Element xmlElement_) {
    String xsiTypeValueText = getXsiTypeAttributeValue(xmlElement_);
    if (xsiTypeValueText == null || xsiTypeValueText.trim().length() == 0) {
      return null;
    }

    // Split the found type into its prefix and the actual type name
    String typePrefix = "";
    String typeName = xsiTypeValueText;
    int indexOfColon = xsiTypeValueText.indexOf(':');
    // The test is greater than zero, so a value starting with a colon, such as ":t", is kept whole
    // and looked up with the empty prefix. For "a:Text" the prefix is "a" and the name is "Text".
    if (indexOfColon > 0) {
      typePrefix = xsiTypeValueText.substring(0, indexOfColon);
      typeName = xsiTypeValueText.substring(indexOfColon + 1);
    }
    // The empty prefix resolves to the element's in-scope default namespace, so an unprefixed type
    // takes that namespace, or no namespace if none is declared.
    Namespace typeNamespace = xmlElement_.getNamespace(typePrefix);

    // A prefix without a namespace is treated as an error
    if (typeNamespace == null) {
      throw new IllegalArgumentException("Cannot find the namespace for the type specified within the xsi:type attribute: "
              + xsiTypeValueText + " (XML element: " + xmlElement_ + ")");
    }

    QName xsiTypeValue = new QName(typeNamespace.getURI(), typeName, typePrefix);
    return xsiTypeValue;
  }

  /**
   * Gets the value of the 'xsi:type' attribute on the given element, in a String format.
   *
   * @param xmlElement_
   *          the XML element
   * @return the value of the 'xsi:type' attribute on the given element, in a String format, or <c>null</c> if the attribute doesn't exist
   */
  public static String getXsiTypeAttributeValue(Element xmlElement_) {
    String xsiTypeValueText = xmlElement_.getAttributeValue(W3C_XML_SCHEMA_INSTANCE_TYPE_ATTRIBUTE_NAME, W3C_XML_SCHEMA_INSTANCE_NS);
    return xsiTypeValueText;
  }

  /**
   * Creates an 'xsi:type' attribute.
   *
   * @param xsiTypeValueText_
   *          the value of the 'xsi:type' attribute. The prefix must already have been defined in the document to which this attribute
   *          will be added (adding a namespace declaration to the attribute wouldn't work)!
   * @return the 'xsi:type' attribute with the given value
   */
  public static Attribute createXsiTypeAttribute(String xsiTypeValueText_) {
    Attribute xsiTypeAttribute = new Attribute(W3C_XML_SCHEMA_INSTANCE_TYPE_ATTRIBUTE_NAME, xsiTypeValueText_,
            W3C_XML_SCHEMA_INSTANCE_NS);
    return xsiTypeAttribute;
  }

  /**
   * Adds an 'xsi:type' attribute to an XML element, setting its value, and registering any needed namespace declarations.
   *
   * @param xmlElement_
   *          the XML element
   * @param type_
   *          the type to set inside the 'xsi:type' attribute
   * @param gen
   *          generates namespace prefixes.
   * @see #getXsiType(Element)
   */
  public static void addXsiTypeAttribute(Element xmlElement_, QName type_, NamespacePrefixGenerator gen) {
    // Determine the namespace of the type
    String typeName = type_.getLocalPart();
    String typeNamespaceUri = type_.getNamespaceURI();
    String typeNamespacePrefix = type_.getPrefix();
    Namespace typeNamespace;
    // A whitespace-only prefix counts as absent, so a generated or well-known prefix is used
    // instead.
    if (typeNamespacePrefix != null && typeNamespacePrefix.trim().length() > 0) {
      // Honour the namespace if it's been explicitly set
      typeNamespace = getNamespace(typeNamespacePrefix, typeNamespaceUri);
    } else {
      // Find an appropriate, well-structured prefix
      typeNamespace = getNamespaceWithPrefixOrNoNamespace(typeNamespaceUri, gen);
    }

    // Add the namespace definition to the element
    xmlElement_.addNamespaceDeclaration(typeNamespace);

    // Add the xsi:type attribute to the element
    Attribute xsiTypeAttribute = XmlJdomUtils.createXsiTypeAttribute(
            typeNamespace.getPrefix().length() > 0 ? typeNamespace.getPrefix() + ':' + typeName : typeName);
    xmlElement_.setAttribute(xsiTypeAttribute);
  }

  /**
   * Determines whether the given element is an XSD &lt;Schema&gt; element.
   *
   * @param xmlElement_
   *          the element
   * @return <c>true</c> if the element is a &lt;Schema&gt; element; <c>false</c> otherwise
   */
  public static boolean isXsdSchemaElement(Element xmlElement_) {
    return isXsdSchemaElement(xmlElement_.getName(), xmlElement_.getNamespaceURI());
  }

  /**
   * Determines whether the given element is an XSD &lt;Schema&gt; element.
   *
   * @param xmlElementQName_
   *          the element QName
   * @return <c>true</c> if the element is a &lt;Schema&gt; element; <c>false</c> otherwise
   */
  public static boolean isXsdSchemaElement(QName xmlElementQName_) {
    return isXsdSchemaElement(xmlElementQName_.getLocalPart(), xmlElementQName_.getNamespaceURI());
  }

  /**
   * Determines whether an element is an XSD &lt;Schema&gt; element.
   *
   * @param xmlElementName_
   *          the local part of the element name
   * @param xmlElementNamespaceUri_
   *          the namespace URI of the element
   * @return <c>true</c> if the element is a schema element; <c>false</c> otherwise
   */
  public static boolean isXsdSchemaElement(String xmlElementName_, String xmlElementNamespaceUri_) {
    // Only the local name "schema" in one of the schema-for-schema namespaces matches, so the
    // check is case sensitive.
    return "schema".equals(xmlElementName_) && XSDConstants.isSchemaForSchemaNamespace(xmlElementNamespaceUri_);
  }

  /**
   * Returns <c>true</c> if the given element has child elements; otherwise <c>false</c>.
   *
   * @param xmlElement_
   *          the XML element
   * @return <c>true</c> if the given element has one or more child elements (note however that if this method returns <c>false</c>,
   *         there might still be non-element children present); <c>false</c> otherwise
   */
  @SuppressWarnings("unchecked")
  public static boolean hasChildElements(Element xmlElement_) {
    // Only element children count, so an element that holds just text returns false.
    return xmlElement_.getChildren().size() > 0;
  }

  /**
   * Gets the next sibling of the given child element in the given parent element.
   *
   * @param parent_
   *          the parent element
   * @param child_
   *          the child element; may be null, in which case the first child is returned
   * @return the next sibling of the specified child element, or <c>null</c> if the given child element was the last one in the list, or
   *         if there are no children in the list
   * @throws IllegalArgumentException
   *           if the given child is not actually a child of the given parent
   */
  @SuppressWarnings("unchecked")
  public static Element getNextSibling(Element parent_, Element child_) {
    List children = parent_.getChildren();

    int nextSiblingIdx;
    if (child_ == null) {
      nextSiblingIdx = 0;
    } else {
      // indexOf gives -1 when the child is absent, which becomes 0 after the +1; that is how the
      // missing case is spotted.
      nextSiblingIdx = children.indexOf(child_) + 1;
      if (nextSiblingIdx == 0) {
        throw new IllegalArgumentException("Cannot return the next sibling XML element, because the given child element is not actually"
                + " a child of the given parent element. parent=" + parent_ + ", child=" + child_);
      }
    }
    int numChildren = children.size();
    // Asking after the last child, or asking for the first of a parent with no child elements,
    // yields null rather than an exception.
    if (nextSiblingIdx >= numChildren) {
      return null;
    }

    return (Element) children.get(nextSiblingIdx);
  }

  /**
   * Gets all children of the given element that come after the specified child.
   *
   * @param parent_
   *          the parent element
   * @param child_
   *          the child element after which to find other children, or <c>null</c> if the first child should be included in the result
   * @return a possibly empty array of children of the given parent that come after the specified child
   * @throws IllegalArgumentException
   *           if the given child is not actually a child of the given parent
   */
  @SuppressWarnings("unchecked")
  public static Element[] getAllChildrenAfter(Element parent_, Element child_) {
    List children = parent_.getChildren();

    int nextSiblingIdx;
    if (child_ == null) {
      nextSiblingIdx = 0;
    } else {
      nextSiblingIdx = children.indexOf(child_) + 1;
      if (nextSiblingIdx == 0) {
        throw new IllegalArgumentException("Cannot return the children XML elements, because the given child element is not actually"
                + " a child of the given parent element. parent=" + parent_ + ", child=" + child_);
      }
    }
    int numChildren = children.size();
    if (nextSiblingIdx >= numChildren) {
      return new Element[0];
    }

    // subList is a view of the parent's live child list, and is copied into a new array right away
    // so later changes to the parent don't affect the result.
    List childrenAfter = children.subList(nextSiblingIdx, numChildren);

    return (Element[]) childrenAfter.toArray(new Element[] {});
  }

  public static Element[] getChildren(Element parent, String targetElementName, String targetElementNamespace) {
    // A null namespace URI falls back to the JDOM lookup; the lookup matches children by local
    // name and namespace URI, not by prefix.
    Namespace targetNamespace = getNamespace(targetElementNamespace);
    @SuppressWarnings({ "rawtypes", "unchecked" })
    List childrenList = parent.getChildren(targetElementName, targetNamespace);
    return (Element[]) childrenList.toArray(new Element[] {});
  }

  /**
   * Worker method run for xpath evaluations over an XML region.
   *
   * @param doc the XML document
   * @param expression the XPath expression
   * @param prefix bound to the document's default namespace, if it has one.
   * @return the nodes matching the xpath (not sorted)
   * @throws JDOMException
   */
  public static List<Object> evaluateXPath(org.jdom2.Document doc, String expression, String prefix) throws JDOMException {
    Namespace xpathNs = Namespace.NO_NAMESPACE;
    String defaultNamespaceUri = getDefaultNamespaceUri(doc);
    Namespace rootNs = getParentNamespace(doc);

    // A default namespace wins over the root's prefixed namespace, and an all-whitespace URI
    // counts as none. For example, with root <a:r xmlns="u" xmlns:a="v"> and prefix "d", the
    // expression is compiled with d bound to "u".
    if (defaultNamespaceUri != null && !defaultNamespaceUri.trim().equals("")) {
      Namespace ns = getNamespace(prefix, defaultNamespaceUri);
      // change to default prefix if default
      xpathNs = ns;
    } else if (rootNs != null) {
      // else change to root prefix if root
      xpathNs = rootNs;
    }

    // Only one namespace is bound for the compile, so an expression can use that one prefix and no
    // others; Filters.fpassthrough keeps every node type in the result, which is why the result is
    // List<Object>.
    XPathExpression<Object> xpath = XPathFactory.instance().compile(expression, Filters.fpassthrough(), null, xpathNs);
    List<Object> xpathSelectedNodes = xpath.evaluate(doc);
    return xpathSelectedNodes;
  }

  /**
   * Evaluates the given XPath expression over the given XML document. This method may be used for XPaths that don't identify a fixed
   * number of elements in the XML.
   *
   * @param doc
   *          the XML data
   * @param expression
   *          an XPath expression
   * @param prefix
   *          if the document has a default namespace, this prefix is bound to it when searching for matching nodes
   * @return the subset of the XML input matching the given XPath, converted to strings
   * @throws JDOMException
   */
  public static List<String> evaluateXPathToStrings(org.jdom2.Document doc, String expression, String prefix)
          throws JDOMException {
    List<Object> xpathSelectedNodes = evaluateXPath(doc, expression, prefix);
    return convertXPathSelectedNodesToStrings(xpathSelectedNodes);
  }

  /**
   * Converts a list of XML nodes obtained via the evaluation of an XPath expression accross some XML data, to a list of Strings.
   * Text nodes become their trimmed text, elements their compact serialized XML, attributes their values, comments their text,
   * processing instructions their data, and anything else its <c>toString()</c> value.
   *
   * @param xpathSelectedNodes
   *          a List of Element, Attribute, and possibly other object types
   * @return a List of String values, one for each node, in order
   */
  public static List<String> convertXPathSelectedNodesToStrings(List<Object> xpathSelectedNodes) {
    List<String> results = new ArrayList<String>(xpathSelectedNodes.size());
    for (Object xpathSelectedNode : xpathSelectedNodes) {
      if (xpathSelectedNode instanceof Text) {
        // Text and CDATA nodes are returned trimmed, while comments and attribute values are
        // returned as they are.
        results.add(((Text) xpathSelectedNode).getTextTrim());
      } else if (xpathSelectedNode instanceof Element) {
        Element element = (Element) xpathSelectedNode;
        // An element is written out in compact format with its subtree, not just its text.
        results.add(serializeToString(element, XmlFormat.COMPACT));
      } else if (xpathSelectedNode instanceof Attribute) {
        results.add(((Attribute) xpathSelectedNode).getValue());
      } else if (xpathSelectedNode instanceof Comment) {
        results.add(((Comment) xpathSelectedNode).getText());
      } else if (xpathSelectedNode instanceof ProcessingInstruction) {
        results.add(((ProcessingInstruction) xpathSelectedNode).getData());
      } else {
        results.add(xpathSelectedNode.toString());
      }
    }
    return results;
  }

  /**
   * Helper method to resolve an expression like prefix:enumValue or just enumValue to just the enumValue.
   *
   * @param attr the attribute to check
   * @return the name of the local part of the xsi:type value
   */
  public static String getLocalPart(Attribute attr) {
    // split drops trailing empty strings, so "a:" gives ["a"] and returns "a"; for "x:y:z" only
    // "y" is returned, and an empty value returns "".
    String[] nsPrefixAndLocalPart = attr.getValue().split(":");
    return nsPrefixAndLocalPart[nsPrefixAndLocalPart.length == 1 ? 0 : 1];
  }
}
