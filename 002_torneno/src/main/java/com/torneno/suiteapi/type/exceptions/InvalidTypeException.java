/*
 * Runtime exception for type problems in which each constructor hands ErrorCode.TYPE to the base,
 * with an optional message and cause. Subclasses can report a different code by overriding
 * getErrorCode.
 */
package com.torneno.suiteapi.type.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class InvalidTypeException extends AppianRuntimeException {
  public InvalidTypeException() {
    super(ErrorCode.TYPE);
  }

  public InvalidTypeException(final String message_) {
    super(ErrorCode.TYPE, message_);
  }

  public InvalidTypeException(final Throwable t_) {
    // The base constructor takes the cause before the error code.
    super(t_, ErrorCode.TYPE);
  }

  public InvalidTypeException(final String message_, final Throwable t_) {
    super(t_, ErrorCode.TYPE, message_);
  }
}
