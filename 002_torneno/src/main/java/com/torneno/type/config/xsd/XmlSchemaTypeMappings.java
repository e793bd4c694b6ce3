/*
 * Builds two fixed lookup tables once, when the class is initialized: one from XML Schema built-in
 * type local names to type ids, and a smaller one from type ids back to schema type names. The
 * forward table is many-to-one, so the reverse table is not its inverse. For example, "long" maps
 * to INTEGER, and INTEGER maps back to "int". getXsType wraps the reverse result in a QName under
 * the 2001 schema namespace, while isSchemaForSchemaNamespace accepts any of the three namespace
 * constants.
 */
package com.torneno.type.config.xsd;

import com.torneno.core.type.CoreTypeLong;
import com.torneno.type.AppianTypeLong;
import com.google.common.annotations.GwtCompatible;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

/*
 * This class contains the mappings from XML Schema type names to Appian Type names and vice versa.
 */
@GwtCompatible
public final class XmlSchemaTypeMappings {
  /**
   * Only the 2001 URI is used to build QNames, here and in XsdNamespaceValidator; the 1999 and
   * 2000/10 URIs are only recognized by isSchemaForSchemaNamespace.
   */
  static final String SCHEMA_FOR_SCHEMA_URI_2001 = "http://www.w3.org/2001/XMLSchema";
  static final String SCHEMA_FOR_SCHEMA_URI_1999 = "http://www.w3.org/1999/XMLSchema";
  static final String SCHEMA_FOR_SCHEMA_URI_2000_10 = "http://www.w3.org/2000/10/XMLSchema";

  private XmlSchemaTypeMappings() {}

  /**
   * Neither map is changed after initialization and neither is handed out directly, so the
   * unmodifiable views returned below stay fixed.
   */
  private static final Map<String, Long> XS_TO_APPIAN_TYPE_MAPPINGS = generateXsToAppianTypeMappings();
  private static final Map<Long, String> APPIAN_TO_XS_TYPE_MAPPINGS = generateAppianToXsTypeMappings();

  public static Set<String> getXsdPrimitiveTypes() {
    return Collections.unmodifiableSet(XS_TO_APPIAN_TYPE_MAPPINGS.keySet());
  }

  /**
   * Copying the values into a HashSet removes duplicates, so the 46 schema names give one entry
   * per distinct type id.
   */
  public static Set<Long> getAppianTypeIdsForXsdPrimitiveTypes() {
    return Collections.unmodifiableSet(Sets.newHashSet(XS_TO_APPIAN_TYPE_MAPPINGS.values()));
  }

  /**
   * These keys include DATE_WITH_TZ and TIMESTAMP_WITH_TZ, which the forward table never produces.
   */
  public static Set<Long> getPrimitiveTypes() {
    return Collections.unmodifiableSet(APPIAN_TO_XS_TYPE_MAPPINGS.keySet());
  }

