/*
 * Signals that non-system types are not supported. By default it uses the
 * NONSYSTEM_TYPES_UNSUPPORTED code with no arguments. Callers may pass any other code and argument
 * array, and the getters return these unchanged.
 */
package com.torneno.suiteapi.type.exceptions;

import com.torneno.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class NonSystemTypesUnsupportedException extends AppianException {

  private static final long serialVersionUID = 1L;
  protected ErrorCode errorCode;
  protected Object[] errorCodeArguments;

  public NonSystemTypesUnsupportedException() {
    this(ErrorCode.NONSYSTEM_TYPES_UNSUPPORTED);
  }

  public NonSystemTypesUnsupportedException(final ErrorCode errorCode) {
    // Leaves the arguments null here, not an empty array.
    this(errorCode, null);
  }

  public NonSystemTypesUnsupportedException(final ErrorCode errorCode, final Object[] errorCodeArguments) {
    this.errorCode = errorCode;
    this.errorCodeArguments = errorCodeArguments;
  }

  @Override
  public ErrorCode getErrorCode() {
    return errorCode;
  }

  @Override
  public Object[] getErrorCodeArguments() {
    return errorCodeArguments;
  }

}
