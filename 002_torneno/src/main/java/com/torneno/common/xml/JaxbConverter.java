package com.torneno.common.xml;

import com.appian.core.collections.Iterables2;
import com.torneno.common.paging.DataSubsetImpl;
import com.torneno.i18n.LocaleRepository;
import com.torneno.suiteapi.common.LocalId;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.LocalStringId;
import com.torneno.suiteapi.common.paging.DataSubset;
import com.torneno.suiteapi.common.paging.TypedValueDataSubset;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.config.xsd.TypeJaxbClassResolver;
import com.torneno.type.conversion.JaxbTypeConverter;
import com.torneno.type.util.DatatypeUtils;
import com.torneno.type.xmlconversion.DatatypeValueXmlConverter;
import com.torneno.type.xmlconversion.exceptions.ToXmlConversionException;
import com.torneno.util.Jaxb;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.sun.xml.bind.v2.runtime.IllegalAnnotationsException;

import java.io.IOException;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

import org.apache.commons.io.output.StringBuilderWriter;
import org.apache.commons.lang.ClassUtils;
import org.eclipse.xsd.util.XSDConstants;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;

/**
 * Convert java objects to typed values and vice versa using JAXB.
 *
 * Conversions recognize JAXB annotations as well as the following simple types
 * (or their primitive equivalents):
 * <ul>
 * <li>String
 * <li>Boolean
 * <li>Byte
 * <li>Short
 * <li>Integer
 * <li>Long
 * <li>BigInteger
 * <li>Float
 * <li>Double
 * <li>BigDecimal
 * <li>Character
 * </ul>
 *
 * Values are converted to XML and then read back through JAXB or the
 * Appian XML conversion, based on the guessed xml type.
 */
public class JaxbConverter {

  private static final ConcurrentMap<Class<?>, QName> XML_TYPE_CACHE = new ConcurrentHashMap<>();

  private static final String URI_XSD = "http://www.w3.org/2001/XMLSchema";

  private static final String PFX_XSD = "xsd";

  private static final String URI_XSI = "http://www.w3.org/2001/XMLSchema-instance";

  /**
   * Instances are declared with the xsi namespace so each value element can carry an xsi:type
   * attribute naming its schema type.
   */
  private static final String PFX_XSI = "xsi";

  private static final Namespace NS_XSI = XmlJdomUtils.getNamespace(PFX_XSI, URI_XSI);

  private static final String ELT_WRAPPER = "wrapper";

  private static final String ELT_VALUE = "value";

  private static final String URI_WRAPPER = "http://www.appian.com/types/wrapper.xsd";

  private static final String PFX_WRAPPER = "wrap";

  private static final Namespace NS_WRAPPER = XmlJdomUtils.getNamespace(PFX_WRAPPER, URI_WRAPPER);

  private static final QName WRAPPER_QNAME = new QName(URI_WRAPPER, ELT_VALUE, PFX_WRAPPER);

  // Mapping of primitive Java types to Schema types
  private static final Map<Class<?>, QName> XSD_TYPES;

  //Datetime related types
  private static final QName QNAME_DATE;
  private static final QName QNAME_TIME;
  private static final QName QNAME_DATE_TIME;

  static {
    Map<Class<?>, QName> m = new HashMap<>();
    m.put(String.class, new QName(URI_XSD, "string", PFX_XSD));
    m.put(Character.class, new QName(URI_XSD, "string", PFX_XSD));
    m.put(Boolean.class, new QName(URI_XSD, "boolean", PFX_XSD));
    m.put(Byte.class, new QName(URI_XSD, "byte", PFX_XSD));
    m.put(Short.class, new QName(URI_XSD, "short", PFX_XSD));
    m.put(Integer.class, new QName(URI_XSD, "int", PFX_XSD));
    m.put(Long.class, new QName(URI_XSD, "long", PFX_XSD));
    m.put(BigInteger.class, new QName(URI_XSD, "integer", PFX_XSD));
    m.put(Float.class, new QName(URI_XSD, "float", PFX_XSD));
    m.put(Double.class, new QName(URI_XSD, "double", PFX_XSD));
    m.put(BigDecimal.class, new QName(URI_XSD, "decimal", PFX_XSD));
    XSD_TYPES = Collections.unmodifiableMap(m);

    QNAME_DATE = new QName(URI_XSD, "date");
    QNAME_TIME = new QName(URI_XSD, "time");
    QNAME_DATE_TIME = new QName(URI_XSD, "dateTime");
  }

