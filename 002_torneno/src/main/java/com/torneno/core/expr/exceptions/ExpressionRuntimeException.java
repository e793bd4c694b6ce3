/*
 * Unchecked expression error carrying an ErrorCode and its message arguments; the two shorter
 * constructors default the code to EXPRESSION_ERROR.
 */
package com.torneno.core.expr.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

/**
 * An unchecked error of an evaluation, for places where a checked ScriptException can't pass.
 */
public class ExpressionRuntimeException extends AppianRuntimeException {
  private static final long serialVersionUID = 1L;

  public ExpressionRuntimeException(Throwable cause, ErrorCode errorCode, Object... args) {
    super(cause, errorCode, args);
  }

  public ExpressionRuntimeException(Throwable cause) {
    // String.valueOf turns a null cause message into "null", but cause itself must be non-null.
    super(cause, ErrorCode.EXPRESSION_ERROR, String.valueOf(cause.getMessage()));
  }

  public ExpressionRuntimeException(String message) {
    // The cast selects the Throwable-taking super constructor.
    super((Throwable) null, ErrorCode.EXPRESSION_ERROR, message);
  }
}
