/*
 * Reports a failed application save. It carries APPLICATION_NOT_SAVED, set by the field
 * initializer, and the application id in string form as its single argument.
 */
package com.torneno.suiteapi.applications;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

/**
 * This exception is thrown when an application cannot be saved.
 */
public class UnavailableApplicationException extends AppianException {
  protected ErrorCode errorCode = ErrorCode.APPLICATION_NOT_SAVED;
  protected Object [] errorCodeArguments;

  /**
   * The id is converted with toString, so id 42 gives the arguments {"42"}, and a null id throws
   * NullPointerException here.
   */
  public UnavailableApplicationException(Long applicationId){
    errorCodeArguments = new Object []{applicationId.toString()};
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
