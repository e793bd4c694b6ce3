/*
 * Runtime exception for failures when converting Ecore values back to typed values; the first two
 * constructors fix the error code to ECORE_TO_TV_ERROR, and the third lets the caller choose any
 * code.
 */
package com.torneno.type.data.ecore;

import com.torneno.common.emf.EmfTypedValue;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class FromEcoreException extends AppianRuntimeException {
  private static final long serialVersionUID = 1L;

  public FromEcoreException(String message, EmfTypedValue emfTypedValue) {
    super(ErrorCode.ECORE_TO_TV_ERROR, message, emfTypedValue);
  }

  public FromEcoreException(Throwable cause, Object... errorCodeArgs) {
    super(cause, ErrorCode.ECORE_TO_TV_ERROR, errorCodeArgs);
  }

  public FromEcoreException(ErrorCode errorCode, Object... errorCodeArgs) {
    super(errorCode, errorCodeArgs);
  }
}
