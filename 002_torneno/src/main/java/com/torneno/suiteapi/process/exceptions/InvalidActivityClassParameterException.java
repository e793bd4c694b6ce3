/*
 * Signals an invalid activity class parameter, with an optional message passed straight to the
 * superclass constructor.
 */
package com.torneno.suiteapi.process.exceptions;

import com.torneno.exceptions.AppianException;

public class InvalidActivityClassParameterException extends AppianException {
  public InvalidActivityClassParameterException(){
    super();
  }

  public InvalidActivityClassParameterException(String message) {
    super(message);
  }
}
