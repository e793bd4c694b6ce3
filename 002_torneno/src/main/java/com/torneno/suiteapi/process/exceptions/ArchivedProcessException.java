/*
 * Signals a failure involving an archived process, created with or without a detail message.
 */
package com.torneno.suiteapi.process.exceptions;

import com.torneno.exceptions.AppianException;

public class ArchivedProcessException extends AppianException {
  public ArchivedProcessException(){
    super();
  }

  public ArchivedProcessException(String message) {
    super(message);
  }
}
