package com.torneno.suiteapi.type;

import com.torneno.common.xml.XmlJdomUtils;
import com.torneno.core.expr.portable.PortableRecordTypeFacade;
import com.torneno.core.expr.portable.environment.EvaluationEnvironment;
import com.torneno.expr.server.ServerTypeProvider;
import com.torneno.ix.data.binders.datatype.DatatypeImportBinding;
import com.torneno.process.xmlconversion.TypedValueConverter;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.suiteapi.type.exceptions.InvalidTypeReferenceException;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.config.xsd.TypeJaxbClassResolver;
import com.torneno.type.handlers.TypeHandler;
import com.torneno.type.handlers.TypeHandlerFactory;
import com.torneno.type.util.DatatypeUtils;
import com.torneno.type.util.Datatypes;
import com.torneno.type.xmlconversion.XmlConversionContext;
import com.torneno.type.xmlconversion.XmlElementMetadata;
import com.torneno.type.xmlconversion.exceptions.ToXmlConversionException;
import com.torneno.util.JAXBDefaultNamespacePrefixMapper;
import com.torneno.util.Jaxb;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.sun.xml.bind.marshaller.DataWriter;
import com.sun.xml.bind.marshaller.XMLWriter;

import java.io.Writer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.xsd.util.XSDConstants;
import org.jdom2.Namespace;
import org.springframework.util.xml.DomUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Connects an abstract TypedValue to JAXB:
 * <ol>
 * <li>TvUnmarshaller and TvUnmarshallerCollection attach an XsiTypeWriter filter and an
 *     UnmarshallerListener, which together rebuild the TypedValue from its xsi:type and content.
 * <li>TvMarshaller and TvInstanceMarshaller attach a MarshallerListener, which fills the
 *     content and attributes of a TypedValue from its value, and write through a
 *     TypedValueContentHandler.
 * </ol>
 */
final class TypedValueJaxbBridge {
  private static final ServiceContext SC = ServiceLocator.getAdministratorServiceContext();
  private static final ExtendedTypeService ETS = ServerTypeProvider.getTypeService();

  private static final QName PREFIX_QNAME = new QName("http://www.appian.com/ae/types/2009", "prefix");
  private static final QName NAME_QNAME = new QName("http://www.appian.com/ae/types/2009", "name");

  private static class MarshallerListener extends Marshaller.Listener {
    private static final XmlElementMetadata ROOT_TMP = new XmlElementMetadata(new QName("tmp"), true);
    private static final Datatype VARIANT_DT = ETS.getType(AppianTypeLong.VARIANT);

    @Override
    public void beforeMarshal(Object source) {
      try {
        // Checked exceptions are wrapped because Marshaller.Listener.beforeMarshal cannot declare
        // them; runtime exceptions pass through unwrapped.
        beforeMarshal0(source);
      } catch (RuntimeException e) {
        throw e;
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }

    /**
     * Transforms parsed in memory data structure for TypedValue into the form required for JAXB
     *
     * @param source object being marshalled to xml
     */
    public void beforeMarshal0(Object source) throws InvalidTypeException, ToXmlConversionException {
      if (source == null) {
        return;
      }
      if (source.getClass() != TypedValue.class) {
        return;
      }
      TypedValue sourceTv = (TypedValue) source;
      List<Object> content = sourceTv.getContent();
      Map<QName, String> attributes = sourceTv.getAttributes();
      // A TypedValue that already has content or attributes is left as is, so the conversion below
      // runs only once per instance.
      if (!content.isEmpty() || !attributes.isEmpty()) {
        return;
      }
      Long sourceTvTypeId = sourceTv.getInstanceType();
      if (sourceTvTypeId == null) {
        return;
      }
      PortableRecordTypeFacade recordTypeFacade = EvaluationEnvironment.getRecordTypeFacade();
      // The value is always converted through the Variant handler so that the result carries its
      // own xsi:type and namespaces on a wrapper element.
      TypeHandler typeHandler = TypeHandlerFactory.getTypeHandler(VARIANT_DT.getId(), ETS);
      org.jdom2.Element[] jdom = typeHandler.convertToXml(sourceTv, VARIANT_DT.getId(), ROOT_TMP,
        new XmlConversionContext(ETS, recordTypeFacade, true));
      // A null or empty conversion leaves the TypedValue without content; only the first element
      // is used.
      if (jdom == null || jdom.length == 0) {
        return;
      }
      Element dom = XmlJdomUtils.serializeToElement(jdom[0]);
      // when targetType indicates primitive, we must employ a different serialization strategy since
      // we are "unwrapping" a value that handlers say have a wrapper.
      Datatype targetType = ETS.getType(sourceTvTypeId);
      if (Datatypes.isXsdSimpleType(targetType, ETS) || DatatypeUtils.isXsdComplexTypeWithSimpleContent(targetType)) {
        // Simple content becomes a single String, which is the shape afterUnmarshal0 reads back as
        // text.
        content.add(dom.getTextContent());
      } else {
        content.addAll(DomUtils.getChildElements(dom));
      }
      // Add namespaces
      List<Namespace> namespaces = jdom[0].getAdditionalNamespaces();
      for (Namespace namespace : namespaces) {
        // The namespace is kept as an attribute whose name holds the "{uri}prefix" form, which
        // TypedValueContentHandler later recognizes as a tunneled declaration and turns back into
        // an xmlns binding.
        attributes.put(new QName(new QName(namespace.getURI(), namespace.getPrefix()).toString(), namespace.getPrefix()), namespace.getURI());
      }
      // Add attributes
      List<org.jdom2.Attribute> jdomAttrs = jdom[0].getAttributes();
      for (org.jdom2.Attribute attr : jdomAttrs) {
        attributes.put(new QName(attr.getNamespaceURI(), attr.getName()), attr.getValue());
      }
    }
  }

