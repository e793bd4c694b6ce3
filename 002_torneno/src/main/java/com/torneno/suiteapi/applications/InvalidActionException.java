/*
 * Reports an invalid application action through an ErrorCode and optional arguments, held in its
 * own fields and returned by the overridden getters. The no-argument constructor falls back to
 * INVALID_ACTION. The one-argument constructor leaves the arguments null, and the array form takes
 * String values but exposes them as Object[].
 */
package com.torneno.suiteapi.applications;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class InvalidActionException extends AppianException {

  protected ErrorCode errorCode;

  protected Object[] errorCodeArguments;

  public InvalidActionException() {
    this(ErrorCode.INVALID_ACTION);
  }

  public InvalidActionException(ErrorCode errorCode) {
    this.errorCode = errorCode;
  }

  public InvalidActionException(ErrorCode errorCode, String[] errorCodeArguments) {
    this.errorCode = errorCode;
    this.errorCodeArguments = errorCodeArguments;
  }

  @Override
  public Object[] getErrorCodeArguments() {
    return errorCodeArguments;
  }

  @Override
  public ErrorCode getErrorCode() {
    return errorCode;
  }
}
