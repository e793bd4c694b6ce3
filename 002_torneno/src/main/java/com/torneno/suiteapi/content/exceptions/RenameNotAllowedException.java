/*
 * Holds an error code plus optional arguments instead of a message; both constructors call the
 * parent's no-argument constructor, and the overridden getters supply these fields to the parent.
 */
package com.torneno.suiteapi.content.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class RenameNotAllowedException extends AppianException {
  private static final long serialVersionUID = 1L;
  protected ErrorCode errorCode;
  protected Object[] errorCodeArguments;

  /**
   * Arguments stay null here; Java picks this constructor over the varargs one when only a code is
   * passed.
   */
  public RenameNotAllowedException(ErrorCode errorCode) {
    super();
    this.errorCode = errorCode;
  }

  public RenameNotAllowedException(ErrorCode errorCode, Object... errorCodeArguments) {
    super();
    this.errorCode = errorCode;
    this.errorCodeArguments = errorCodeArguments;
  }

  @Override
  public ErrorCode getErrorCode() {
    return this.errorCode;
  }

  public void setErrorCodeArguments(Object... errorCodeArguments) {
    this.errorCodeArguments = errorCodeArguments;
  }

  @Override
  protected Object[] getErrorCodeArguments() {
    return this.errorCodeArguments;
  }

}
