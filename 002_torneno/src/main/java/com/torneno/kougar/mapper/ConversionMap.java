package com.torneno.kougar.mapper;

/**
 * Converts values between their engine and Java forms, by the Java class of the value, with the
 * converters registered for each class.
 *
 * Engine values are null, Integer, Long, Double, String, byte[] (char strings), arrays of these,
 * and dictionaries: lists of two-element arrays, name first.
 */
public abstract class ConversionMap {

  /**
   * @param c the Java class of the value (the class converted to, for a return value)
   * @param o the value to convert
   * @return the converted value
   */
  @SuppressWarnings("rawtypes")
  public abstract Object convert(Class c, Object o);

  /**
   * @return the class itself, or its wrapper class for a primitive class
   */
  @SuppressWarnings("rawtypes")
  protected static Class box(Class c) {
    if (!c.isPrimitive()) {
      return c;
    }
    if (c == int.class) {
      return Integer.class;
    } else if (c == long.class) {
      return Long.class;
    } else if (c == double.class) {
      return Double.class;
    } else if (c == boolean.class) {
      return Boolean.class;
    } else if (c == float.class) {
      return Float.class;
    } else if (c == short.class) {
      return Short.class;
    } else if (c == byte.class) {
      return Byte.class;
    } else if (c == char.class) {
      return Character.class;
    }
    // Only void.class is still primitive at this point, so it maps to Void.
    return Void.class;
  }

  /**
   * @return true for the classes that travel to and from the engine as they are
   */
  @SuppressWarnings("rawtypes")
  protected static boolean isSimple(Class c) {
    Class b = box(c);
    // Checked on the boxed class, so int and Integer both count; Number covers every subclass such
    // as BigDecimal, and Date includes subclasses such as java.sql.Date.
    return b == String.class || Number.class.isAssignableFrom(b) || b == Boolean.class || b == Character.class
        || b == byte[].class || java.util.Date.class.isAssignableFrom(b);
  }
}
