/*
 * Converts between the Appian boolean type, whose content is the Long 1 or 0, and Java booleans,
 * numbers and strings. The base class's toAppian and toJava call these two methods only after
 * their own null and direct-cast checks.
 */
package com.torneno.type.conversion;

import com.torneno.type.AppianTypeLong;

/**
 * Class for handling Boolean conversion
 */
public class BooleanTypeConverter extends AbstractTypeConverter {

  /**
   * These Long codes are the Appian-side content for true and false.
   */
  public static final Long TRUE = 1L;
  public static final Long FALSE = 0L;

  protected BooleanTypeConverter() {
    super(AppianTypeLong.BOOLEAN, Boolean.class);
  }

  @Override
  protected Object convertToAppian(Object javaValue, Long appianTypeId) throws TypeConversionException {
    if (javaValue == null) {
      return null;
    }

    // Number is tested before the type switch, so any numeric class maps by a nonzero test on
    // intValue: 2 gives TRUE, while 0.5 truncates to 0 and gives FALSE.
    if(javaValue instanceof Number) {
      return ((Number) javaValue).intValue() != 0 ? TRUE : FALSE;
    }

    Class<?> javaType = javaValue.getClass();

    switch (TypeSwitch.lookup(javaType)) {
    case BOOLEAN:
      return ((Boolean) javaValue).booleanValue() ? TRUE : FALSE;
    case STRING:
      // Boolean.valueOf yields true only for "true" in any letter case, so "yes" or "1" becomes
      // FALSE.
      return Boolean.valueOf(javaValue.toString()).booleanValue() ? TRUE : FALSE;
    default:
      throw TypeConversionException.toAppianUnsupported(appianType, javaType);
    }
  }

  @Override
  protected Object convertToJava(Object appianValue, Class<?> javaType) throws TypeConversionException {
    if (appianValue == null) {
      return null;
    }
    Boolean booleanValue = null;
    // Appian content may be the Long code or a Boolean; any other class fails the cast here.
    if (appianValue instanceof Number) {
      booleanValue = ((Number) appianValue).intValue() != 0;
    } else {
      booleanValue = (Boolean) appianValue;
    }
    switch (TypeSwitch.lookup(javaType)) {
    case BOOLEAN:
      return booleanValue;
    case STRING:
      return booleanValue.toString();
    default:
      throw TypeConversionException.toJavaUnsupported(appianType, javaType);
    }
  }

}
