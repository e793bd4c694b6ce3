package com.torneno.kougar.mapper.returns;

import com.torneno.kougar.mapper.exceptions.ReturnException;

/**
 * Holds the return converters of the process and converts engine return values with them.
 */
public final class ReturnPreparer {
  /**
   * One map for the whole process: a converter added here applies to every later conversion on
   * every thread, so add converters before values of their class come back.
   */
  private static final ReturnConversionMap MAP = new ReturnConversionMap();

  private ReturnPreparer() {
  }

  public static void addConverter(ReturnConverter converter) {
    MAP.addConverter(converter);
  }

  /**
   * Adds a converter that also converts to the subclasses of its class.
   */
  public static void addNarrowingConverter(ReturnConverter converter) {
    MAP.addNarrowingConverter(converter);
  }

  @SuppressWarnings("rawtypes")
  public static Object prepareReturn(Class c, Object value) throws ReturnException {
    return MAP.convert(c, value);
  }
}
