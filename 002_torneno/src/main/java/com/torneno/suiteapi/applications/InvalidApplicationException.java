/*
 * Reports an invalid application with an ErrorCode and optional arguments, kept in its own fields
 * and returned by the overridden getters. There is no default code, so each constructor needs one.
 * The arguments stay null unless the two-argument form is used.
 */
package com.torneno.suiteapi.applications;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class InvalidApplicationException extends AppianException {

  protected ErrorCode errorCode;
  protected Object[] errorCodeArguments;

  public InvalidApplicationException(ErrorCode errorCode){
    this.errorCode = errorCode;
  }

  public InvalidApplicationException(ErrorCode errorCode, String[] errorCodeArguments) {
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
