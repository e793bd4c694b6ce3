/*
 * Wraps a caller-chosen ErrorCode and optional message arguments for the AppianException base,
 * optionally with a cause.
 */
package com.torneno.suiteapi.process.exceptions;

import com.torneno.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class WSImporterException extends AppianException {
  public static final long serialVersionUID = 1L;
  protected ErrorCode _errorCode;
  protected String[] _errorCodeArguments;

  public WSImporterException(final ErrorCode errorCode_) {
    _errorCode = errorCode_;
  }

  public WSImporterException(final ErrorCode errorCode_, final String[] errorCodeArguments_) {
    _errorCode = errorCode_;
    _errorCodeArguments = errorCodeArguments_;
  }

  /**
   * Chains to the code-only constructor, so the arguments stay null, then attaches the cause
   * through initCause.
   */
  public WSImporterException(final ErrorCode errorCode_, final Throwable cause_) {
    this(errorCode_);
    initCause(cause_);
  }

  @Override
  public ErrorCode getErrorCode() {
    return _errorCode;
  }

  @Override
  protected Object[] getErrorCodeArguments() {
    // Returns null when the exception was built without arguments.
    return _errorCodeArguments;
  }

}