  private static class TypedValueContentHandler implements ContentHandler {
    private final BiMap<String, String> namespacePrefixMap = HashBiMap.create();
    private final Map<String, String> oldPrefixToNewPrefix = new HashMap<String, String>();
    private final Set<String> toBeRemoved = new HashSet<String>();
    private final ContentHandler contentHandler;

    public TypedValueContentHandler(Writer writer, boolean prettyFormat) {
      if (prettyFormat) {
        DataWriter indentationWriter = new DataWriter(writer, "UTF-8");
        indentationWriter.setIndentStep("  ");
        this.contentHandler = indentationWriter;
      } else {
        this.contentHandler = new XMLWriter(writer, "UTF-8");
      }
    }

    public TypedValueContentHandler(ContentHandler contentHandler) {
      this.contentHandler = contentHandler;
    }

    /**
     * If tunneled prefix-namespace-uri declaration is found, returns it as a QName with prefix
     * as local-part and namespace-uri as namespace. For example:
     *
     * <pre>
     * xmlns:__t__="http://ws.apache.org/axis2"
     * </pre>
     *
     * is represented as {@code {http://ws.apache.org/axis2}__t__}.
     */
    private QName getTunneledXmlnsDeclaration(String uri) {
      // Only a value starting with '{' is parsed as a tunneled declaration; an empty or null URI
      // also reaches QName.valueOf and any exception from it means "not tunneled".
      if (uri == null || uri.length() == 0 || uri.charAt(0) == '{') {
        try {
          return QName.valueOf(uri);
        } catch (Exception e) {
          // not a tunneled declaration
          return null;
        }
      }
      return null;
    }

    @Override
    public void setDocumentLocator(Locator locator) {
      contentHandler.setDocumentLocator(locator);
    }

    @Override
    public void startDocument() throws SAXException {
      contentHandler.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
      contentHandler.endDocument();
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
      QName tunneledXmlns = getTunneledXmlnsDeclaration(uri);
      String newPrefix;
      if (tunneledXmlns == null) {
        newPrefix = prefix;
      } else {
        // Mark the tunneled xmlns attributes for removal.
        toBeRemoved.add("xmlns:" + prefix);
        // The second entry, built from the tunneled prefix and local part, is also dropped from
        // later elements' attributes in startElement.
        toBeRemoved.add(prefix + ":" + tunneledXmlns.getLocalPart());

        // The tunneled declaration is forwarded under its own namespace and prefix, so the outer
        // prefix is replaced by the one carried inside the braces.
        uri = tunneledXmlns.getNamespaceURI();
        newPrefix = tunneledXmlns.getLocalPart();
      }

      // Output the same namespace/prefix mapping only once, so the generated XML doesn't
      // contain repeated xmlns attributes.
      if (!namespacePrefixMap.containsKey(uri) || !uri.equals(namespacePrefixMap.inverse().get(newPrefix))) {
        oldPrefixToNewPrefix.put(prefix, newPrefix);
        namespacePrefixMap.put(uri, newPrefix);
        contentHandler.startPrefixMapping(newPrefix, uri);
      }
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
      // Removes the binding by the renamed prefix, so a later startPrefixMapping for the same URI
      // is written out again.
      namespacePrefixMap.inverse().remove(oldPrefixToNewPrefix.get(prefix));
      contentHandler.endPrefixMapping(prefix);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
      // Attributes are rewritten only after a tunneled declaration has been seen; until then they
      // pass through unchanged.
      if (!toBeRemoved.isEmpty()) {
        AttributesImpl newAtts = new AttributesImpl(atts);
        for (int i = 0; i < newAtts.getLength(); ++i) {
          // Beyond the marked tunneled attributes, every attribute in the xmlns namespace and the
          // Variant xsi:type added for the wrapper are dropped.
          if (toBeRemoved.contains(newAtts.getQName(i)) || XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(newAtts.getURI(i))
            || isJaxbOriginalXsiType(newAtts, i))
          {
            // The index is stepped back because removeAttribute shifts the following attributes
            // down by one.
            newAtts.removeAttribute(i--);
          }
        }
        atts = newAtts;
      }
      contentHandler.startElement(uri, localName, qName, atts);
    }

