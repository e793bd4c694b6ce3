package com.torneno.type;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Isolates callers' dependency on {@link com.torneno.type.util.DatatypeUtils}
 *
 */
public interface DatatypeUtilsAccessor {
  /**
   * Parses a qualified name from its string form.
   */
  QName valueOf(String qNameAsString);

  /**
   * Splits a dotted property path into its separate property names.
   */
  List<String> getNestedPropertyNamesFromDotNotation(String propertyNameInDotNotation) throws InvalidDotNotationException;

  /**
   * @deprecated No longer use primitives in the cdt
   */
  @Deprecated
  boolean isPrimitiveType(Long datatypeId);
}
