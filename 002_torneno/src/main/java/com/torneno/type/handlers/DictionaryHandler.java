/*
 * Converts dictionary values, which are maps from string-valued TypedValue keys to TypedValue
 * values, between JDOM XML and their internal form, and renders them as display text and
 * expression text. On import, convertFromXml reads the first root element's children. It takes
 * each key from the child's name, or from the key attribute of an entry element, and hands the
 * child itself to the variant handler. User attributes on the root are folded into a nested
 * dictionary under "@attributes". convertToXml reverses this: it writes "@attributes" back as root
 * attributes, and record-proxy keys go through the context's storage-key map. The display and
 * expression methods accept either a Map or a three-element array of keys, key types and values.
 */
package com.torneno.type.handlers;

import com.torneno.common.ArrayUtil;
import com.torneno.common.xml.XmlFormat;
import com.torneno.common.xml.XmlJdomUtils;
import com.torneno.core.data.RecordMapKeyData;
import com.torneno.core.expr.portable.RecordProxyDatatypeUtils;
import com.torneno.core.expr.portable.Type;
import com.torneno.ix.data.binders.datatype.DatatypeImportBinding;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.XMLChar;
import com.torneno.type.xmlconversion.XmlConversionContext;
import com.torneno.type.xmlconversion.XmlElementMetadata;
import com.torneno.type.xmlconversion.exceptions.FromXmlConversionException;
import com.torneno.type.xmlconversion.exceptions.ToXmlConversionException;
import com.torneno.util.JAXBDefaultNamespacePrefixMapper;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;
import org.jdom2.Attribute;
import org.jdom2.Element;
import org.jdom2.Namespace;

final class DictionaryHandler extends TypeHandler {

  private static final Logger LOG = Logger.getLogger(DictionaryHandler.class);
  /**
   * Matches each run of characters other than word characters, hyphen and period, so that
   * getSanitizedRecordTypeName can delete them from a record type name.
   */
  private static final Pattern invalidXmlElementCharPattern = Pattern.compile("[^\\w\\-\\.]+");
  /**
   * Tested against the first character of the sanitized name; a match makes
   * getSanitizedRecordTypeName prefix "_", because a name cannot start with a digit, hyphen or
   * period.
   */
  private static final Pattern invalidXmlElementFirstCharPattern = Pattern.compile("[^A-Za-z_]");
  /**
   * Element used when a key cannot be an element name; the key then travels in the "key"
   * attribute, both on import and on export.
   */
  private static final QName ENTRY_QNAME = new QName("http://www.appian.com/ae/types/2009", "entry");

  /**
   * These delimiters are shared by the display and expression renderers, so display output looks
   * like {a=1, b=2}.
   */
  private static final String LIST_BEGIN = "{";
  private static final String LIST_SEPARATOR = ", ";
  private static final String LIST_END = "}";

  /**
   * Separates key from value in display text; MAPPING_EXPRESSION plays the same role in expression
   * text.
   */
  private static final String MAPPING = "=";
  private static final String MAPPING_EXPRESSION = ":";

  private static final String NULL = "null";

  private static final String ATTRIBUTE_KEY = "key";

