package com.torneno.exceptions;

import com.torneno.suiteapi.common.exceptions.ErrorCode;

/**
 * @deprecated construct and throw an instance the com.torneno.suiteapi version instead.
 */
@Deprecated
public class AppianException extends com.torneno.suiteapi.common.exceptions.AppianException {
  public AppianException() {
    super("");
  }

  @Deprecated
  public AppianException(String message) {
    super(message);
  }

  /**
   * Constructor that takes a Throwable as an argument and uses it as a cause.
   * The message is the cause's string form, or empty when there is no cause.
   * 
   * @param cause the cause, may be null
   */
  public AppianException(Throwable cause) {
    // The message is the cause's toString(), or an empty string when the cause is null.
    this(null == cause ? "" : cause.toString(), cause);
  }

  /**
   * @deprecated use {@link #AppianException(Throwable)} instead
   */
  @Deprecated
  public AppianException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * @deprecated instead construct instance of {@link com.torneno.suiteapi.common.exceptions.AppianException} class instead
   * and throw {@link com.torneno.suiteapi.common.exceptions.AppianRuntimeException}.
   */
  @Deprecated
  public AppianException(ErrorCode errorCode, Throwable cause) {
    // The varargs array is passed as null, so the error code receives no format arguments.
    super(errorCode, cause, (Object[])null);
  }

  /**
   * @deprecated instead construct instance of {@link com.torneno.suiteapi.common.exceptions.AppianException} class instead
   * and throw {@link com.torneno.suiteapi.common.exceptions.AppianRuntimeException}.
   */
  @Deprecated
  public AppianException(ErrorCode errorCode, Object... errorCodeArgs) {
    super(errorCode, null, errorCodeArgs);
  }

  /**
   * @deprecated instead construct instance of {@link com.torneno.suiteapi.common.exceptions.AppianException} class instead
   * and throw {@link com.torneno.suiteapi.common.exceptions.AppianRuntimeException}.
   */
  @Deprecated
  public AppianException(ErrorCode errorCode, Throwable cause, Object... errorCodeArgs) {
    super(errorCode, cause, errorCodeArgs);
  }

}
