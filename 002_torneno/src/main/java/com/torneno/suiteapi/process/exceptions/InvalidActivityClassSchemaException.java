/*
 * Signals an activity class schema problem by carrying an error code and its message arguments,
 * which the overridden accessors return instead of the constructor handing them to the superclass.
 * The deprecated message and cause constructors never set either field, so for those instances
 * both accessors return null.
 */
package com.torneno.suiteapi.process.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class InvalidActivityClassSchemaException extends AppianException {

  private ErrorCode errorCode;
  private Object[] errorCodeArguments;

  /**
   * The varargs array is stored as given, so a call with no extra arguments yields an empty array
   * and an explicit null yields null.
   */
  public InvalidActivityClassSchemaException(ErrorCode errorCode, Object... errorCodeArguments) {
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

  @Deprecated
  public InvalidActivityClassSchemaException(){
    super();
  }

  @Deprecated
  public InvalidActivityClassSchemaException(String message) {
    super(message);
  }

  @Deprecated
  public InvalidActivityClassSchemaException(Throwable cause) {
    super(cause);
  }

  @Deprecated
  public InvalidActivityClassSchemaException(
      String message, Throwable cause) {
    super(message,cause);
  }
}
