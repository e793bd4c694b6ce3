/*
 * Reports a malformed dot-notation field identifier. It keeps the offending string, supplies it as
 * the only error-code argument, and prints it in toString. The shorter constructors chain to the
 * three-argument one, defaulting the error code to INVALID_DOT_NOTATION and the cause to null.
 */
package com.torneno.type;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class InvalidDotNotationException extends AppianException {

  private static final long serialVersionUID = -7824621886548330628L;

  private final String dotNotationString;

  public InvalidDotNotationException(String dotNotationString) {
    this(dotNotationString, (Exception) null);
  }

  public InvalidDotNotationException(String dotNotationString, Exception cause) {
    this(ErrorCode.INVALID_DOT_NOTATION, dotNotationString, cause);
  }

  public InvalidDotNotationException(ErrorCode errorCode, String dotNotationString, Exception cause) {
    super(errorCode, cause);
    this.dotNotationString = dotNotationString;
  }

  public String getDotNotationString() {
    return dotNotationString;
  }

  @Override
  public Object[] getErrorCodeArguments() {
    return new Object[] { getDotNotationString() };
  }

  @Override
  public String toString() {
    // %s prints a null identifier as the text null.
    return String.format("Invalid field identifier: \"%s\"", getDotNotationString());
  }
}
