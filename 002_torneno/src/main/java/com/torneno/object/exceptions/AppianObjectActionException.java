package com.torneno.object.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

/**
 * An action on a design object (write, delete, role map change) that could not be done.
 */
public class AppianObjectActionException extends AppianException {
  private static final long serialVersionUID = 1L;

  /**
   * There is no cause parameter, so callers attach the underlying exception with initCause.
   */
  public AppianObjectActionException(ErrorCode errorCode, Object... args) {
    super(errorCode, args);
  }
}
