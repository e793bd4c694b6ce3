package com.torneno.type.data.ecore;

import com.torneno.common.emf.EmfTypedValue;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

/**
 * Exception thrown when converting from Ecore to Appian if the conversion is not supported.
 */
class FromEcoreNotSupportedException extends FromEcoreException {
  private static final long serialVersionUID = 1L;

  public FromEcoreNotSupportedException(String message, EmfTypedValue emfTypedValue) {
    // Keeps the ECORE_TO_TV_ERROR code of the parent, so callers can tell this case apart only by
    // exception type.
    super(message, emfTypedValue);
  }

  public FromEcoreNotSupportedException(final ErrorCode errorCode, final Object... errorCodeArgs){
    super(errorCode, errorCodeArgs);
  }
}
