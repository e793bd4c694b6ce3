/*
 * Converts between JavaBeans and XML by reflection over bean properties. Reading parses the text
 * into a DOM, finds the named root, then populateObject fills each bean from the root's attributes
 * and child elements, recursing through createArray and createMap for nested values. Writing goes
 * the other way on a JDOM element: buildElement walks readable and writable properties and hands
 * each value to buildValue, which picks the simple, array, map or bean branch. Both directions
 * share the same set of simple types (isNonBeanNonArray) and the "javaclass" attribute, which
 * records a runtime type that differs from the declared one so reading can recreate it.
 */
package com.torneno.common.xml;

import com.torneno.util.ClassLoaderUtils;
import com.torneno.util.DOMUtils;

import java.beans.FeatureDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;
import org.jdom2.DefaultJDOMFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XmlBeanSerializer {
  private static final Logger LOG = Logger.getLogger(XmlBeanSerializer.class);

  /**
   * Wraps the bean in a one-element array so the array overload does the work, then unwraps the
   * same (now populated) instance.
   */
  public static Object deserialize(String rootName, String xml, Object bean) throws Exception {
    return deserialize(rootName, xml, new Object[] {bean})[0];
  }

  /**
   * Every bean in the array is filled from the same root node, so each receives every property it
   * has a setter for; the array passed in is returned with its contents populated in place.
   */
  public static Object[] deserialize(String rootName, String xml, Object[] o) throws Exception {
    Document doc = DOMUtils.parseDOM3Document(xml);
    Node topNode = DOMUtils.findFirstChildNamed(doc, rootName);
    topNode.getChildNodes();
    int len = o.length;
    for (int i = 0; i < len; i++) {
      populateObject(o[i], topNode);
    }
    return o;
  }

  /**
   * Turns one comma-separated value into a boxed array, e.g. "1,2,3" for an int[] property gives
   * Integer[]{1, 2, 3}; toTargetArray then converts that to int[] when needed. Component types
   * other than the six handled below throw IllegalArgumentException.
   */
  private static Object[] createNonBeanArrayFromElement(Class type, Node attribute) {
    String stringValue = DOMUtils.getValue(attribute);
    String[] stringValues = stringValue.split(",");
    Class componentType = type.getComponentType();
    if (boolean.class.equals(componentType) || Boolean.class.equals(componentType)) {
      Boolean[] val = new Boolean[stringValues.length];
      for (int j = 0; j < stringValues.length; j++) {
        val[j] = new Boolean(stringValues[j]);
      }
      return val;
    }
    if (String.class.equals(componentType)) {
      return stringValues;
    }
    if (int.class.equals(componentType) || Integer.class.equals(componentType)) {
      Integer[] val = new Integer[stringValues.length];
      for (int j = 0; j < stringValues.length; j++) {
        val[j] = new Integer(stringValues[j]);
      }
      return val;
    }
    if (long.class.equals(componentType) || Long.class.equals(componentType)) {
      Long[] val = new Long[stringValues.length];
      for (int j = 0; j < stringValues.length; j++) {
        val[j] = new Long(stringValues[j]);
      }
      return val;
    }
    if (double.class.equals(componentType) || Double.class.equals(componentType)) {
      Double[] val = new Double[stringValues.length];
      for (int j = 0; j < stringValues.length; j++) {
        val[j] = new Double(stringValues[j]);
      }
      return val;
    }
    // A single class name that fails to load makes the whole array null, and populateObject then
    // leaves the property unset.
    if (Class.class.equals(componentType)) {
      Class[] val = new Class[stringValues.length];
      for (int i = 0; i < stringValues.length; i++) {
        try {
          val[i] = Class.forName(stringValues[i]);
        } catch (Exception ex) {
          LOG.error(ex, ex);
          return null;
        }
      }
      return val;
    }
    throw new IllegalArgumentException("Type " + type);
  }

  /**
   * Returns null when the numeric or class value is absent or cannot be read, which populateObject
   * treats as "leave the property alone". Numeric and date types are all read as a long first.
   */
  private static Object createNonBeanNonArray(Class type, Node attribute) {
    if (boolean.class.equals(type) || Boolean.class.equals(type)) {
      return new Boolean(DOMUtils.getBooleanValue(attribute));
    }
    if (String.class.equals(type)) {
      return DOMUtils.getValue(attribute);
    }
    // The long is narrowed with intValue, so out-of-range input wraps silently: 4294967297 (2^32 +
    // 1) becomes 1.
    if (int.class.equals(type) || Integer.class.equals(type)) {
      Long lv = DOMUtils.getLongValueOrNull(attribute);
      Integer val = null;
      if (lv != null) {
        val = new Integer(lv.intValue());
      }
      return val;
    }
    if (long.class.equals(type) || Long.class.equals(type)) {
      Long lv = DOMUtils.getLongValueOrNull(attribute);
      Long val = null;
      if (lv != null) {
        val = new Long(lv.longValue());
      }
      return val;
    }
    if (double.class.equals(type) || Double.class.equals(type)) {
      return DOMUtils.getDoubleValueOrNull(attribute);
    }
    // Timestamp, Date and Time are all read as milliseconds, matching what buildNonBeanNonArray
    // writes via getTime.
    if (Timestamp.class.equals(type)) {
      Timestamp val = null;
      Long lv = DOMUtils.getLongValueOrNull(attribute);
      if (lv != null) {
        val = new Timestamp(lv.longValue());
      }
      return val;
    }
    if (java.sql.Date.class.equals(type)) {
      java.sql.Date val = null;
      Long lv = DOMUtils.getLongValueOrNull(attribute);
      if (lv != null) {
        val = new java.sql.Date(lv.longValue());
      }
      return val;
    }
    if (java.sql.Time.class.equals(type)) {
      java.sql.Time val = null;
      Long lv = DOMUtils.getLongValueOrNull(attribute);
      if (lv != null) {
        val = new java.sql.Time(lv.longValue());
      }
      return val;
    }
    if (Class.class.equals(type)) {
      String val = DOMUtils.getValue(attribute);
      try {
        return Class.forName(val);
      } catch (Exception ex) {
        LOG.error(ex, ex);
        return null;
      }
    }
    throw new IllegalArgumentException("Type " + type);
  }

  /**
   * Defines the set of leaf types that are stored as text rather than as nested elements; both
   * reading and writing branch on it.
   */
  private static boolean isNonBeanNonArray(Class type) {
    if (boolean.class.equals(type)
        || Boolean.class.equals(type)
        || String.class.equals(type)
        || int.class.equals(type)
        || Integer.class.equals(type)
        || long.class.equals(type)
        || Long.class.equals(type)
        || double.class.equals(type)
        || Double.class.equals(type)
        || Class.class.equals(type)) {
      return true;
    }

    if (Timestamp.class.equals(type)
        || java.sql.Date.class.equals(type)
        || java.sql.Time.class.equals(type)) {
      return true;
    }

    return false;
  }

  /**
   * Checks the type itself, its directly declared interfaces and then the superclass chain;
   * interfaces inherited only through another interface are not followed.
   */
  private static boolean isMap(Class type) {
    if (Map.class.equals(type)) {
      return true;
    }
    Class[] interfaces = type.getInterfaces();
    for (int i = 0, len = interfaces.length; i < len; i++) {
      if (interfaces[i].equals(Map.class)) {
        return true;
      }
    }
    if (type.getSuperclass() != null) {
      return isMap(type.getSuperclass());
    }
    return false;
  }

  /**
   * Arrays with an object component type are returned unchanged; primitive component types are
   * copied element by element, letting Array.set unbox each wrapper, since a boxed Integer[]
   * cannot be assigned to an int[] property.
   */
  private static Object toTargetArray(Class type, Object[] values) {
    if (values == null || !type.getComponentType().isPrimitive()) {
      return values;
    }
    Object arr = Array.newInstance(type.getComponentType(), values.length);
    for (int j = 0; j < values.length; j++) {
      Array.set(arr, j, values[j]);
    }
    return arr;
  }

  /**
   * Each child element becomes one array slot in document order; the element names are not
   * checked.
   */
  private static Object createArray(Class type, Element[] elemArray) throws Exception {
    Class componentType = type.getComponentType();
    Object valArray = Array.newInstance(componentType, elemArray.length);
    for (int j = 0; j < elemArray.length; j++) {
      Class valClass = null;
      // For polymorphic types, the javaclass attribute specifies the actual
      // type of the property.
      String valType = DOMUtils.findAttribute(elemArray[j], "javaclass");
      if (valType != null) {
        valClass = ClassLoaderUtils.loadClassFromClasspath(valType);
      } else {
        valClass = componentType;
      }
      // Slots whose class is not a simple type are built with a public no-arg constructor and
      // filled recursively, so such classes must have one.
      boolean isMapped = isNonBeanNonArray(valClass);
      if (isMapped) {
        Array.set(valArray, j, createNonBeanNonArray(valClass, elemArray[j]));
      } else {
        Object newVal = valClass.newInstance();
        populateObject(newVal, elemArray[j]);
        Array.set(valArray, j, newVal);
      }
    }
    return valArray;
  }

  /**
   * Interfaces and abstract types cannot be instantiated, so a declared Map property falls back to
   * a HashMap here.
   */
  private static Map createMap(Class targetType, Element topElement) throws Exception {
    Map map;
    try {
      map = (Map) targetType.newInstance();
    } catch (Exception ex) {
      map = new HashMap();
    }
    // Each child element becomes one entry, keyed by its element name, and its value type comes
    // from its javaclass attribute.
    Element[] elemArray = DOMUtils.getChildElements(topElement);
    for (int i = 0; i < elemArray.length; i++) {
      Element elem = elemArray[i];
      Class eclass = null;
      // A missing or unloadable javaclass is swallowed so that the String default below applies,
      // matching buildMap, which omits the attribute only for String values.
      try {
        String tname = DOMUtils.findAttribute(elem, "javaclass");
        eclass = ClassLoaderUtils.loadClassFromClasspath(tname);
      } catch (Exception ex) {
        // nothing;
      }
      if (eclass == null) {
        // all types default to Strings
        eclass = String.class;
      }
      Object mapval = null;
      if (eclass.isArray()) {
        Element[] eArray = DOMUtils.getChildElements(elem);
        mapval = createArray(eclass, eArray);
      } else if (isNonBeanNonArray(eclass)) {
        mapval = createNonBeanNonArray(eclass, elem);
      } else if (isMap(eclass)) {
        mapval = createMap(eclass, elem);
      } else {
        mapval = eclass.newInstance();
        populateObject(mapval, elem);
      }
      map.put(elem.getNodeName(), mapval);
    }
    return map;
  }

  /**
   * Attributes are processed before child elements, so when a name appears as both, the child
   * element's value is set last and wins. Names with no matching property, or a property without a
   * setter, are ignored.
   */
  public static void populateObject(Object target, Node topNode) throws Exception {
    Node rootNode = null;
    // A whole Document is unwrapped to its first child so callers can pass either a document or an
    // element.
    if (topNode.getNodeType() == Node.DOCUMENT_NODE) {
      rootNode = topNode.getFirstChild();
    } else {
      rootNode = topNode;
    }
    NamedNodeMap attributes = rootNode.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++) {
      Node child = attributes.item(i);
      PropertyDescriptor pdesc = PropertyUtils.getPropertyDescriptor(target, child.getNodeName());
      if (pdesc == null || pdesc.getWriteMethod() == null) {
        continue;
      }
      Class targetType = pdesc.getPropertyType();
      Object val = null;
      // Attributes hold only flat text, so only simple values and comma-separated arrays of simple
      // values are taken from them; any other property type leaves val null and is skipped.
      if (targetType.isArray() && isNonBeanNonArray(targetType.getComponentType())) {
        val = toTargetArray(targetType, createNonBeanArrayFromElement(targetType, child));
      } else if (isNonBeanNonArray(targetType)) {
        val = createNonBeanNonArray(targetType, child);
      }
      if (val != null) {
        PropertyUtils.setProperty(target, pdesc.getName(), val);
      }
    }

    Element[] elemArray = DOMUtils.getChildElements(rootNode);
    for (int i = 0; i < elemArray.length; i++) {
      Element elem = elemArray[i];
      PropertyDescriptor pdesc = PropertyUtils.getPropertyDescriptor(target, elem.getNodeName());
      if (pdesc == null || pdesc.getWriteMethod() == null) {
        continue;
      }

      Class targetType = null;
      // For polymorphic types, the javaclass attribute specifies the actual
      // type of the property.
      String ptname = DOMUtils.findAttribute(elemArray[i], "javaclass");
      if (ptname != null) {
        targetType = ClassLoaderUtils.loadClassFromClasspath(ptname);
      } else {
        targetType = pdesc.getPropertyType();
      }

      Object val = null;
      if (targetType.isArray()) {
        Element[] eArray = DOMUtils.getChildElements(elem);
        val = createArray(targetType, eArray);
      } else if (isNonBeanNonArray(targetType)) {
        val = createNonBeanNonArray(targetType, elem);
      } else if (isMap(targetType)) {
        val = createMap(targetType, elem);
      } else {
        val = targetType.newInstance();
        populateObject(val, elem);
      }
      if (val != null) {
        PropertyUtils.setProperty(target, pdesc.getName(), val);
      }
    }
  }

  /**
   * Writes a simple value as element text. The Date branch is tested by instance rather than exact
   * class because only Timestamp, Date and Time of java.sql reach it, and all share getTime.
   */
  private static void buildNonBeanNonArray(Class type, org.jdom2.Element elem, Object val) {
    if (boolean.class.equals(type) || Boolean.class.equals(type)) {
      elem.setText("" + val);
    } else if (String.class.equals(type)) {
      elem.setText((String) val);
    } else if (int.class.equals(type) || Integer.class.equals(type)) {
      elem.setText("" + val);
    } else if (long.class.equals(type) || Long.class.equals(type)) {
      elem.setText("" + val);
    } else if (double.class.equals(type) || Double.class.equals(type)) {
      elem.setText("" + val);
    } else if (val instanceof java.util.Date) {
      elem.setText("" + ((java.util.Date) val).getTime());
    } else if (Class.class.equals(type)) {
      elem.setText("" + ((Class) val).getName());
    }
  }

  /**
   * Each array item becomes a child element whose name comes from arrayToArrayElement keyed by the
   * property name, or otherwise the name minus its last character, e.g. "items" gives "item".
   */
  private static final void buildArray(String topName, org.jdom2.Element topElem, Object array, Map arrayToArrayElement) throws Exception {
    String subelementName = (String) (arrayToArrayElement.get(topName));
    if (subelementName == null) {
      subelementName = topName.substring(0, topName.length() - 1);
    }
    DefaultJDOMFactory fact = new DefaultJDOMFactory();
    Class staticType = array.getClass().getComponentType();
    for (int j = 0; j < Array.getLength(array); j++) {
      org.jdom2.Element elemi = fact.element(subelementName);
      Object elemVal = Array.get(array, j);
      // Null items still emit an empty element so the item count and positions are preserved.
      if (elemVal == null) {
        topElem.addContent(elemi);
        continue;
      }
      Class dynamicType = elemVal.getClass();

      if (isNonBeanNonArray(elemVal.getClass())) {
        buildNonBeanNonArray(elemVal.getClass(), elemi, elemVal);
      } else {
        buildElement(elemVal, elemi, arrayToArrayElement);
      }

      // javaclass is compared against the array's component type, not the property type, so an
      // Object[] holding Strings marks each item.
      if (isPolymorphic(staticType, dynamicType)) {
        elemi.setAttribute("javaclass", dynamicType.getName());
      }

      topElem.addContent(elemi);
    }
  }

  /**
   * Null values are dropped entirely, so after a round trip those keys are absent rather than
   * mapped to null.
   */
  private static void buildMap(Map map, org.jdom2.Element topElem, Map arrayToArrayElement) throws Exception {
    DefaultJDOMFactory fact = new DefaultJDOMFactory();
    for (Object o : map.entrySet()) {
      Map.Entry entry = (Map.Entry) o;
      Object val = entry.getValue();
      if (val == null) {
        continue;
      }
      String key = String.valueOf(entry.getKey());
      org.jdom2.Element elemi = fact.element(key);
      Class type = val.getClass();
      buildValue(key, elemi, val, arrayToArrayElement);
      // Every non-String value is tagged with its class because createMap treats untagged entries
      // as Strings. Keys become element names, so they must be valid XML names for JDOM to accept
      // them.
      if (!String.class.equals(type)) {
        elemi.setAttribute("javaclass", type.getName());
      }
      topElem.addContent(elemi);
    }
  }

  /**
   * Branches on the runtime class, not the declared type, so the check order matters: simple types
   * first, then arrays, maps and finally beans written recursively.
   */
  private static void buildValue(String name, org.jdom2.Element elemi, Object val, Map arrayToArrayElement) throws Exception {
    Class dynamicType = val.getClass();
    if (isNonBeanNonArray(dynamicType)) {
      buildNonBeanNonArray(dynamicType, elemi, val);
    } else if (dynamicType.isArray()) {
      buildArray(name, elemi, val, arrayToArrayElement);
    } else if (val instanceof Map) {
      buildMap((Map) val, elemi, arrayToArrayElement);
    } else {
      buildElement(val, elemi, arrayToArrayElement);
    }
  }

  /**
   * Only properties with both a getter and a setter are written, since reading needs the setter;
   * null values produce no element, so reading leaves those properties at their defaults.
   */
  public static void buildElement(Object bean, org.jdom2.Element rootElem, Map arrayToArrayElement) throws Exception {
    DefaultJDOMFactory fact = new DefaultJDOMFactory();
    PropertyDescriptor[] pdesc = PropertyUtils.getPropertyDescriptors(bean);

    // To ensure same order
    Arrays.sort(pdesc, Comparator.comparing(FeatureDescriptor::getName));

    for (int i = 0; i < pdesc.length; i++) {
      if (pdesc[i].getWriteMethod() == null || pdesc[i].getReadMethod() == null) {
        continue;
      }

      String name = (pdesc[i].getName());
      Object val = PropertyUtils.getProperty(bean, name);
      if (val == null) {
        continue;
      }

      org.jdom2.Element elemi = fact.element(pdesc[i].getName());
      Class staticType = pdesc[i].getPropertyType();
      Class dynamicType = val.getClass();

      buildValue(name, elemi, val, arrayToArrayElement);

      // Property values come back boxed from getProperty, so an int property holding 5 has dynamic
      // type Integer; isPolymorphic treats that pair as equal, and no javaclass is written.
      if (isPolymorphic(staticType, dynamicType)) {
        elemi.setAttribute("javaclass", dynamicType.getName());
      }
      rootElem.addContent(elemi);
    }
  }

  /*
   * If the static type of the property is of the same type as dynamic value then it is not
   * polymorphic. Dynamic value to static value is treated as same when one of them is a
   * primitive and the other is its wrapper (e.g. boolean and Boolean).
   */
  private static boolean isPolymorphic(Class staticType, Class dynamicType) {
    // Examples: declared Object holding a String returns true; declared long holding Long returns
    // false; declared long holding Integer returns true, because the pair is not one of the four
    // matched below.
    if (staticType.equals(dynamicType)) {
      return false;
    }

    // Different types that are both primitive or both non-primitive are polymorphic.
    // Return now.
    if (staticType.isPrimitive() == dynamicType.isPrimitive()) {
      return true;
    }

    Class prim = null;
    Class wrap = null;
    if (staticType.isPrimitive()) {
      prim = staticType;
      wrap = dynamicType;
    } else {
      // false condition - dynamicType is the primitive since previous condition failed
      prim = dynamicType;
      wrap = staticType;
    }

    if (Boolean.class.equals(wrap) && boolean.class.equals(prim)) {
      return false;
    } else if (Integer.class.equals(wrap) && int.class.equals(prim)) {
      return false;
    } else if (Long.class.equals(wrap) && long.class.equals(prim)) {
      return false;
    } else if (Double.class.equals(wrap) && double.class.equals(prim)) {
      return false;
    }

    return true;
  }
}
