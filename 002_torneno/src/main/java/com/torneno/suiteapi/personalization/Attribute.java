/*
 * Represents a named, typed value whose type is one of a fixed set of integer codes. Two static
 * tables are keyed by those codes: a two-way map to Appian type ids, used by the two conversion
 * lookups, and a map to upper-case names, used by getTypeName and toString. Equality and hashing
 * cover name, type and value together. The static search helpers scan an array linearly by name,
 * and the object-returning one delegates to the index search.
 */
package com.torneno.suiteapi.personalization;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.ComplexForeignKey;
import com.torneno.ix.refs.CustomBinderType;
import com.torneno.ix.refs.ForeignKeyCustomBinder;
import com.torneno.ix.xml.adapters.GroupAttributeAdapter;
import com.torneno.type.AppianTypeLong;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Domain object for temporary personalization attribute objects.
 * 
 */
@XmlJavaTypeAdapter(GroupAttributeAdapter.class)
@ComplexForeignKey(nullable = true, breadcrumb = BreadcrumbText.SKIP)
@ForeignKeyCustomBinder(CustomBinderType.GROUP_ATTRIBUTE)
public class Attribute implements Serializable {

  /**
   * Codes 5 and 6 are not defined here. A value outside this set still fits the Integer type
   * field, and getTypeName then falls back to printing the number.
   */
  public static final int TYPE_BOOLEAN = 0;
  public static final int TYPE_STRING = 1;
  public static final int TYPE_INTEGER = 2;
  public static final int TYPE_FLOAT = 3;
  public static final int TYPE_DATE = 4;
  public static final int TYPE_USER = 7;
  public static final int TYPE_GROUP = 8;

  /**
   * Declared before the static block because static initializers run in textual order, so the
   * block's puts would otherwise hit a null map. HashBiMap rejects a value already bound to
   * another key, so each attribute type code can appear only once. inverse() gives the
   * code-to-Appian-type direction.
   */
  private static final BiMap<Long, Integer>appianTypeLongAttributeTypeBiMap = HashBiMap.create();
  static {
    appianTypeLongAttributeTypeBiMap.put(AppianTypeLong.USERNAME, TYPE_USER);
    appianTypeLongAttributeTypeBiMap.put(AppianTypeLong.DATE, TYPE_DATE);
    appianTypeLongAttributeTypeBiMap.put(AppianTypeLong.DOUBLE, TYPE_FLOAT);
    appianTypeLongAttributeTypeBiMap.put(AppianTypeLong.GROUP, TYPE_GROUP);
    appianTypeLongAttributeTypeBiMap.put(AppianTypeLong.INTEGER, TYPE_INTEGER);
    appianTypeLongAttributeTypeBiMap.put(AppianTypeLong.STRING, TYPE_STRING);
    appianTypeLongAttributeTypeBiMap.put(AppianTypeLong.BOOLEAN, TYPE_BOOLEAN);
  }

  private String name; // Attribute name.
  private Integer type; // TYPE_BOOLEAN, TYPE_STRING, TYPE_INTEGER, TYPE_FLOAT, TYPE_DATE, TYPE_USER, TYPE_GROUP
  private Object value; // Must match the type corresponding to @type.

  /**
   * Built by getTypeNamesMap during class initialization. That method reads only compile-time
   * constants, so it works even though it runs after the fields above.
   */
  private static final Map<Integer, String>TYPE_NAMES = getTypeNamesMap();

  public Attribute() {
  }

  public Attribute(final String name_, final Integer type_) {
    this(name_, type_, null);
  }

  public Attribute(final String name_, final Integer type_, final Object value_) {
    name = name_;
    type = type_;
    value = value_;
  }

  /*
   * Getters and Setters
   */
  public String getName() {
    return name;
  }

  public void setName(final String name_) {
    name = name_;
  }

  public Integer getType() {
    return type;
  }

