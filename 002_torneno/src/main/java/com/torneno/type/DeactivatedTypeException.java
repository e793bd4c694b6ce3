/*
 * Invalid-type error that reports the TYPE_DEACTIVATED_TYPE code with the deactivated type's
 * qualified name as its only argument.
 */
package com.torneno.type;

import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

import javax.xml.namespace.QName;

/**
 * Thrown when an operation is attempted on a deactivated type.
 *
 */
public class DeactivatedTypeException extends InvalidTypeException {
  private final QName datatypeQName;

  public DeactivatedTypeException(QName datatypeQName) {
    super();
    this.datatypeQName = datatypeQName;
  }

  public DeactivatedTypeException() {
    // Passes null, so getErrorCodeArguments then returns a one-element array holding null.
    this(null);
  }

  @Override
  public ErrorCode getErrorCode() {
    return ErrorCode.TYPE_DEACTIVATED_TYPE;
  }

  @Override
  public QName[] getErrorCodeArguments() {
    return new QName[] { datatypeQName };
  }
}