    private boolean isJaxbOriginalXsiType(Attributes atts, int idx) {
      boolean isXsiType = "http://www.w3.org/2001/XMLSchema-instance".equals(atts.getURI(idx)) && "type".equals(atts.getLocalName(idx));
      if (!isXsiType) {
        return false;
      }

      String attrValue = atts.getValue(idx);
      int prefixNsSeparator = attrValue.indexOf(':');
      if (prefixNsSeparator == -1) {
        // An unprefixed xsi:type counts only when its value is exactly "Variant".
        return "Variant".equals(attrValue);
      }
      String prefix = attrValue.substring(0, prefixNsSeparator);
      // A prefixed xsi:type counts only if its prefix is currently mapped to the appian namespace
      // and its local part is "Variant".
      return "http://www.appian.com/ae/types/2009".equals(namespacePrefixMap.inverse().get(prefix))
        && "Variant".equals(attrValue.substring(prefixNsSeparator + 1));
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
      contentHandler.endElement(uri, localName, qName);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
      contentHandler.characters(ch, start, length);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
      contentHandler.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
      contentHandler.processingInstruction(target, data);
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
      contentHandler.skippedEntity(name);
    }
  }

  /**
   * Custom XMLFilter that sits between the XML source and the unmarshaller.
   *
   * For every element with an xsi:type attribute it records the type (as a namespace-qualified
   * name), the prefixes bound to the type's namespace and the element's name as attributes in
   * the appian namespace, and moves xsi:nil into the appian namespace. List types
   * (e.g. Text?list) lose their xsi:type attribute.
   *
   * Used together with {@link UnmarshallerListener}, which reads these attributes to rebuild
   * the TypedValue.
   */
  private static class XsiTypeWriter extends XMLFilterImpl {

    private final Map<String, Set<String>> namespacePrefixMap = new HashMap<String, Set<String>>();

