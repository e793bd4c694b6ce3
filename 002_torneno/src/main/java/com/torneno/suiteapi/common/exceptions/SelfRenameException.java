/*
 * With no import, AppianException here is the same-package class, so unlike the siblings that
 * import com.torneno.exceptions.AppianException this type also accepts an ErrorCode with its
 * arguments.
 */
package com.torneno.suiteapi.common.exceptions;

public class SelfRenameException extends AppianException {
  public SelfRenameException() {
    super();
  }

  public SelfRenameException(String message) {
    super(message);
  }

  public SelfRenameException(Throwable cause) {
    super(cause);
  }

  public SelfRenameException(String message, Throwable cause) {
    super(message, cause);
  }

  public SelfRenameException(ErrorCode errorCode, Object... errorCodeArgs) {
    super(errorCode, errorCodeArgs);
  }
}
