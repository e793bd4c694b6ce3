/*
 * Four constructors always send ErrorCode.RENAMEUSER_NULL_USER_RENAME, with an optional message
 * and cause, to the same-package AppianRuntimeException.
 */
package com.torneno.suiteapi.common.exceptions;

public class NullUserRenameException extends AppianRuntimeException {
  public NullUserRenameException() {
    super(ErrorCode.RENAMEUSER_NULL_USER_RENAME);
  }

  public NullUserRenameException(String message) {
    super(ErrorCode.RENAMEUSER_NULL_USER_RENAME, message);
  }

  public NullUserRenameException(Throwable cause) {
    super(ErrorCode.RENAMEUSER_NULL_USER_RENAME, cause);
  }

  public NullUserRenameException(String message, Throwable cause) {
    super(ErrorCode.RENAMEUSER_NULL_USER_RENAME, message, cause);
  }


  /**
   * Here the caller picks the code and its arguments, so an instance of this type need not carry
   * the fixed code.
   */
  public NullUserRenameException(ErrorCode errorCode, Object... errorCodeArgs) {
    super(errorCode, errorCodeArgs);
  }
}