  /**
   * Java classes that are stored as is (Integers become Longs) for the given Appian type ids.
   */
  @VisibleForTesting
  static Map<Long, Set<Class<?>>> permissibleValuesByTypeId = ImmutableMap.<Long, Set<Class<?>>>builder()
      .put(AppianTypeLong.INTEGER, ImmutableSet.<Class<?>>of(Integer.class, Long.class))
      .put(AppianTypeLong.DOUBLE, ImmutableSet.<Class<?>>of(Double.class))
      .put(AppianTypeLong.STRING, ImmutableSet.<Class<?>>of(String.class))
      .put(AppianTypeLong.BOOLEAN, ImmutableSet.<Class<?>>of(Boolean.class, Integer.class, Long.class))
      .put(AppianTypeLong.GROUP, ImmutableSet.<Class<?>>of(Long.class))
      .put(AppianTypeLong.USERNAME, ImmutableSet.<Class<?>>of(String.class))
      .put(AppianTypeLong.FOLDER, ImmutableSet.<Class<?>>of(Long.class))
      .put(AppianTypeLong.CONTENT_FOLDER, ImmutableSet.<Class<?>>of(Long.class))
      .put(AppianTypeLong.DOCUMENT, ImmutableSet.<Class<?>>of(Long.class))
      .put(AppianTypeLong.CONTENT_DOCUMENT, ImmutableSet.<Class<?>>of(Long.class))
      .build();

  private static final Datatype STRING;

  private static final Datatype INTEGER;

  private static final Datatype LIST_OF_STRING;

  private static final Datatype LIST_OF_INTEGER;

  /**
   * List types that may be converted as plain lists of integers or strings.
   */
  private static final Set<Long> BACKWARDS_COMPATIBILITY_TYPES;

  static {
    STRING = DatatypeUtils.getDatatype(AppianTypeLong.STRING);
    INTEGER = DatatypeUtils.getDatatype(AppianTypeLong.INTEGER);
    LIST_OF_STRING = DatatypeUtils.getDatatype(AppianTypeLong.LIST_OF_STRING);
    LIST_OF_INTEGER = DatatypeUtils.getDatatype(AppianTypeLong.LIST_OF_INTEGER);
    BACKWARDS_COMPATIBILITY_TYPES = ImmutableSet.<Long>of(AppianTypeLong.LIST_OF_INTEGER_KEY,
        AppianTypeLong.LIST_OF_CONTENT_ITEM,
        AppianTypeLong.LIST_OF_CONTENT_RULE,
        AppianTypeLong.LIST_OF_STRING_KEY);
  }

  /**
   * Adapts toObject for use as a Guava Function; a conversion failure comes out as an
   * IllegalArgumentException that wraps the checked exception.
   */
  private static final class ToJaxbBean<T> implements Function<TypedValue, T> {

    private final Class<T> targetClass;

    private final TypeService ts;

    public ToJaxbBean(Class<T> targetType, TypeService ts) {
      this.targetClass = targetType;
      this.ts = ts;
    }

    @Override
    public T apply(TypedValue input) {
      try {
        return toObject(input, targetClass, ts);
      } catch (JaxbConversionException e) {
        throw new IllegalArgumentException(e);
      }
    }

  }

  /**
   * Function converting typed values to the given java type. Conversion
   * failures are thrown as IllegalArgumentException.
   *
   * @param targetType java type for conversion
   * @param ts type service
   * @return ToJaxbBean Function
   */
  public static <T> Function<TypedValue, T> toJaxbBean(Class<T> targetType, TypeService ts) {
    return new ToJaxbBean<T>(targetType, ts);
  }

