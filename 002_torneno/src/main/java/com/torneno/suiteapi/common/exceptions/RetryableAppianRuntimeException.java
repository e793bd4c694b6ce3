package com.torneno.suiteapi.common.exceptions;

/**
 * Use this exception to signal that the current operation can be retried. Note that it is up to the caller to
 * retry the operation.
 */
public class RetryableAppianRuntimeException extends AppianRuntimeException implements Retryable {
  public RetryableAppianRuntimeException(ErrorCode errorCode, Throwable cause) {
    // The cast passes a null args array instead of a one-element array containing null.
    this(errorCode, cause, (Object[]) null);
  }

  public RetryableAppianRuntimeException(ErrorCode errorCode, Object... errorCodeArgs) {
    // Here null fills the cause slot, so this exception never carries a cause.
    this(errorCode, null, errorCodeArgs);
  }

  public RetryableAppianRuntimeException(ErrorCode errorCode, Throwable cause, Object... errorCodeArgs) {
    super(errorCode, cause, errorCodeArgs);
  }

  /**
   * Creates a retryable runtime exception that delegates to the given exception.
   * @param delegate          exception to delegate to
   */
  public RetryableAppianRuntimeException(AppianException delegate) {
    // Adds only the Retryable marker; the delegate's details are handled by the superclass.
    super(delegate);
  }
}
