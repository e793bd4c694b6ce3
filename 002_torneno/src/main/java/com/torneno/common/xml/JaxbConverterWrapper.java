package com.torneno.common.xml;

import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;

/**
 * Instance wrapper for JaxbConverter. Its single method toObject() delegates to the
 * static JaxbConverter.toObject(), so callers can hold this class as a member instead
 * of calling the static method directly.
 */
public class JaxbConverterWrapper {
  /**
   * This is an instance method, so it can be injected and replaced in tests. It adds no behaviour
   * beyond the static call.
   */
  public <T> T toObject(TypedValue appianValue, Class<T> javaClass, TypeService typeService) throws JaxbConversionException {
    return JaxbConverter.toObject(appianValue, javaClass, typeService);
  }
}