    private final Map<String, String> prefixNamesaceMap = new HashMap<String, String>();

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
      Set<String> prefixSet = namespacePrefixMap.get(uri);
      if (prefixSet == null) {
        prefixSet = new HashSet<String>();
        namespacePrefixMap.put(uri, prefixSet);
      }
      prefixSet.add(prefix);
      prefixNamesaceMap.put(prefix, uri);
      super.startPrefixMapping(prefix, uri);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
      int idx = atts.getIndex("http://www.w3.org/2001/XMLSchema-instance", "type");
      if (idx != -1) {
        String xsiTypeValue = atts.getValue(idx);
        // set up appian namespace prefix if not set. This is needed since we
        // need the appian ns for our explicit attributes type, prefix, name
        if (!namespacePrefixMap.containsKey("http://www.appian.com/ae/types/2009")) {
          String prefix = JAXBDefaultNamespacePrefixMapper.getPreferredPrefix("http://www.appian.com/ae/types/2009");
          startPrefixMapping(prefix, "http://www.appian.com/ae/types/2009");
          endPrefixMapping(prefix);
        }

        // for created attributes, we need the prefix of our namespace
        AttributesImpl newAtts = new AttributesImpl(atts);
        // A value such as "tns:Text" gives prefix "tns" and local part "Text"; an unprefixed value
        // uses the default prefix "".
        String[] nsPrefixAndLocalPart = xsiTypeValue.split(":");
        String nsPrefix = nsPrefixAndLocalPart.length == 1 ? "" : nsPrefixAndLocalPart[0];
        String localPart = nsPrefixAndLocalPart[nsPrefixAndLocalPart.length == 1 ? 0 : 1];
        // An unbound prefix fails the parse rather than producing a type with no namespace.
        String xsiTypeNsUri = prefixNamesaceMap.get(nsPrefix);
        if (xsiTypeNsUri == null)
          throw new SAXException(String.format("Prefix \"%s\" in element \"%s\" is not bound to a namespace.", nsPrefix, qName));

        // Look for and erase attributes for list types (e.g. Text?list).
        if (localPart.contains("?list")) {
          newAtts.removeAttribute(idx);
        }

        String xsiType = new QName(xsiTypeNsUri, localPart).toString();
        String aName = new QName(uri, localName).toString();
        // just pick any prefix for appian ns
        String aPrefix = namespacePrefixMap.get("http://www.appian.com/ae/types/2009").iterator().next();
        Set<String> prefixSet = namespacePrefixMap.get(xsiTypeNsUri);
        newAtts.addAttribute(
          TypeJaxbClassResolver.TYPE_QNAME.getNamespaceURI(),
          TypeJaxbClassResolver.TYPE_QNAME.getLocalPart(),
          aPrefix + ":" + TypeJaxbClassResolver.TYPE_QNAME.getLocalPart(),
          "CDATA",
          xsiType);
        newAtts.addAttribute(
          PREFIX_QNAME.getNamespaceURI(),
          PREFIX_QNAME.getLocalPart(),
          aPrefix + ":" + PREFIX_QNAME.getLocalPart(),
          "NMTOKENS",
          Joiner.on(' ').join(prefixSet));
        newAtts.addAttribute(
          NAME_QNAME.getNamespaceURI(),
          NAME_QNAME.getLocalPart(),
          aPrefix + ":" + NAME_QNAME.getLocalPart(),
          "CDATA",
          aName);

        // move the xsi:nil attribute into the appian namespace
        int nilIdx = newAtts.getIndex("http://www.w3.org/2001/XMLSchema-instance", "nil");
        if (nilIdx != -1) {
          String nilAttributeValue = newAtts.getValue(nilIdx);
          newAtts.removeAttribute(nilIdx);
          newAtts.addAttribute(
            TypeJaxbClassResolver.NIL_QNAME.getNamespaceURI(),
            TypeJaxbClassResolver.NIL_QNAME.getLocalPart(),
            aPrefix + ":" + TypeJaxbClassResolver.NIL_QNAME.getLocalPart(),
            "CDATA",
            nilAttributeValue);
        }

        atts = newAtts;
      }
      super.startElement(uri, localName, qName, atts);
    }

    @Override
    public void endDocument() throws SAXException {
      super.endDocument();
      // The prefix sets are cleared so a reused filter starts the next document empty;
      // prefixNamesaceMap is kept.
      namespacePrefixMap.clear();
    }
  }

  /**
   * An unmarshaller listener that rebuilds each unmarshalled TypedValue: from the attributes
   * recorded by {@link XsiTypeWriter} and the unmarshalled content it recreates the element as
   * DOM, with its xsi:type, and converts it into the TypedValue's type and value.
   */
  private static class UnmarshallerListener extends Unmarshaller.Listener {
    private static final javax.xml.namespace.QName VALUE_QNAME = new javax.xml.namespace.QName("value");
    private static final javax.xml.namespace.QName DICTIONARY_QNAME = new javax.xml.namespace.QName("http://www.appian.com/ae/types/2009", "Dictionary");
    private static final DatatypeImportBinding DATATYPE_BINDING = new DatatypeImportBinding(ETS);

