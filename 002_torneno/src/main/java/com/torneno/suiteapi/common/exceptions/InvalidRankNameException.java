/*
 * Both constructors pin the error code to ADD_USER_INVALID_TITLE, with or without a cause; NAME
 * holds the simple class name.
 */
package com.torneno.suiteapi.common.exceptions;

public class InvalidRankNameException extends AppianRuntimeException {
  public static final String NAME = "InvalidRankNameException"; //$NON-NLS-1$

  public InvalidRankNameException() {
    super(ErrorCode.ADD_USER_INVALID_TITLE);
  }

  public InvalidRankNameException(Throwable cause) {
    super(cause, ErrorCode.ADD_USER_INVALID_TITLE);
  }
}
