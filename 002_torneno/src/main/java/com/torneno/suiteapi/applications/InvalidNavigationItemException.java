/*
 * Reports an invalid navigation item with an ErrorCode and optional arguments, stored here and
 * returned by the overridden getters. Without arguments it uses INVALID_NAV_ITEM. When given only
 * a code, getErrorCodeArguments returns null.
 */
package com.torneno.suiteapi.applications;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class InvalidNavigationItemException extends AppianException {

  protected ErrorCode errorCode;

  protected Object[] errorCodeArguments;

  public InvalidNavigationItemException() {
    this(ErrorCode.INVALID_NAV_ITEM);
  }

  public InvalidNavigationItemException(ErrorCode errorCode) {
    this.errorCode = errorCode;
  }

  public InvalidNavigationItemException(ErrorCode errorCode, String[] errorCodeArguments) {
    this.errorCode = errorCode;
    this.errorCodeArguments = errorCodeArguments;
  }

  @Override
  public Object[] getErrorCodeArguments() {
    return errorCodeArguments;
  }

  @Override
  public ErrorCode getErrorCode() {
    return errorCode;
  }
}
