/*
 * Runtime exception for failures converting typed values to EMF. The first two constructors fix
 * the error code to TV_TO_ECORE_ERROR and carry the typed value or the cause, while the third
 * takes any error code.
 */
package com.torneno.type.data.ecore;

import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.TypedValue;

public class ToEcoreException extends AppianRuntimeException {
  private static final long serialVersionUID = 1L;

  public ToEcoreException(String message, TypedValue tv) {
    super(ErrorCode.TV_TO_ECORE_ERROR, message, tv);
  }

  public ToEcoreException(Throwable cause, Object... errorCodeArgs) {
    super(cause, ErrorCode.TV_TO_ECORE_ERROR, errorCodeArgs);
  }

  public ToEcoreException(ErrorCode errorCode, Object... errorCodeArgs) {
    super(errorCode, errorCodeArgs);
  }
}
