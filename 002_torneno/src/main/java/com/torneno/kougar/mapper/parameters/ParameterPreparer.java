package com.torneno.kougar.mapper.parameters;

import com.torneno.kougar.mapper.exceptions.ParameterException;

/**
 * Holds the parameter converters of the process and converts parameters with them.
 */
public final class ParameterPreparer {
  /**
   * This map is shared by the whole process. Converters added here apply to later calls from every
   * thread.
   */
  private static final ParameterConversionMap MAP = new ParameterConversionMap();

  private ParameterPreparer() {
  }

  public static void addConverter(ParameterConverter converter) {
    MAP.addConverter(converter);
  }

  /**
   * @param classes the Java class of each parameter
   * @param parameters the parameters
   * @return the engine value of each parameter
   */
  @SuppressWarnings("rawtypes")
  public static Object[] prepareParameters(Class[] classes, Object[] parameters) throws ParameterException {
    // classes must be at least as long as parameters. A null class means the parameter's runtime
    // class is used.
    Object[] prepared = new Object[parameters.length];
    for (int i = 0; i < parameters.length; i++) {
      prepared[i] = MAP.convert(classes[i], parameters[i]);
    }
    return prepared;
  }
}