  /**
   * Same as toObject, but a conversion failure is rethrown unchecked as an IllegalStateException.
   */
  public static <T> T toObjectSafe(TypedValue appianValue, Class<T> javaClass, TypeService typeService) {
    try {
      return toObject(appianValue, javaClass, typeService);
    } catch (JaxbConversionException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Converts a TypedValue to a java object of the desired type.
   *
   * @param appianValue typed value to convert
   * @param javaClass java class the desired results may be cast
   * @return converted object (usually of type targetType)
   */
  public static <T> T toObject(TypedValue appianValue, Class<T> javaClass, TypeService typeService) throws JaxbConversionException {
    Object appianContent = null;
    /* A null typed value or a null content gives null, or the typed value itself
     * when a TypedValue is requested; null primitives are not supported.
     */
    if (appianValue != null) {
      appianContent = appianValue.getValue();
    }
    // A null content is treated like a null typed value, so a TypedValue whose value is null is
    // returned as is when a TypedValue is requested.
    if (appianValue == null || appianContent == null) {
      if (javaClass.isPrimitive()) {
        throw new JaxbConversionException("unsupported conversion: null primitive type {0}", javaClass.getName());
      } else if (TypedValue.class.isAssignableFrom(javaClass)) {
        return (T) appianValue;
      } else {
        return null;
      }
    }
    //SIMPLE TYPE CONVERSIONS
    if (javaClass == Locale.class) {
      return javaClass.cast(LocaleRepository.getLocale(appianContent.toString()));
    }
    // If the content already fits javaClass, no conversion is needed.
    // This is like the base case of the recursive data structure.
    if (javaClass.isAssignableFrom(appianContent.getClass())) {
      return javaClass.cast(appianContent);
    }
    Datatype appianType = DatatypeUtils.getDatatype(appianValue.getInstanceType());
    // Key, username and compatible list types may be narrowed here to plain string or integer
    // types, so the lookups below use the narrowed type.
    appianType = getBackwardsCompatibleType(appianType, javaClass);
    // The instance type is changed on a copy, so the caller's typed value keeps its original type.
    TypedValue copy = new TypedValue(appianValue);
    copy.setInstanceType(appianType.getId()); //in case there is a difference, copy it through
    appianValue = copy;
    if (javaClass.isArray()) {
      // A string requested as char[] is split into characters; every other array target needs an
      // Appian list type.
      if (javaClass == char[].class && appianType.getId().equals(AppianTypeLong.STRING)) {
        return javaClass.cast(appianContent.toString().toCharArray());
      } else if (!appianType.isListType()) {
        throw new JaxbConversionException("unsupported conversion: non-list type {0} to java array type {1}", appianType.getName(), javaClass.getSimpleName());
      } else {
        return javaClass.cast(typedValueToJavaArray(appianValue, appianType, javaClass.getComponentType(), typeService));
      }
    }

    // At this point, expect non-array java class.
    // Primitive classes are replaced by their wrapper classes.
    // For example int becomes Integer
    javaClass = ClassUtils.primitiveToWrapper(javaClass);
    // Shortcuts for TypedValue type since its not found in jaxbContext.
    if (javaClass.isAssignableFrom(TypedValue.class)) {
      return javaClass.cast(appianValue);
    }

    //DICTIONARY CONVERSIONS
    if (AppianTypeLong.DICTIONARY.equals(appianValue.getInstanceType())) {
      QName qName = guessTypeWithJaxb(javaClass);
      if (null != qName && !XSDConstants.isSchemaForSchemaNamespace(qName.getNamespaceURI())) {
        Datatype dt = typeService.getTypeByQualifiedName(qName);
        if (null != dt) {
          TypedValue dictAsCastTv = typeService.cast(dt.getId(), appianValue);
          // The recursion ends because the cast value no longer has the dictionary type.
          return toObject(dictAsCastTv, javaClass, typeService);
        }
      }
    }
    //EMPTY LITERAL LISTS TO DICTIONARY
    //This allows dealing with bean objects when there's nothing to set (aka empty dictionary)
    if (isEmptyLiteralList(appianValue)) {
      QName qName = guessTypeWithJaxb(javaClass);
      if (null != qName && !XSDConstants.isSchemaForSchemaNamespace(qName.getNamespaceURI())) {
        Datatype dt = typeService.getTypeByQualifiedName(qName);
        if (null != dt) {
          TypedValue emptyTv = new TypedValue(AppianTypeLong.DICTIONARY, new HashMap<>());
          return toObject(emptyTv, javaClass, typeService);
        }
      }
    }
    //JAXB CONVERSIONS
    Object v = appianValue.getValue();
    // The whole typed value is passed here, not its content, so this check only succeeds when c is
    // one of the four classes and the TypedValue itself is an instance of it.
    if (canCast(javaClass, appianValue)) {
      return javaClass.cast(v);
    }

    // Convert the value to xml, then unmarshal it as the java class.
    String xml = null;
    // The guessed type becomes the xsi:type on each value element, which tells JAXB which class to
    // build when unmarshalling.
    QName xmlType = guessXmlType(appianValue.getInstanceType(), javaClass);
    try {
      xml = generateXml(appianValue, xmlType, typeService);
    } catch (Exception e) {
      throw new JaxbConversionException(e, "error converting typed value {0} to XML in order to convert it to java type {1}", appianValue, javaClass.getName());
    }
    T result = null;
    try {
      result = cast(unmarshall(xml, javaClass), javaClass);
    } catch (Exception e) {
      throw new JaxbConversionException(e, "JAXB failure trying to convert typed value {0} to java class {1}", appianValue, javaClass.getName());
    }
    // A successful unmarshal with no value is still reported as a failure, so toObject never
    // returns null for non-null content.
    if (result == null) {
      throw new JaxbConversionException("JAXB was not able to produce a value for typed value {0} as java class {1}", appianValue, javaClass.getName());
    }
    return result;
  }

  /**
   * Checks whether the Object can be cast directly to the Class, for Long,
   * Double, Boolean and String.
   *
   * @param c The Class
   * @param v The Object
   * @return whether a direct cast is possible
   */
  private static boolean canCast(Class<?> c,  Object v) {
     return (Long.class.equals(c) && v instanceof Long)
       || (Double.class.equals(c) && v instanceof Double)
       || (Boolean.class.equals(c) && v instanceof Boolean)
       || (String.class.equals(c) && v instanceof String);
  }

  /**
   * Checks for a list of variant whose value is an empty array.
   * Null or valued lists do not count.
   * @param appianValue the TV to inspect
   * @return TRUE if it's a literal list that is zero length
   */
  private static boolean isEmptyLiteralList(TypedValue appianValue) {
    if (!AppianTypeLong.LIST_OF_VARIANT.equals(appianValue.getInstanceType())) {
      return false;
    } else if (appianValue.getValue() == null) {
      return false;
    } else if (!appianValue.getValue().getClass().isArray()) {
      return false;
    } else if (Array.getLength(appianValue.getValue()) == 0) {
      return true;
    } else {
      return false;
    }
  }


  /**
   * Like toJaxbBean, but failures are wrapped in a plain RuntimeException.
   */
  static public <T> Function<TypedValue, T> typedValueToObjectFunction(final Class<T> clazz, final TypeService ts) {
     return new Function<TypedValue, T>(){
        @SuppressWarnings("unchecked")
        @Override
        public T apply(TypedValue input) {
           try {
              return (T) toObject(input, clazz, ts);
           }
           catch (JaxbConversionException e) {
              throw new RuntimeException(e);
           }
        }
     };
  }

  /**
   * Return a java array whose values are Converted from elements of appianValue,
   * whose element class is componentType.
   *
   * @param appianValue the array to convert
   * @param typeService the type service to get types from for list conversion
   * @param componentType array component type
   * @return object containing array
   * @throws JaxbConversionException
   */
  public static Object toArray(TypedValue appianValue, Class<?> componentType, TypeService typeService) throws JaxbConversionException {
    Datatype appianArrayType =  DatatypeUtils.getDatatype(appianValue.getInstanceType());
    return typedValueToJavaArray(appianValue, appianArrayType, componentType, typeService);
  }

  /**
   * The elements are converted one by one; a failing element throws a RuntimeException from inside
   * the select call.
   */
  public static <T> List<T> toList(TypedValue value, final Class<T> elementType, TypeService typeService) {
    final Datatype appianArrayElementType =  DatatypeUtils.getDatatype(value.getInstanceType());
    final Function<TypedValue, T> selector;
    List<TypedValue> content;
    try {
      content = toList(value, appianArrayElementType, typeService);
    }
    catch (JaxbConversionException e1) {
      throw new RuntimeException(e1);
    }
    selector = typedValueToObjectFunction(elementType, typeService);
    return Lists.newArrayList(Iterables2.select(content, selector));
  }


  /**
   * Returns a java array of the component type, whose elements are Converted from the
   * elements of a typedValue which is already known to wrap an Appian List.
   *
   * @param appianValue the array to convert
   * @param appianType the type of the array being converted
   *
   * @param componentType java component type of the result
   * @throws JaxbConversionException
   */
  protected static Object typedValueToJavaArray(TypedValue appianValue, Datatype appianType, Class<?> componentType, TypeService typeService) throws JaxbConversionException {
    List<TypedValue> content = toList(appianValue, appianType, typeService);
    // The array is sized from the element list, so a null list value gives an empty array instead
    // of a null one.
    Object ary = Array.newInstance(componentType, content.size());
    for (int i=0; i<content.size(); ++i) {
      // Each element goes through toObject again, so nested lists and beans are converted in the
      // same way.
      Array.set(ary, i, toObject(content.get(i), componentType, typeService));
    }
    return ary;
  }

  /**
   * Returns the elements of a list typed value (backed by an array or a
   * Collection) as typed values of the list's element type. Null elements
   * stay null.
   */
  protected static List<TypedValue> toList(TypedValue appianValue, Datatype appianType, TypeService typeService) throws JaxbConversionException {
    Object content = appianValue.getValue();
    // A null list value gives an empty, immutable list instead of failing.
    if (content == null) {
      return Collections.emptyList();
    }
    // The elements are copied into a new list, so setting converted elements below never writes
    // back into the typed value's own array or Collection.
    List<Object> list = new LinkedList<>();
    if (content.getClass().isArray()) {
      for (int i = 0; i < Array.getLength(content); ++i) {
        list.add(Array.get(content, i));
      }
    } else if (content instanceof Collection) {
      list.addAll((Collection<?>)content);
    } else {
      throw new JaxbConversionException("typed value claims to be a list, but doesn't seem to be; appian list type = {0}, value type = {1}", appianType.getName(), content.getClass().getSimpleName());
    }
    for (int i = 0; i < list.size(); ++i) {  //converts the elements to TypedValues
      Object o = list.get(i);
      // Elements that are null or already typed values are kept as they are; every other element
      // is wrapped with the list's element type.
      if (o == null || o instanceof TypedValue) {
        continue;
      }
      list.set(i, toTypedValue(o, appianType.getTypeof(), typeService));
    }
    // The cast is unchecked; by this point every non-null element is a TypedValue.
    return (List<TypedValue>) (List) list;
  }

  /**
   * Cached lookups come first, then the fixed table of simple xsd types. Primitive classes are not
   * in that table, so only wrapper classes match there.
   */
  private static QName getCachedQName(Class<?> javaClass) {
     QName qname = XML_TYPE_CACHE.get(javaClass);
     if (qname == null) {
       qname = XSD_TYPES.get(javaClass);
     }
     return qname;
  }

  /**
   * Get the XML schema type name for a Java class, to guide the serialization
   * process. Return null if we should just guess the XML type based on the value
   * being serialized.
   * @param javaClass datatype
   * @return xml type for java class
   * @throws JaxbConversionException
   */
  protected static QName guessXmlType(Long appianType, Class<?> javaClass) throws JaxbConversionException {
    // The date checks run only when the class has no cached or simple-type name, so a mapped class
    // such as String keeps its xsd type even for a date value.
    QName qname = getCachedQName(javaClass);
    if (qname != null) {
     return qname;
    }
    //Date, time and datetime Appian types map to their xml schema types
    if (appianType.equals(AppianTypeLong.DATE)) {
      return QNAME_DATE;
    }
    else if (appianType.equals(AppianTypeLong.TIME)) {
      return QNAME_TIME;
    }
    else if (appianType.equals(AppianTypeLong.TIMESTAMP)) {
      return QNAME_DATE_TIME;
    }
    qname = guessTypeWithJaxb(javaClass);
    if (qname != null) {
      return qname;
    }
    // The name taken from the Appian type is cached against the Java class, so a later lookup for
    // the same class returns it even when the Appian type is different.
    qname = DatatypeUtils.getDatatype(appianType).getQualifiedName();
    // Qualified names in the "val" namespace are never used or cached here; the caller then gets
    // null and the XML is written without an xsi:type.
    if (qname != null && !"val".equals(qname.getNamespaceURI()) ) {
      XML_TYPE_CACHE.putIfAbsent(javaClass, qname);
      return qname;
    }
    //otherwise no xml type
    return null;
  }

  /**
   * Gets type using one of the Jaxb specific library approaches.
   * @param javaClass class to get type from
   * @return jaxb determined type
   * @throws JaxbConversionException
   */
  public static QName guessTypeWithJaxb(Class<?> javaClass) throws JaxbConversionException {
    QName qname = getCachedQName(javaClass);
    if (qname != null) {
      return qname;
    }
    try {
      // The first resolver is tried before the second. Only names that were found are cached, so a
      // class with no name is looked up again on every call.
      qname = TypeJaxbClassResolver.getQName(javaClass);
      if (qname == null) {
        qname = JaxbTypeConverter.getQName(javaClass);
      }
      if (qname != null) {
        XML_TYPE_CACHE.putIfAbsent(javaClass, qname);
      }
      return qname;
    } catch (IllegalAnnotationsException e) {
      throw new JaxbConversionException(e, "JAXB failure trying to get QName for java class {0}", javaClass.getName());
    }
  }

  protected static String generateXml(TypedValue value, QName xmlType, TypeService typeService) throws ToXmlConversionException {
    // The wrapper element declares its prefixes itself so the value elements, written out
    // separately, can refer to them.
    StringBuilder xml = new StringBuilder(64);
    xml.append("<?xml version='1.0'?>\n")
       .append('<').append(PFX_WRAPPER).append(':').append(ELT_WRAPPER)
       .append(" xmlns:").append(PFX_WRAPPER).append("='").append(URI_WRAPPER).append('\'')
       .append(" xmlns:").append(PFX_XSI).append("='").append(URI_XSI).append('\'');
    String valXmlTypeLocalPart = null;
    if (xmlType != null) {
      // The type namespace is bound to the prefix "val" on the wrapper, and the xsi:type value
      // below uses that prefix. For example xsd:int becomes xsi:type="val:int".
      xml.append(" xmlns:val='").append(xmlType.getNamespaceURI()).append("'");
      valXmlTypeLocalPart = "val:" + xmlType.getLocalPart();
    }
    xml.append(">\n");
    // Each value element is named wrap:value, the same element Wrapper.value is bound to, so JAXB
    // can read it back.
    Element[] elts = DatatypeValueXmlConverter.convertToXmlElements(value, WRAPPER_QNAME, typeService);
    StringBuilderWriter xmlStringBuilderWriter = new StringBuilderWriter(xml);
    for (Element elt : elts) {
      if (xmlType != null) {
        elt.setAttribute("type", valXmlTypeLocalPart, NS_XSI);
      }
      XmlJdomUtils.serializeToString(xmlStringBuilderWriter, elt, XmlFormat.COMPACT);
      xml.append('\n');
    }
    xml.append("</").append(PFX_WRAPPER).append(':').append(ELT_WRAPPER).append(">\n");
    return xml.toString();
  }

  protected static Object unmarshall(String xml, Class<?> javaClass) throws JAXBException {
    Wrapper wrapper = (Wrapper) Jaxb.unmarshal(javaClass, Wrapper.class).from(xml);
    // A DOM Element here means JAXB found no class for the element's type, so the value is
    // rejected.
    if (wrapper.value instanceof org.w3c.dom.Element) {
      throw new JAXBException("JAXB unmarshalled this element as a generic XML Element; is " + javaClass.getName() + " a valid JAXB class?");
    }
    return wrapper.value;
  }

  protected static <T> T cast(Object value, Class<T> type) {
    if (value == null) {
      return null;
    }
    // A String target accepts any unmarshalled value through toString.
    if (type == String.class) {
      return type.cast(((Object) value).toString());
    }
    if (value instanceof String) {
      if (type == Locale.class) {
        return type.cast(LocaleRepository.getLocale(value.toString()));
      }
      if (type == Character.class) {
        // Only the first character is kept; an empty string throws from charAt.
        return type.cast((value.toString().charAt(0)));
      }
    } else if (value instanceof XMLGregorianCalendar) {
      // An XMLGregorianCalendar must be turned into a Long or Date here;
      // the plain cast below would throw a class cast exception.
      long time = ((XMLGregorianCalendar) value).toGregorianCalendar().getTimeInMillis();
      if (type == Long.class) {
        return type.cast(time);
      }
      if (type == Date.class) {
        return type.cast(new Date(time));
      }
    }
    return type.cast(value);
  }

  /**
   * Convenience wrapper for converting typedValues or other objects that may or may not be a typevalue, like null
   * @param javaValue value obj
   * @param appianTypeId type id
   * @param typeService typeService
   * @param jaxbContext jaxbContext
   * @return new TypedValue with appianTypeId and javaValue
   * @throws JaxbConversionException
   */
  public static TypedValue toTypedValue(Object javaValue, Long appianTypeId, TypeService typeService, Class<?>... jaxbContext) throws JaxbConversionException {
     // A null value gives a typed value with null content of the requested type.
     if (javaValue == null) {
        return new TypedValue(appianTypeId, null);
     }
     if (javaValue instanceof TypedValue) {
        return (TypedValue) javaValue;
     }
     return toTypedValue(javaValue, DatatypeUtils.getDatatype(appianTypeId),  typeService, jaxbContext);
  }

  public static TypedValue toTypedValue(Object javaValue, Datatype appianType, TypeService typeService, Class<?>... jaxbContext) throws JaxbConversionException {
    if (javaValue == null) {
      return new TypedValue(appianType.getId(), null);
    }
    if (javaValue instanceof TypedValue) {
      return (TypedValue) javaValue;
    }

    Long appianTypeId = appianType.getId();
    Class<?> javaClass = javaValue.getClass();

    //Values that already have the Appian content class are used as is
    Class<?> appianClass = getAppianContentClass(appianType);
    // Values of the class Appian already stores for this type are wrapped without conversion; for
    // example a java.sql.Date value with the DATE type.
    if (appianClass != null && appianClass.isAssignableFrom(javaClass)) {
        return new TypedValue(appianTypeId, javaValue);
    }

    //Catch some Java values that need to be converted before going to JAXB
    // LIST TYPES
    if (javaClass.isArray()) {
      // A char[] becomes a single string and a byte[] goes to binary as is; any other array needs
      // an Appian list type.
      if (javaClass == char[].class && appianType.getId().equals(AppianTypeLong.STRING)) {
         return new TypedValue(AppianTypeLong.STRING, new String((char[]) javaValue));
      } else if (javaClass == byte[].class && appianType.getId().equals(AppianTypeLong.BINARY)) {
        return new TypedValue(AppianTypeLong.BINARY, javaValue);
      } else if (!appianType.isListType()) {
        throw new JaxbConversionException("unsupported conversion: non-array type {0} to appian list type {1}", javaClass.getName(), appianType.getName());
      }
      // The elements are converted with the list's element type, and only their contents are kept
      // in the new array.
      return new TypedValue(appianTypeId, javaArrayToTypedValue(javaValue, appianType.getTypeof(), typeService, jaxbContext));
    }

    //Native Java Types and keys are passed in as is where the Appian type permits them.
    javaValue = preConvert(javaValue);
    if (permissibleValuesByTypeId.containsKey(appianTypeId) && permissibleValuesByTypeId.get(appianTypeId).contains(javaValue.getClass())) {

      //Integers are stored as Longs, booleans as 1 or 0
      Object value = javaValue;
      if (javaValue instanceof Integer) {
        value = ((Integer) javaValue).longValue();
      }
      if (AppianTypeLong.BOOLEAN.equals(appianTypeId) && javaValue instanceof Boolean) {
        // For example Boolean.TRUE is stored as 1L and Boolean.FALSE as 0L. An Integer given for
        // BOOLEAN was already widened to a Long just above.
        value = Boolean.TRUE.equals(javaValue) ? 1L : 0L;
      }

      return new TypedValue(appianTypeId, value);
    } else if (javaValue instanceof TypedValueDataSubset && appianTypeId.equals(typeService.getTypeByQualifiedName(DataSubset.QNAME).getId())) {
      return DataSubsetImpl.toTypedValue((TypedValueDataSubset) javaValue, typeService);
    }

    // Other values are marshalled to XML with JAXB and converted from that
    // XML to an appian value.
    Wrapper holder = new Wrapper();
    holder.value = javaValue;

    String xml = null;
    try {
      // The class of the preconverted value is used for the JAXB context, so a Date is marshalled
      // as an XMLGregorianCalendar.
      xml = marshall(holder, javaValue.getClass(), jaxbContext);
    } catch (Exception e) {
      throw new JaxbConversionException(e, "JAXB failure trying to convert value {0} to Appian type {1}", javaValue, appianType);
    }
    try {
      // The XML is read as the compatible type, but the result gets the requested type id back.
      Datatype conversionType = getBackwardsCompatibleType(appianType, javaValue.getClass());
      TypedValue asXml = DatatypeValueXmlConverter.convertFromXml(stripXml(javaValue, xml), conversionType, typeService );
      asXml.setInstanceType(appianType.getId());
      return asXml;
    } catch (Exception e) {
      throw new JaxbConversionException(e, "XML handling failure trying to convert value {0} to Appian type {1}", javaValue, appianType);
    }
  }

  /**
   * Maps key, username and backwards compatible list types to plain string or
   * integer types when the target class accepts them.
   *
   * @param datatype actual
   * @param targetClass java class to convert to or from
   * @return effective type
   */
  @VisibleForTesting
  static Datatype getBackwardsCompatibleType(Datatype datatype, Class targetClass) {
    Long foundation = datatype.getFoundation();
    // The check is made in the direction that also matches when the target is a supertype of
    // String or Long, such as Object.
    if (targetClass.isAssignableFrom(String.class) &&
        (AppianTypeLong.STRING_KEY.equals(foundation) || AppianTypeLong.USERNAME.equals(foundation))) {
      return STRING;
    }
    if (targetClass.isAssignableFrom(Long.class) && AppianTypeLong.INTEGER_KEY.equals(foundation)) {
      return INTEGER;
    }
    Long base = datatype.getBase();
    // Only the listed list types go on, so a scalar target is widened to an array class just for
    // the list checks below.
    if (!BACKWARDS_COMPATIBILITY_TYPES.contains(base)) {//no need to process compat if not compat
      return datatype;
    } else if (Long.class == targetClass || long[].class == targetClass) {
      // A Long or long[] target then matches the integer-based list types; for example a list of
      // integer keys converted for long[] becomes a list of integers.
      targetClass = Long[].class; //bring to conventional
    } else if (String.class == targetClass) {
      targetClass = String[].class; //bring to conventional
    }
    //LIST COMPATIBILITIES, MISC
    if (targetClass.isAssignableFrom(Long[].class) && AppianTypeLong.LIST_OF_INTEGER_KEY.equals(base)) {
      return LIST_OF_INTEGER;
    } else if (targetClass.isAssignableFrom(Long[].class) && AppianTypeLong.LIST_OF_CONTENT_ITEM.equals(base)) {
      return LIST_OF_INTEGER;
    } else if (targetClass.isAssignableFrom(Long[].class) && AppianTypeLong.LIST_OF_CONTENT_RULE.equals(base)) {
      return LIST_OF_INTEGER;
    } else if (targetClass.isAssignableFrom(String[].class) && AppianTypeLong.LIST_OF_STRING_KEY.equals(base)) {
      return LIST_OF_STRING;
    } else {
      return datatype;
    }
  }

  protected static Class<?> getAppianContentClass(Datatype appianType) {
    if (AppianTypeLong.STRING.equals(appianType.getId())) {
      return String.class;
    } else if (AppianTypeLong.DATE.equals(appianType.getId())) {
      return java.sql.Date.class;
    } else if (AppianTypeLong.TIME.equals(appianType.getId())) {
      return Time.class;
    } else if (AppianTypeLong.TIMESTAMP.equals(appianType.getId())) {
      return Timestamp.class;
    } else if (AppianTypeLong.UNION.equals(appianType.getFoundation())) {
      return LocalObject.class;
    } else if (appianType.isRecordType()) {
      return Object[].class;
    } else {
      return null;
    }
  }

  protected static Object[] javaArrayToTypedValue(Object javaValue, Long appianType, TypeService typeService, Class<?>... jaxbContext) throws JaxbConversionException {
    int length = Array.getLength(javaValue);
    Object[] newArray = new Object[length];
    for (int i = 0; i < length; ++i) {
      // A null element gives a null entry, because toTypedValue wraps null with a null content.
      newArray[i] = toTypedValue(Array.get(javaValue, i), appianType, typeService, jaxbContext).getValue();
    }
    return newArray;
  }

  /**
   *  Replaces java values that are not marshalled directly: dates become
   *  XMLGregorianCalendars, characters and locales become strings, and local ids
   *  become their ids.
   *
   *  @param value value in Java that will end up being converted
   *
   *  @return value ready for conversion
   */
  protected static Object preConvert(Object value) {
    //DATES AND CALENDARS
    if (value instanceof Date) {
      GregorianCalendar cal = new GregorianCalendar();
      cal.setTimeInMillis(((Date) value).getTime());
      // If the factory can't be created, the original Date is kept and is marshalled as it is.
      try {
        value = DatatypeFactory.newInstance().newXMLGregorianCalendar(cal);
      } catch (DatatypeConfigurationException e) {
        ;//keep the original date
      }
    }

    //SIMPLE TYPES
    else if (value instanceof Character) {
      return value.toString();
    }

    else if (value instanceof Locale) {
      return value.toString();
    }

    //KEYED TYPES
    Class<?> valueClass = value.getClass();
    // Local objects are checked before local ids, so they are never reduced to an id.
    if (LocalObject.class.isAssignableFrom(valueClass) || LocalObject[].class.isAssignableFrom(valueClass)) {
      ;//left untouched for JAXB
    }
    else if (LocalId.class.isAssignableFrom(valueClass)) {
      value = ((LocalId) value).getId();
    } else if (LocalId[].class.isAssignableFrom(valueClass)) {
      LocalId[] returnedIds = (LocalId[]) value;
      Long[] ids = new Long[returnedIds.length];
      for (int k = 0; k < returnedIds.length; k++) {
        // A null element in the array throws a NullPointerException here.
        ids[k] = returnedIds[k].getId();
      }
      value = ids;
    } else if (LocalStringId.class.isAssignableFrom(valueClass)) {
      value = ((LocalStringId) value).getStringId();
    } else if (LocalStringId[].class.isAssignableFrom(valueClass)) {
      LocalStringId[] returnedIds = (LocalStringId[]) value;
      String[] stringIds = new String[returnedIds.length];
      for (int k=0; k<returnedIds.length; k++) {
        stringIds[k] = returnedIds[k].getStringId();
      }
      value = stringIds;
    }
    return value;
  }

  protected static org.jdom2.Element[] stripXml(Object value, String xml) throws JDOMException, IOException {
    // Only the wrap:value children of the marshalled root are kept and passed on for XML
    // conversion.
    List<org.jdom2.Element> kids = XmlJdomUtils.buildDocument(xml).getRootElement().getChildren(ELT_VALUE, NS_WRAPPER);
    if (kids == null) {
      throw new RuntimeException("couldn't parse XML");
    }
    org.jdom2.Element[] ary = new org.jdom2.Element[kids.size()];
    for (int i=0; i<ary.length; ++i) {
      ary[i] = (org.jdom2.Element)kids.get(i);
    }
    return ary;
  }



  /**
   * Marshals the wrapper with JAXB, using the value's class, the wrapper class
   * and any extra context classes.
   *
   * @param wrapper object to marshall
   * @return String representation of the XML
   * @throws JAXBException When something goes wrong in the marshalling.
   */
  protected static String marshall(Wrapper wrapper, Class<?> javaClass, Class<?>... jaxbContext) throws JAXBException {
    // Extra context classes are added to the value class and Wrapper, so subclasses reached
    // through the value's fields can be marshalled.
    if (null != jaxbContext && 0 != jaxbContext.length) {
      ImmutableList<Class<?>> classes = new ImmutableList.Builder<Class<?>>().add(javaClass).add(Wrapper.class).add(jaxbContext).build();
      return Jaxb.marshal(classes.toArray(new Class<?>[classes.size()])).toString(wrapper);
    } else {
      return Jaxb.marshal(javaClass, Wrapper.class).toString(wrapper);
    }
  }

  /**
   * Root element holding a single value for JAXB marshalling and unmarshalling.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlRootElement(name = ELT_WRAPPER, namespace = URI_WRAPPER)
  public static class Wrapper {
    @XmlElement(name = ELT_VALUE, namespace = URI_WRAPPER)
    public Object value;

    Wrapper() {
    };

    Wrapper(Object value) {
      this.value = value;
    }
  }
}