  //<ac:dictionary xmlns="http://www.w3.org/2001/XMLSchema" xmlns:ac="http://www.appian.com/ae/types/2009">
  // <ac:entry key="foo">
  //  <value xsi:type="xs:string">bar</value>
  // </ac:entry>
  //</ac:dictionary>
  @Override
  public Object convertFromXml(Element[] xmlValue, Datatype targetDt, DatatypeImportBinding datatypeBinding)
      throws FromXmlConversionException {
    // The method returns one of four things. With no elements it returns the type's null value.
    // With xsi:nil and no user attributes it also returns the null value. With neither child
    // elements nor user attributes it returns the default value. Otherwise it returns a
    // LinkedHashMap, so entries keep document order. Only xmlValue[0] is read.
    try {
      Long targetDtId = targetDt.getId();
      boolean isDebugEnabled = LOG.isDebugEnabled();
      if (isDebugEnabled) {
        LOG.debug("Type " + targetDtId + ": converting from XML: " + ArrayUtils.toString(xmlValue));
      }

      if (ArrayUtils.isEmpty(xmlValue)) {
        Object value = targetDt.getNull().getValue();
        if (LOG.isDebugEnabled()) {
          LOG.debug("Type " + targetDtId + ": since there is no XML element, returning the target datatype's null value: " + value);
        }
        return value;
      }

      Element dictRootElement = xmlValue[0];
      TypeService typeService = datatypeBinding.getTypeService();

      // Deal with case that the dictionary itself is missing or empty.
      // Note that if xsi:nil is set to TRUE, this element could have attributes but no content.
      // If xsi:nil is NOT set to TRUE, this element would generally have content but we'll also check for attributes.
      List<Attribute> attributes = getUserAttributes(dictRootElement.getAttributes());
      // A nil root that still carries user attributes falls through to the map build, so its
      // attributes survive as "@attributes".
      if (XmlJdomUtils.isXsiNil(dictRootElement) && attributes.isEmpty()) {
        Object value = targetDt.getNull().getValue();
        if (isDebugEnabled) {
          LOG.debug("Type " + targetDtId + ": since xsi:nil=\"true\", returning the target datatype's null value: " + value);
        }
        return value;
      }
      
      // For example, an empty <d/> gives the default value, while <d id="7"/> gives a dictionary
      // holding only "@attributes".
      if (!XmlJdomUtils.hasChildElements(dictRootElement) && attributes.isEmpty()) {
        Object value = targetDt.getDefault().getValue();
        if (isDebugEnabled) {
          LOG.debug("Type " + targetDtId + ": since the XML element is empty, returning the target datatype's default value: " + value);
        }
        return value;
      }
        
      List<Element> elements = dictRootElement.getChildren();
      Map<TypedValue, TypedValue> dict = new LinkedHashMap<TypedValue, TypedValue>(elements.size());

      VariantHandler vh = (VariantHandler) TypeHandlerFactory.getTypeHandler(AppianTypeLong.VARIANT, typeService);
      Datatype variant = typeService.getType(AppianTypeLong.VARIANT);
      
      for (Element e : elements) {
        String key;
        // The element counts as an entry only when both its namespace and its local name match.
        // The key attribute is removed from the input element itself, so the element passed on to
        // the variant handler no longer carries it.
        if (ENTRY_QNAME.getNamespaceURI().equals(e.getNamespaceURI()) && ENTRY_QNAME.getLocalPart().equals(e.getName())) {
          key = e.getAttributeValue(ATTRIBUTE_KEY);
          e.removeAttribute(ATTRIBUTE_KEY);
        } else {
          // Any other child uses its local name as the key, so <foo>bar</foo> yields the key
          // "foo".
          key = e.getName();
        }

        // A child with no usable key is logged and skipped rather than failing the whole
        // conversion.
        if (Strings.isNullOrEmpty(key)) {
            LOG.error("No attribute \"key\" found in XML element: " + XmlJdomUtils.serializeToString(e, XmlFormat.PRETTY));
            continue;
        }

        // The child element is converted as a variant, so the value keeps its own type; a null
        // result drops the entry.
        TypedValue val = (TypedValue)vh.convertFromXml(new Element[] {e}, variant, datatypeBinding);
        if (val == null) {
            continue;
        }
        // If two children share a key, the later value replaces the earlier one, and the entry
        // keeps the position of the first.
        dict.put(new TypedValue(AppianTypeLong.STRING, key), val);
      }
      
      // Output the root element's attributes as a nested dictionary with a key of <@attributes>
      if (!attributes.isEmpty()) {
        Map<TypedValue, TypedValue> m = new LinkedHashMap<TypedValue, TypedValue>(elements.size());
        TypedValue val = new TypedValue(AppianTypeLong.DICTIONARY, m);
        for (Attribute attr : attributes) {
          m.put(new TypedValue(AppianTypeLong.STRING, attr.getName()), new TypedValue(AppianTypeLong.STRING, attr.getValue()));
        }
        // This entry is put last, after the child entries, so an entry child whose key attribute
        // is "@attributes" would be replaced here.
        dict.put(new TypedValue(AppianTypeLong.STRING, "@attributes"), val);
      }

      if (LOG.isDebugEnabled()) {
        LOG.debug("Type " + targetDtId + ": done converting to internal value: " + ToStringBuilder.reflectionToString(dict));
      }
      return dict;
    }

    catch (FromXmlConversionException e) {
      // This exception is rethrown as it is, so the catch below does not wrap it a second time;
      // every other exception is wrapped with the target type and the input.
      throw e;
    }

    catch (Exception e) {
      throw new FromXmlConversionException(targetDt, xmlValue, e);
    }
  }

