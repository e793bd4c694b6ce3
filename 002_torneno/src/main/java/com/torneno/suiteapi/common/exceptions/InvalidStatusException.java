/*
 * Chooses its error code from the environment it was built with: JAVA yields INVALID_STATUS, any
 * other value yields INVALID_STATUS_K.
 */
package com.torneno.suiteapi.common.exceptions;

import com.torneno.exceptions.Environment;

public class InvalidStatusException extends AppianException {

  private Environment env = Environment.JAVA;

  public InvalidStatusException() {
  }

  protected InvalidStatusException(Environment env) {
    this.env = env;
  }

  public InvalidStatusException(String message) {
    super(message);
    // A message-carrying instance is tagged K, so it reports INVALID_STATUS_K.
    this.env = Environment.K;
  }

  @Override
  public ErrorCode getErrorCode() {
    if (Environment.JAVA == env) {
      return ErrorCode.INVALID_STATUS;
    }
    return ErrorCode.INVALID_STATUS_K;
  }
}
