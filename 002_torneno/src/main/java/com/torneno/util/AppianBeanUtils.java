package com.torneno.util;

/**
 * Picks value types for bean and message properties given as text or as wide numbers.
 */
public final class AppianBeanUtils {

  private AppianBeanUtils() {
  }

  /**
   * The value of a text in the type that fits it best: a whole number as a Long (or, with
   * smallestInteger, the smallest integer type that holds it), a decimal as a Double, "true" or
   * "false" as a Boolean; any other text, and null, unchanged.
   */
  public static Object convertToBestFitType(String text, boolean smallestInteger) {
    if (text == null) {
      return null;
    }
    String trimmed = text.trim();
    try {
      // Whole numbers too big for a long fail here and come back as a Double.
      Long value = Long.valueOf(trimmed);
      // Example: "300" gives Long 300, or Short 300 with smallestInteger.
      return smallestInteger ? smallestIntegerType(value) : value;
    } catch (NumberFormatException notWhole) {
      // not a whole number
    }
    try {
      // Also accepts forms such as "1e3" and "NaN".
      return Double.valueOf(trimmed);
    } catch (NumberFormatException notDecimal) {
      // not a number
    }
    if ("true".equalsIgnoreCase(trimmed) || "false".equalsIgnoreCase(trimmed)) {
      return Boolean.valueOf(trimmed);
    }
    // The untrimmed text is returned, so surrounding spaces are kept.
    return text;
  }

  /**
   * The value as the smallest of Byte, Short, Integer and Long that holds it.
   */
  public static Number smallestIntegerType(Long value) {
    // A null value throws NullPointerException. Examples: 127 gives Byte, 128 Short, 40000
    // Integer, 3000000000 Long.
    long v = value.longValue();
    if (v >= Byte.MIN_VALUE && v <= Byte.MAX_VALUE) {
      return Byte.valueOf((byte) v);
    }
    if (v >= Short.MIN_VALUE && v <= Short.MAX_VALUE) {
      return Short.valueOf((short) v);
    }
    if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE) {
      return Integer.valueOf((int) v);
    }
    return value;
  }
}