  // Filter out XMLNS declarations and Appian-special attributes.
  private List<Attribute> getUserAttributes(final List<Attribute> attributes) {
    // Keeps only attributes outside the xmlns, XML Schema instance and entry namespaces. For
    // example, xsi:nil and namespace declarations are dropped and id="7" is kept. A null list
    // becomes an empty list, and an empty list is returned as the same instance.
    if (attributes == null) return Collections.emptyList();
    if (attributes.isEmpty()) return attributes;

    List<Attribute> userAttributes = new ArrayList<Attribute>();
    for (final Attribute attribute : attributes) {
      if (!"http://www.w3.org/2000/xmlns/".equals(attribute.getNamespaceURI())
          && !"http://www.w3.org/2001/XMLSchema-instance".equals(attribute.getNamespaceURI())
          && !"http://www.appian.com/ae/types/2009".equals(attribute.getNamespaceURI())) {
        userAttributes.add(attribute);
      }
    }

    return userAttributes;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Element[] convertToXml(Object value, Long datatypeId, XmlElementMetadata targetXmlElement,
      XmlConversionContext xcc) throws ToXmlConversionException {
    // Returns no elements for a null map, and otherwise exactly one root element whose children
    // follow the map's iteration order.
    try {
      Map<TypedValue, TypedValue> dict = (Map<TypedValue, TypedValue>)value;
      TypeService ts = xcc.getTypeService();
      QName targetElementQName = targetXmlElement.getQName();

      if (dict == null) {
        return new Element[0];
      }

      int size = dict.size();

      Type targetType = Type.getType(datatypeId);
      Map<String, RecordMapKeyData> storageKeyToRecordMapKeyMap = null;
      boolean isRecordProxyDatatype = RecordProxyDatatypeUtils.isRecordProxyDatatype(targetType);
      // For record-proxy types, a target element named after the record type uuid is renamed. The
      // new name is the sanitized record type name, in a namespace built from that uuid.
      if (isRecordProxyDatatype) {
        String recordTypeUuid = targetType.getQName().getLocalPart();
        String recordTypeName = targetType.getTypeName();
        if (recordTypeUuid.equals(targetElementQName.getLocalPart())) {  
          // This will generate a namespace decl if needed.
          targetElementQName = new QName("urn:com:appian:recordtype:datatype:" + recordTypeUuid, getSanitizedRecordTypeName(recordTypeName));
        }
        // The map is read only in the record-proxy branch below, where each stored key is turned
        // into a display key and a field type.
        storageKeyToRecordMapKeyMap = xcc.getStorageKeyToRecordMapKeyMap(datatypeId);
      }

      // Generate the XML.  
      Element dictRootElement = XmlJdomUtils.createElement(targetElementQName, xcc.getGen());

      // Add the xsd, xsi, and ac namespaces to the root of the dictionary.  
      // This is done since <ac:entry key="foo">...
      addNamespaceDeclarationIfMissing(dictRootElement, 
          XMLConstants.W3C_XML_SCHEMA_NS_URI,
          XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI,
          ENTRY_QNAME.getNamespaceURI());

      VariantHandler vh = (VariantHandler) TypeHandlerFactory.getTypeHandler(AppianTypeLong.VARIANT, ts);

      List<Element> elements = new ArrayList<Element>(size);

      for (Map.Entry<TypedValue, TypedValue> entry : dict.entrySet()) {
        TypedValue ktv = entry.getKey();
        // Key values must be Strings. A non-String key fails this cast, and a null key throws
        // IllegalArgumentException; both end up wrapped in ToXmlConversionException.
        String k = (String) ktv.getValue();
        if (k == null) {
          throw new IllegalArgumentException("Dictionary \"key\" cannot be NULL: " + value);
        }

        TypedValue v = entry.getValue();
        // Entries with a null value produce no child element.
        if (v == null) continue;

        // If this key is @attributes, it's special and the value is output as the attributes of the root element
        if ("@attributes".equals(k)) {
          // The value must be a map whose keys and values hold Strings. Each pair becomes an
          // unqualified root attribute, which mirrors how convertFromXml gathers them.
          Map<TypedValue, TypedValue> attributes = (Map)v.getValue();
          for (Map.Entry<TypedValue, TypedValue> attr : attributes.entrySet()) {
            // Add attributes to the root dictionary
            dictRootElement.setAttribute((String)attr.getKey().getValue(), (String)attr.getValue().getValue());
          }
          continue;
        }

        boolean isValidXmlName;
        Element[] convertToXml;
        if (isRecordProxyDatatype) {
          isValidXmlName = true;
          // Every key must be present in the storage-key map; an absent key makes getDisplayKey
          // throw, and that exception is wrapped like the others.
          RecordMapKeyData recordMapKey = storageKeyToRecordMapKeyMap.get(k);
          k = recordMapKey.getDisplayKey();
          QName fieldQName = new QName(k);

          Long fieldDtId = recordMapKey.getType().getTypeId();
          // A variant field receives the whole TypedValue so its runtime type is kept; any other
          // field receives the raw value and its own handler.
          Object fieldValue = fieldDtId.equals(AppianTypeLong.VARIANT) ? v : v.getValue();
          TypeHandler fieldTh = TypeHandlerFactory.getTypeHandler(fieldDtId);
          convertToXml = fieldTh.convertToXml(fieldValue, fieldDtId, new XmlElementMetadata(fieldQName, true), xcc);
        } else {
          // See if the key is invalid.  if it's invalid, then we'll output it in the "key" attribute and
          // use a normal element of:
          // <ac:entry key="invalid key">
          //   ... value ...
          // </ac:entry>
          isValidXmlName = XMLChar.isValidNCName(k);

          // For example, "name" becomes <name>, while "first name" is not an NCName because of the
          // space, so it becomes an entry element with key="first name".
          QName elementName = isValidXmlName ? new QName(k) : ENTRY_QNAME;
          convertToXml = vh.convertToXml(v, AppianTypeLong.VARIANT, new XmlElementMetadata(elementName, true), xcc);
        }

        // if we found it, set the key and add it as a piece of content
        if (convertToXml != null && convertToXml.length > 0) {
          // If the name wasn't valid for use as a normal element, we've specified "ac:entry" with a key attribute.
          if (!isValidXmlName) {
            // Only the first element returned by the handler is kept and tagged with the key.
            convertToXml[0].setAttribute(ATTRIBUTE_KEY, k);
          }

          // Add this element as a piece of content
          elements.add(convertToXml[0]);
        }
      }

      // Children are appended in one step after the loop, after any "@attributes" values were
      // already set on the root.
      dictRootElement.addContent(elements);

      return new Element[] { dictRootElement };
    }
    catch (ToXmlConversionException e) {
      throw e;
    }
    catch (Exception e) {
      throw new ToXmlConversionException(value, datatypeId, targetXmlElement, e);
    }
  }

  private String getSanitizedRecordTypeName(String recordTypeName) {
    // For example, "1 My-Rec!" becomes "1My-Rec" and then "_1My-Rec" because it starts with a
    // digit, while "!!!" sanitizes to an empty name and falls back to "Record".
    String sanitizedName = invalidXmlElementCharPattern.matcher(recordTypeName).replaceAll("");
    // Return generic name if everything was replaced, e.g. recordTypeName was all invalid chars.
    if ("".equals(sanitizedName)) {
      return "Record";
    }
    return invalidXmlElementFirstCharPattern.matcher(sanitizedName.substring(0, 1)).matches() ? "_" + sanitizedName : sanitizedName;
  }
  
  private void addNamespaceDeclarationIfMissing(Element element, String... nsUris) {
    // Each URI's preferred prefix is declared only when the element cannot already resolve that
    // prefix. A prefix that is already bound, even to another URI, is left as it is.
    for (String nsUri : nsUris) {
      Namespace ns = element.getNamespace(JAXBDefaultNamespacePrefixMapper.getPreferredPrefix(nsUri));
      if (ns == null) {
        element.addNamespaceDeclaration(Namespace.getNamespace(JAXBDefaultNamespacePrefixMapper.getPreferredPrefix(nsUri), nsUri));
      }
    }
  }

  private String getDisplayString(ServiceContext sc, Map map, String mapping, boolean uiOutput, boolean wrapInQuotes, boolean escapeXml) throws Exception {

    // Each key and each value is formatted by the handler for its own instance type through
    // getSafeDisplayString, and entries are joined in the map's iteration order.
    Set entries = map.entrySet();
    Iterator iter = entries.iterator();

    StringBuilder sb = new StringBuilder();
    sb.append(LIST_BEGIN);
    boolean first = true;

    while (iter.hasNext()) {
      // The separator goes before every entry except the first, so there is no trailing ", ".
      if (!first) {
        sb.append(LIST_SEPARATOR);
      }
      first = false;

      Map.Entry<TypedValue, TypedValue> entry = (Map.Entry) iter.next();

      // Append Key
      TypedValue key = entry.getKey();
      TypeHandler typeUtil = TypeHandlerFactory.getTypeHandler(key.getInstanceType());
      String keyString = typeUtil.getSafeDisplayString(sc, key.getInstanceType(), key.getValue(), uiOutput, wrapInQuotes,
          escapeXml);
      sb.append(keyString);

      sb.append(mapping);

      // Append Value
      TypedValue value = entry.getValue();
      typeUtil = TypeHandlerFactory.getTypeHandler(value.getInstanceType());
      String valueString = typeUtil.getSafeDisplayString(sc, value.getInstanceType(), value.getValue(), uiOutput, wrapInQuotes,
          escapeXml);
      sb.append(valueString);
    }

    sb.append(LIST_END);

    return sb.toString();
  }

  /**
   * Each key's expression text is wrapped in single quotes, while value text is appended unquoted,
   * giving output such as {'k':v}.
   */
  private String getExpressionText(Map map, String mapping) {
    Set keys = map.keySet();
    Iterator iter = keys.iterator();

    StringBuilder sb = new StringBuilder();
    sb.append(LIST_BEGIN);
    boolean first = true;

    while (iter.hasNext()) {
      if (!first)
        sb.append(LIST_SEPARATOR);
      first = false;
      Object keyObject = iter.next();

      // Append the Key:
      TypedValue key = (TypedValue) keyObject;
      String keyString = com.torneno.type.util.DatatypeUtils.toExpressionText(key.getInstanceType(), key.getValue());
      sb.append('\'');
      sb.append(keyString);
      sb.append('\'');
      // Append the Mapping:
      sb.append(mapping);
      // Append the Value:
      TypedValue value = (TypedValue) map.get(keyObject);
      String valueString = com.torneno.type.util.DatatypeUtils.toExpressionText(value.getInstanceType(), value.getValue());
      sb.append(valueString);
    }

    sb.append(LIST_END);

    return sb.toString();
  }

  @Override
  public String getDisplayString(ServiceContext sc, Long type, Object value, boolean uiOutput, boolean wrapInQuotes, boolean escapeXml)
      throws Exception {

    // A null value gives an empty string. A Map is delegated to the private overload. Any other
    // non-array value gives its text only when it is a STRING TypedValue, and an empty string
    // otherwise.
    if (value == null) {
      return "";
    } else if (value instanceof java.util.Map) {
      Map map = (Map) value;
      return getDisplayString(sc, map, MAPPING, uiOutput, wrapInQuotes, escapeXml);
    } else if (!value.getClass().isArray()) {
      if (value instanceof TypedValue) {
        TypedValue v = (TypedValue) value;
        if (v.getInstanceType().equals(AppianTypeLong.STRING)) {
          return (String) v.getValue();
        } else {
          return "";
        }
      } else {
        return "";
      }
    }
    // The array form is {keys, keyTypes, values}, where the three arrays are read in parallel by
    // index.
    Object[] mapKeyValues = ArrayUtil.getObjectArray(value);
    if (mapKeyValues.length != 3) {
      throw new IllegalArgumentException("Dictionaries should have 3 elements (keys, key types, values)");
    }

    StringBuilder sb = new StringBuilder();
    sb.append(LIST_BEGIN);

    Object[] keys = ArrayUtil.getObjectArray(mapKeyValues[0]);
    Object[] keyTypes = ArrayUtil.getObjectArray(mapKeyValues[1]);
    Object[] values = ArrayUtil.getObjectArray(mapKeyValues[2]);

    if ((keys.length == keyTypes.length) && (keys.length == values.length)) {
      TypeService ts = ServiceLocator.getTypeService(sc);
      Datatype dictionary = ts.getType(type);

      // Every value is formatted with the element type declared by the dictionary datatype, while
      // each key is formatted with its own per-entry type.
      Long valuesType = ((java.lang.Long) dictionary.getTypeof());

      TypeHandler elementsTypeUtil = TypeHandlerFactory.getTypeHandler(valuesType, ts);
      for (int i = 0; i < keys.length; i++) {
        // Key types must be Integers; they are widened to Long before the handler is looked up.
        Long keyType = new Long(((java.lang.Integer) keyTypes[i]).longValue());
        // An entry whose handler lookup or formatting throws is left out, and the remaining
        // entries are still rendered.
        try {
          TypeHandler keyTypeUtil = TypeHandlerFactory.getTypeHandler(keyType, ts);
          if (i > 0) {
            sb.append(LIST_SEPARATOR);
          }
          sb.append(keyTypeUtil.getSafeDisplayString(sc, keyType, keys[i], uiOutput, wrapInQuotes, escapeXml));
          sb.append(MAPPING);
          sb.append(elementsTypeUtil.getSafeDisplayString(sc, valuesType, values[i], uiOutput, wrapInQuotes, escapeXml));
        } catch (Exception e) {
          // ignore
        }
      }
    } else {
      throw new IllegalArgumentException("Keys, Types and Values do not have the same length");
    }

    sb.append(LIST_END);

    return sb.toString();
  }

  @Override
  public String toExpressionText(Long type, Object value) {
    // A null value gives "null", a Map uses the ":" form, and any other non-array value gives an
    // empty string.
    if (value == null) {
      return NULL;
    } else if (value instanceof java.util.Map) {
      Map map = (Map) value;
      return getExpressionText(map, MAPPING_EXPRESSION);
    } else if (!value.getClass().isArray()) {
      return "";
    }
    Object[] mapKeyValues = ArrayUtil.getObjectArray(value);
    if (mapKeyValues.length != 3) {
      throw new IllegalArgumentException("Dictionaries should have 3 elements (keys, key types, values)");
    }

    StringBuilder sb = new StringBuilder();
    sb.append(LIST_BEGIN);

    Object[] keys = ArrayUtil.getObjectArray(mapKeyValues[0]);
    Object[] keyTypes = ArrayUtil.getObjectArray(mapKeyValues[1]);
    Object[] values = ArrayUtil.getObjectArray(mapKeyValues[2]);

    if ((keys.length == keyTypes.length) && (keys.length == values.length)) {
      Datatype dictionary = null;
      Long valuesType = null;
      try {
        // The dictionary type is looked up with the administrator service context. An unknown type
        // is returned inline as "[exception text]" instead of being thrown.
        dictionary = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext()).getType(type);
        valuesType = ((java.lang.Long) dictionary.getTypeof());
      } catch (InvalidTypeException e1) {
        return "[" + e1 + "]";
      }
      for (int i = 0; i < keys.length; i++) {
        Long keyType = new Long(((java.lang.Integer) keyTypes[i]).longValue());
        try {
          if (i > 0) {
            sb.append(LIST_SEPARATOR);
          }
          // Unlike the Map form, keys in the array form are not wrapped in quotes.
          sb.append(com.torneno.type.util.DatatypeUtils.toExpressionText(keyType, keys[i]));
          sb.append(MAPPING_EXPRESSION);
          sb.append(com.torneno.type.util.DatatypeUtils.toExpressionText(valuesType, values[i]));
        } catch (Exception e) {
          // ignore
        }
      }
    } else {
      throw new IllegalArgumentException("Keys, Types and Values do not have the same length");
    }

    sb.append(LIST_END);
    return sb.toString();
  }

}
