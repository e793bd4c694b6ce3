package com.torneno.suiteapi.common.exceptions;

/**
 * Use this exception to signal that the current operation can be retried. Note that it is up to the caller to
 * retry the operation.
 */
public class RetryableAppianException extends AppianException implements Retryable {
  public RetryableAppianException(ErrorCode errorCode, Throwable cause) {
    // The cast makes errorCodeArgs itself null, not an array holding one null element.
    this(errorCode, cause, (Object[]) null);
  }

  /**
   * A Throwable second argument selects the constructor above, so it becomes the cause, never an
   * argument.
   */
  public RetryableAppianException(ErrorCode errorCode, Object... errorCodeArgs) {
    this(errorCode, null, errorCodeArgs);
  }

  public RetryableAppianException(ErrorCode errorCode, Throwable cause, Object... errorCodeArgs) {
    super(errorCode, cause, errorCodeArgs);
  }
}