  public void setType(final Integer type_) {
    type = type_;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(final Object value_) {
    value = value_;
  }

  /*
   * equals and hashCode
   * 
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(final Object obj) {
    // Requires the exact same runtime class, so a subclass instance never equals an Attribute.
    // Name, type and value must all match, and two nulls count as equal.
    if (null == obj) {
      return false;
    }
    else if (obj == this) {
      return true;
    }
    else if (obj.getClass() != getClass()) {
      return false;
    }
    final Attribute rhs = (Attribute) obj;
    return new EqualsBuilder()
        .append(name, rhs.getName()).append(type, rhs.getType()).append(value, rhs.getValue()).isEquals();
  }

  @Override
  public int hashCode() {
    // Combines the same three fields as equals, so equal attributes hash alike. Changing the value
    // changes the hash, so an Attribute should not be altered while it is a key in a hash
    // collection.
    return new HashCodeBuilder().append(name).append(type).append(value).toHashCode();
  }

  private static Map<Integer, String> getTypeNamesMap() {
    Map<Integer, String> typeNames = new HashMap<Integer, String>();
    typeNames.put(Integer.valueOf(Attribute.TYPE_BOOLEAN), "BOOLEAN");
    typeNames.put(Integer.valueOf(Attribute.TYPE_DATE), "DATE");
    typeNames.put(Integer.valueOf(Attribute.TYPE_FLOAT), "FLOAT");
    typeNames.put(Integer.valueOf(Attribute.TYPE_GROUP), "GROUP");
    typeNames.put(Integer.valueOf(Attribute.TYPE_INTEGER), "INTEGER");
    typeNames.put(Integer.valueOf(Attribute.TYPE_STRING), "STRING");
    typeNames.put(Integer.valueOf(Attribute.TYPE_USER), "USER");
    // Wrapped read-only, so users of TYPE_NAMES cannot alter the shared table.
    return Collections.unmodifiableMap(typeNames);
  }

  public static Long getAppianTypeFromAttributeType(Integer attributeTypeId) {
    // Looks up through the inverse view. An unmapped code such as 5, or null, yields null.
    return appianTypeLongAttributeTypeBiMap.inverse().get(attributeTypeId);
  }

  public static Integer getAttributeTypeFromAppianType(Long appianTypeId) {
    // Returns null for any Appian type id that is not in the table.
    return appianTypeLongAttributeTypeBiMap.get(appianTypeId);
  }

  public String getTypeName() {
    // Type 3 gives FLOAT and type 5 gives the string 5. A null type gives the string null, because
    // the map holds no null key.
    return (TYPE_NAMES.containsKey(type)) ? TYPE_NAMES.get(type) : type + "";
  }

  @Override
  public String toString() {
    // Prints the type by name through getTypeName rather than as the raw code.
    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("name", name).append("type",
        getTypeName()).append("value", value).toString();
  }

  /**
   * Find attribute in list with matching passed name
   * 
   * @param attributes List of attributes to search
   * @param name Name of attribute to find
   * @return Index of attribute, or -1 if none matches
   */
  public static int findAttributeIndexByName(Attribute[] attributes, String name) {
    // A null array yields -1. Otherwise a null name, or a null element reached by the loop, throws
    // NullPointerException. With duplicate names the first index wins.
    if (attributes != null) {
      final int numParams = attributes.length;
      for (int i = 0; i < numParams; i++) {
        Attribute attribute = attributes[i];
        if (name.equals(attribute.getName())) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Find attribute in list with matching passed name
   * 
   * @param attributes List of attributes to search
   * @param name Name of attribute to find
   * @return Attribute with passed name, or null if none matches
   */
  public static Attribute findAttributeByName(Attribute[] attributes, String name) {
    final int index = findAttributeIndexByName(attributes, name);
    // Reuses the index search, so its rules for null arrays, null names and duplicates carry over.
    return (index < 0) ? null : attributes[index];
  }
}