    @Override
    public void afterUnmarshal(Object target, Object parent) {
      try {
        // Checked exceptions are wrapped because Unmarshaller.Listener.afterUnmarshal cannot
        // declare them.
        afterUnmarshal0(target, parent);
      } catch (RuntimeException e) {
        throw e;
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }

    /**
     * Sets the instance type and value of an unmarshalled TypedValue from its content and
     * the attributes recorded while unmarshalling.
     *
     * @param target object being populated by unmarshaller
     * @param parent the parent object; if it is a JAXBElement its name is used as the element name
     * @throws ParserConfigurationException 
     */
    public void afterUnmarshal0(Object target, Object parent) throws ParserConfigurationException {
      if (target == null) {
        return;
      }
      if (target.getClass() != TypedValue.class) {
        return;
      }
      TypedValue targetTv = (TypedValue) target;
      List<Object> content = targetTv.getContent();
      Map<QName, String> attributes = targetTv.getAttributes();

      // Compute values for xmlElement:xsdType:value
      javax.xml.namespace.QName xmlType; // : xsdType
      String[] xsiTypePrefixes;
      String nsUriQNameStr = attributes.get(TypeJaxbClassResolver.TYPE_QNAME);
      // When XsiTypeWriter recorded a type, the prefix attribute was written with it, so prefixes
      // is expected to be non-null here.
      if (nsUriQNameStr != null) {
        xmlType = javax.xml.namespace.QName.valueOf(nsUriQNameStr);
        String prefixes = attributes.get(PREFIX_QNAME);
        xsiTypePrefixes = prefixes.split(" ");
      } else {
        // An element without xsi:type is read as Dictionary, and no type information is written on
        // the rebuilt root.
        xmlType = DICTIONARY_QNAME;
        xsiTypePrefixes = new String[] { "__t__" };
      }

      javax.xml.namespace.QName xmlName; // xmlElement :
      if (parent instanceof JAXBElement) {
        xmlName = ((JAXBElement<?>) parent).getName();
      } else {
        String xmlNameStr = attributes.get(NAME_QNAME);
        // The name comes from the enclosing JAXBElement if there is one, otherwise from the
        // recorded name attribute, and falls back to "value".
        xmlName = xmlNameStr == null ? VALUE_QNAME : javax.xml.namespace.QName.valueOf(xmlNameStr);
      }

      // The recorded bookkeeping attributes are removed so they are not copied onto the root
      // below.
      attributes.remove(NAME_QNAME);
      attributes.remove(TypeJaxbClassResolver.TYPE_QNAME);
      attributes.remove(PREFIX_QNAME);

      DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactoryHolder.documentBuilderFactory;
      DocumentBuilder domBuilder = documentBuilderFactory.newDocumentBuilder();
      Document doc = domBuilder.newDocument();

      final Element root;
      // A qualified root element is created with the "__a__" prefix.
      if (Strings.isNullOrEmpty(xmlName.getNamespaceURI())) {
        root = doc.createElement(xmlName.getLocalPart());
      }
      else {
        root = doc.createElementNS(xmlName.getNamespaceURI(), "__a__:" + xmlName.getLocalPart());
      }

      // restore xsi:nil, captured earlier by XsiTypeWriter
      String xsi = JAXBDefaultNamespacePrefixMapper.getPreferredPrefix("http://www.w3.org/2001/XMLSchema-instance");
      String xsiNil = attributes.get(TypeJaxbClassResolver.NIL_QNAME);
      if (xsiNil != null) {
        root.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", xsi + ":nil", xsiNil);
        attributes.remove(TypeJaxbClassResolver.NIL_QNAME);
      }

      if (DICTIONARY_QNAME.equals(xmlType)) {
        // don't apply any type information
      } else {
        root.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:" + xsi, "http://www.w3.org/2001/XMLSchema-instance");
        if (XSDConstants.isSchemaForSchemaNamespace(xmlType.getNamespaceURI())) {
          String xsd = JAXBDefaultNamespacePrefixMapper.getPreferredPrefix("http://www.w3.org/2001/XMLSchema");
          root.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", xsi + ":type", xsd + ":" + xmlType.getLocalPart());
        } else {
          // Each recorded prefix is bound to the type namespace; xsi:type is overwritten on each
          // pass, so the last prefix wins, but every binding stays so content that uses any of
          // them still resolves.
          for (String xsiTypePrefix : xsiTypePrefixes) {
            // bind each recorded prefix to the type's namespace and use it in xsi:type
            root.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:" + xsiTypePrefix, xmlType.getNamespaceURI());
            root.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", xsi + ":type", xsiTypePrefix + ":" + xmlType.getLocalPart());
          }
        }

        // copy the remaining attributes onto the root element
        Set<Map.Entry<QName, String>> entrySet = attributes.entrySet();
        for (Map.Entry<QName , String> entry : entrySet) {
          QName key = entry.getKey();
          String nsUri = key.getNamespaceURI();
          if (nsUri.isEmpty()) {
            root.setAttributeNS(nsUri, key.getLocalPart(), entry.getValue());
          } else {
            // The prefix is looked up on the root, so only namespaces already declared on it (xsi
            // and the type prefixes) give a bound prefix.
            root.setAttributeNS(nsUri, root.lookupPrefix(nsUri) + ":" + key.getLocalPart(), entry.getValue());
          }
        }
      }

      /*
       * Content is represented in one of two ways:
       *
       * Case 1: if content has a single string, then we take the string as the
       * text value of the node.
       *
       * Case 2: otherwise the element nodes in the content are imported as
       * children, without their xmlns declarations for the xsi prefix and the
       * xsi:type prefixes.
       */
      if (content.size() == 1 && content.get(0) instanceof String) {
        root.setTextContent((String) content.get(0));
      } else {
        for (Object o : content) {
          if (o instanceof Element) {
            Element e = (Element) o;
            NamedNodeMap atts = e.getAttributes();
            // The xsi and type-prefix declarations are removed from each child because the root
            // already declares them.
            e.removeAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, xsi);
            for (String xsiTypePrefix : xsiTypePrefixes) {
              Attr attrNode = (Attr) atts.getNamedItemNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, xsiTypePrefix);
              if (attrNode != null) {
                e.removeAttributeNode(attrNode);
              }
            }
            root.appendChild(doc.importNode(e, true));
          }
        }
      }

