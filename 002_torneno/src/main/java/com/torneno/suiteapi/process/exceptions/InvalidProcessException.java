/*
 * Signals an invalid process, optionally carrying a message for the superclass.
 */
package com.torneno.suiteapi.process.exceptions;

import com.torneno.exceptions.AppianException;

public class InvalidProcessException extends AppianException {
  public InvalidProcessException(){
    super();
  }

  public InvalidProcessException(String message) {
    super(message);
  }
}
