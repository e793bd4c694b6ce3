/*
 * Unchecked error for missing privileges; both constructors hand the code, cause and arguments to
 * AppianRuntimeException, which builds an AppianException delegate from them.
 */
package com.torneno.suiteapi.common.exceptions;

/**
 * Exception for missing privileges.
 */
public class AppianPrivilegeNotFoundException extends AppianRuntimeException {

  public AppianPrivilegeNotFoundException(ErrorCode errorCode, Object... args) {
    super(errorCode, args);
  }

  public AppianPrivilegeNotFoundException(Throwable throwable, ErrorCode errorCode, Object... args) {
    super(throwable, errorCode, args);
  }

}
