package com.torneno.type.data.ecore;

import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.TypedValue;

/**
 * Indicates that a transformation to {@code EObject} is not supported, or only partially supported, and the operation
 * should be re-tried using the {@link TypedValueEcoreConverterXmlImpl} implementation if subsequent operations may
 * depend on a value being successfully converted.
 *
 */
class ToEcoreNotSupportedException extends ToEcoreException {
  /**
   * The direct converter catches this to switch to the XML converter. A plain ToEcoreException is
   * not caught there and reaches the caller.
   */
  private static final long serialVersionUID = 1L;

  public ToEcoreNotSupportedException(String message, TypedValue typedValue) {
    super(message, typedValue);
  }

  public ToEcoreNotSupportedException(ErrorCode errorCode, Object... errorCodeArgs ) {
    super(errorCode, errorCodeArgs);
  }

}