  /**
   * Keys are case-sensitive local names with no prefix, so "xs:string" or "String" finds no entry
   * and getAppianType returns null.
   */
  private static Map<String, Long> generateXsToAppianTypeMappings() {
    Map<String, Long> map = Maps.newHashMap();
    map.put("anySimpleType", AppianTypeLong.VARIANT);
    map.put("anyType", AppianTypeLong.VARIANT);
    map.put("anyURI", AppianTypeLong.STRING);
    map.put("base64Binary", AppianTypeLong.STRING);
    map.put("boolean", AppianTypeLong.BOOLEAN);
    map.put("byte", AppianTypeLong.INTEGER);
    map.put("date", AppianTypeLong.DATE);
    map.put("dateTime", AppianTypeLong.TIMESTAMP);
    // decimal, float and double all share the DOUBLE id.
    map.put("decimal", AppianTypeLong.DOUBLE);
    map.put("double", AppianTypeLong.DOUBLE);
    map.put("duration", AppianTypeLong.STRING);
    map.put("ENTITY", AppianTypeLong.STRING);
    map.put("ENTITIES", AppianTypeLong.LIST_OF_STRING);
    map.put("float", AppianTypeLong.DOUBLE);
    map.put("gDay", AppianTypeLong.STRING);
    map.put("gMonth", AppianTypeLong.STRING);
    map.put("gMonthDay", AppianTypeLong.STRING);
    map.put("gYear", AppianTypeLong.STRING);
    map.put("gYearMonth", AppianTypeLong.STRING);
    map.put("hexBinary", AppianTypeLong.STRING);
    map.put("ID", AppianTypeLong.STRING);
    map.put("IDREF", AppianTypeLong.STRING);
    map.put("IDREFS", AppianTypeLong.LIST_OF_STRING);
    map.put("int", AppianTypeLong.INTEGER);
    map.put("integer", AppianTypeLong.INTEGER);
    map.put("language", AppianTypeLong.STRING);
    map.put("long", AppianTypeLong.INTEGER);
    map.put("Name", AppianTypeLong.STRING);
    map.put("NCName", AppianTypeLong.STRING);
    map.put("negativeInteger", AppianTypeLong.INTEGER);
    map.put("NMTOKEN", AppianTypeLong.STRING);
    map.put("NMTOKENS", AppianTypeLong.LIST_OF_STRING);
    map.put("NOTATION", AppianTypeLong.STRING);
    map.put("nonNegativeInteger", AppianTypeLong.INTEGER);
    map.put("nonPositiveInteger", AppianTypeLong.INTEGER);
    map.put("normalizedString", AppianTypeLong.STRING);
    map.put("positiveInteger", AppianTypeLong.INTEGER);
    map.put("QName", AppianTypeLong.STRING);
    map.put("short", AppianTypeLong.INTEGER);
    map.put("string", AppianTypeLong.STRING);
    map.put("time", AppianTypeLong.TIME);
    map.put("token", AppianTypeLong.STRING);
    map.put("unsignedByte", AppianTypeLong.INTEGER);
    map.put("unsignedInt", AppianTypeLong.INTEGER);
    map.put("unsignedLong", AppianTypeLong.INTEGER);
    map.put("unsignedShort", AppianTypeLong.INTEGER);
    return map;
  }

  /**
   * Only these nine ids have a schema name, and any other id makes getXsType return null. Both
   * date ids map to "date" and both timestamp ids map to "dateTime".
   */
  private static Map<Long, String> generateAppianToXsTypeMappings() {
    Map<Long, String> map = Maps.newHashMap();
    map.put(AppianTypeLong.STRING, "string");
    map.put(AppianTypeLong.INTEGER, "int");
    map.put(AppianTypeLong.DOUBLE, "double");
    map.put(AppianTypeLong.BOOLEAN, "boolean");
    map.put(AppianTypeLong.TIME, "time");
    map.put(AppianTypeLong.DATE, "date");
    map.put(CoreTypeLong.DATE_WITH_TZ, "date");
    map.put(AppianTypeLong.TIMESTAMP, "dateTime");
    map.put(CoreTypeLong.TIMESTAMP_WITH_TZ, "dateTime");
    return map;
  }

  /**
   * Looks up the name by exact match, so "unsignedShort" gives INTEGER and an unknown name gives
   * null.
   */
  public static Long getAppianType(String typeName) {
    return XS_TO_APPIAN_TYPE_MAPPINGS.get(typeName);
  }

  /**
   * For example, INTEGER gives "int" and then the QName {2001 schema namespace}int, so a type read
   * from "long" is written back as "int".
   */
  public static QName getXsType(Long datatypeId) {
    String xsTypeName = APPIAN_TO_XS_TYPE_MAPPINGS.get(datatypeId);

    // A null or unmapped id, including VARIANT and LIST_OF_STRING, takes this branch.
    if (xsTypeName == null) {
      return null;
    }

    return new QName(SCHEMA_FOR_SCHEMA_URI_2001, xsTypeName);
  }

  /**
   * The constants are on the left of equals, so a null namespaceUri gives false.
   */
  public static boolean isSchemaForSchemaNamespace(String namespaceUri) {
    return SCHEMA_FOR_SCHEMA_URI_2001.equals(namespaceUri) || SCHEMA_FOR_SCHEMA_URI_2000_10.equals(namespaceUri)
            || SCHEMA_FOR_SCHEMA_URI_1999.equals(namespaceUri);
  }
}
