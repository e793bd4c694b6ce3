/*
 * Converts Java integral numbers into Appian integer content, stored as a Long limited to int
 * range. It turns that Long content back into Byte, Short, Integer, Long, BigInteger, Boolean or
 * String, and range failures become TypeConversionException.
 */
package com.torneno.type.conversion;

import com.torneno.type.AppianTypeLong;

import java.math.BigInteger;

/**
 * Class for handling Integer conversion
 */
public class IntegerTypeConverter extends AbstractTypeConverter {
  
  public IntegerTypeConverter() {
    super(AppianTypeLong.INTEGER, Integer.class);
  }

  @Override
  protected Object convertToAppian(Object javaValue, Long appianTypeId) throws TypeConversionException {
    if (javaValue == null) {
      return null;
    }

    Class<?> javaType = javaValue.getClass();
    Number numberValue = null;

    switch (TypeSwitch.lookup(javaType)) {
    case BYTE:
    case SHORT:
    case INTEGER:
      numberValue = ((Number) javaValue);
      // Byte, short and int values always fit, so they are widened straight into Long content.
      return (long) numberValue.intValue();
    case LONG:
    case BIGINT:
      try {
        // Long and BigInteger values are range-checked by parsing their decimal text with
        // Integer.parseInt. For example, 42 becomes Long 42, while 3000000000 throws and is
        // reported as a conversion error.
        return new Long(Integer.parseInt(javaValue.toString()));
      }
      catch (NumberFormatException nfe) {
        throw new TypeConversionException("value {0} is invalid or out of range for double", javaValue);
      }
    default:
      throw TypeConversionException.toAppianUnsupported(appianType, javaType);
    }
  }

  @Override
  protected Object convertToJava(Object appianValue, Class<?> javaType) throws TypeConversionException {
    Long longValue = castAppianValue(appianValue, Long.class);
    if (longValue == null) {
      return null;
    }
    switch (TypeSwitch.lookup(javaType)) {
    case BYTE:
      try {
        // Byte and Short are parsed from the decimal text, so an out-of-range value such as 300
        // for Byte throws rather than wrapping.
        return new Byte(longValue.toString());
      } catch (NumberFormatException ex) {
        throw TypeConversionException.outOfRange(ex, longValue, Byte.class);
      }
    case SHORT:
      try {
        return new Short(longValue.toString());
      } catch (NumberFormatException ex) {
        throw TypeConversionException.outOfRange(ex, longValue, Short.class);
      }
    case INTEGER:
      // Integer takes intValue directly, with no range check.
      return new Integer(longValue.intValue());
    case LONG:
      return longValue;
    case BIGINT:
      return new BigInteger(longValue.toString());
    case BOOLEAN:
      // Any nonzero value maps to TRUE, so both -1 and 5 give true.
      return longValue.longValue() == 0 ? Boolean.FALSE : Boolean.TRUE;
    case STRING:
      return longValue.toString();
    default:
      throw TypeConversionException.toAppianUnsupported(appianType, javaType);
    }

  }

}
