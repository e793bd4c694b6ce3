/*
 * Unchecked exception for configuration failures. It is built either from a wrapped checked
 * exception or from an error code with message arguments and an optional cause. Every constructor
 * hands its arguments straight to the superclass.
 */
package com.torneno.common.config;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class FatalConfigurationException extends AppianRuntimeException {

  private static final long serialVersionUID = 1816340790944456886L;

  public FatalConfigurationException(AppianException delegate) {
    super(delegate);
  }

  public FatalConfigurationException(Throwable cause, ErrorCode errorCode, Object... args) {
    super(cause, errorCode, args);
  }

  public FatalConfigurationException(ErrorCode errorCode, Object... args) {
    super(errorCode, args);
  }

}
