package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.Value;
import com.torneno.type.IsValue;
import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Base for the factories of the java representations of CDTs. The builders are kept in an immutable map
 * keyed by {@link QName}.
 */
public class CdtModelFactoryBase {

  /**
   * Immutable map of the cdt builders by {@link QName}.
   */
  protected static ImmutableMap<QName,CdtBuilder> cdtsByQName;

  protected static final String TEMPLATE_ATTRIBUTE_PREFIX = "%40attributes.%40anyAttribute.";
  protected static final int TEMPLATE_ATTRIBUTE_PREFIX_LENGTH = TEMPLATE_ATTRIBUTE_PREFIX.length();
  /**
   * Sets cdtsByQName from the given map
   */
  protected static void initializeCdtsByQName(HashMap<QName, CdtBuilder> cdtsByQName_  ) {
    // Takes a copy, so later changes to the passed map have no effect. Duplicate keys cannot occur
    // in a HashMap.
    cdtsByQName = ImmutableMap.copyOf(cdtsByQName_);
  }

  /**
   * These base implementations always return null.
   */
  public static <T> T create(IsValue value) {
    return null;
  }

  public static <T> T create(IsValue value, Map<String, Object> propertyValueMap) {
    return null;
  }

  public static <T> T create(Value value) {
    return null;
  }

  public static <T> T create(Value value, Map<String, Object> propertyValueMap) {
    return null;
  }
}