      // Convert the doc to TypedValue
      Datatype datatype = TypedValueConverter.getLatestDatatypeByQName(ETS, xmlType);
      // An xsi:type that names no known datatype fails with the type's QName as the cause.
      if (datatype == null) {
        throw new IllegalArgumentException(new InvalidTypeReferenceException(xmlType));
      }
      TypedValue tv = TypedValueConverter.toTypedValue(root, datatype, DATATYPE_BINDING);

      // Now copy the tv to our targetTv, which is what we return from this overall unmarshal
      targetTv.setInstanceType(tv.getInstanceType());
      targetTv.setValue(tv.getValue());
    }
  }

  private static final class DocumentBuilderFactoryHolder {

    /**
     * One factory is shared, created lazily when the holder class is first used.
     */
    private static final DocumentBuilderFactory documentBuilderFactory;
    static {
        documentBuilderFactory = DocumentBuilderFactory.newInstance();
    }
  }

  /**
   * Jaxb.Unmarshaller variant which automatically attaches the UnmarshallerListener and the XsiTypeWriter.
   */
  static class TvUnmarshaller<T> extends Jaxb.Unmarshaller<T> {
    public TvUnmarshaller(JAXBContext jaxbContext, Class<T> targetType) {
      super(jaxbContext, targetType);
      listener(new UnmarshallerListener()).filter(new XsiTypeWriter());
    }
  }

  static class TvUnmarshallerCollection extends Jaxb.UnmarshallerCollection {
    public TvUnmarshallerCollection(JAXBContext jaxbContext) {
      super(jaxbContext);
      listener(new UnmarshallerListener()).filter(new XsiTypeWriter());
    }
  }

  /**
   * Jaxb.InstanceMarshaller variant which automatically attaches the MarshallerListener.
   */
  static class TvInstanceMarshaller extends Jaxb.InstanceMarshaller {
    public TvInstanceMarshaller(JAXBContext jaxbContext, Object jaxbElement) {
      super(jaxbContext, jaxbElement);
      // Declaring the xsi namespace up front lets the xsi:type attributes written for nested
      // values reuse a single root declaration.
      listener(new MarshallerListener()).preDeclaredNamespaceUris(new String[] { "http://www.w3.org/2001/XMLSchema-instance" });
    }
    public void toWriter(Writer writer) {
      // Output always goes through TypedValueContentHandler so tunneled namespace attributes are
      // turned back into xmlns declarations.
      super.toContentHandler(new TypedValueContentHandler(writer, isPrettyFormat()));
    }

    @Override
    public void toContentHandler(ContentHandler contentHandler) {
      super.toContentHandler(new TypedValueContentHandler(contentHandler));
    }
  }

  static class TvMarshaller extends Jaxb.Marshaller {
    public TvMarshaller(JAXBContext jaxbContext) {
      super(jaxbContext);
      listener(new MarshallerListener()).preDeclaredNamespaceUris(new String[] { "http://www.w3.org/2001/XMLSchema-instance" });
    }
    public void toWriter(Object jaxbElement, Writer writer) {
      super.toContentHandler(jaxbElement, new TypedValueContentHandler(writer, isPrettyFormat()));
    }

    @Override
    public void toContentHandler(Object jaxbElement, ContentHandler contentHandler) {
      super.toContentHandler(jaxbElement, new TypedValueContentHandler(contentHandler));
    }
  }
}
