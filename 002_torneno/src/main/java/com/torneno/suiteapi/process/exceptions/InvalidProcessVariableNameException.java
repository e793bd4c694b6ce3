/*
 * Signals an invalid process variable name, created either without details or with one message
 * string.
 */
package com.torneno.suiteapi.process.exceptions;

import com.torneno.exceptions.AppianException;

public class InvalidProcessVariableNameException extends AppianException {
  public InvalidProcessVariableNameException(){
    super();
  }

  public InvalidProcessVariableNameException(String message) {
    super(message);
  }
}
