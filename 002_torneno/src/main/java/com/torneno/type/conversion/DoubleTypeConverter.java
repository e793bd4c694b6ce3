/*
 * Converts Java numbers and strings into Appian double content held as a Double, and turns that
 * content back into Double, Float, BigDecimal or String. Unparseable text is reported as an
 * out-of-range conversion error.
 */
package com.torneno.type.conversion;

import com.torneno.type.AppianTypeLong;

import java.math.BigDecimal;

/**
 * Class for handling Double conversion
 */
public class DoubleTypeConverter extends AbstractTypeConverter {

  public DoubleTypeConverter() {
    super(AppianTypeLong.DOUBLE, Double.class);
  }

  @Override
  protected Object convertToAppian(Object javaValue, Long appianTypeId) throws TypeConversionException {
    if (javaValue == null) {
      return null;
    }

    Class<?> javaType = javaValue.getClass();
    switch (TypeSwitch.lookup(javaType)) {
    case DOUBLE:
      return javaValue;
    case FLOAT:
    case BYTE:
    case SHORT:
    case INTEGER:
    case LONG:
      // Wrapper numbers widen through doubleValue, so a Long above 2^53 can lose its lowest
      // digits.
      return new Double(((Number) javaValue).doubleValue());
    case BIGDEC:
    case BIGINT:
    // BigDecimal, BigInteger and String values go through their decimal text. Text that does not
    // parse, such as "abc", throws NumberFormatException, which is rethrown as out of range.
    case STRING:
      try {
        return new Double(javaValue.toString());
      } catch (NumberFormatException ex) {
        throw TypeConversionException.outOfRange(ex, javaValue, Double.class);
      }
    default:
      throw TypeConversionException.toAppianUnsupported(appianType, javaType);
    }
  }

  @Override
  protected Object convertToJava(Object appianValue, Class<?> javaType) throws TypeConversionException {
    Double doubleValue = castAppianValue(appianValue, Double.class);
    if (doubleValue == null) {
      return null;
    }
    switch (TypeSwitch.lookup(javaType)) {
    case DOUBLE:
      return doubleValue;
    case FLOAT:
      try {
        // The Float is parsed from the Double's text, which gives the nearest float: for example,
        // "0.1" gives 0.1f.
        return new Float(doubleValue.toString());
      }
      catch (NumberFormatException ex) {
        throw TypeConversionException.outOfRange(ex, doubleValue, Float.class);
      }
    case BIGDEC:
      // The BigDecimal(double) constructor keeps the exact binary value, so 0.1 becomes
      // 0.1000000000000000055511151231257827….
      return new BigDecimal(doubleValue.doubleValue());
    case STRING:
      return doubleValue.toString();
    default:
      throw TypeConversionException.toAppianUnsupported(appianType, javaType);
    }
  }

}
