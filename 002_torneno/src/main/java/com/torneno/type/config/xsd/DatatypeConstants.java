/*
 * Holds constants shared by the XSD type import code: namespace strings, the type id that XSD
 * unions map to, and the Long encoding of booleans, with a helper that converts a boolean into
 * that encoding.
 */
package com.torneno.type.config.xsd;

import com.torneno.type.AppianTypeLong;

public class DatatypeConstants {

  static final String APPIAN_NAMESPACE_PREFIX = "http://www.appian.com/ae/types/";

  static final String APPIAN_INTERNAL_NAMESPACE = "http://www.appian.com/ae/types/internal";

  static final Long UNION_TYPE_OF = AppianTypeLong.VARIANT;

  static final Long BOOLEAN_FALSE_VALUE = new Long(0); 
  
  static final Long BOOLEAN_TRUE_VALUE = new Long(1);

  public static final String APPIAN_NAMESPACE = "http://www.appian.com/ae/types/2009";

  public static final String XSD_CHOICE_GROUP_ELEMENT_NAME_SEPARATOR = "|";

  public static final String DEFAULT_NAMESPACE = "urn:com:appian:types";

  /**
   * Returns one of the two shared constants, so true gives 1L and false gives 0L.
   */
  static Long booleanToLong(boolean value) {
    return value ? BOOLEAN_TRUE_VALUE : BOOLEAN_FALSE_VALUE;
  }
}
