/*
 * Subclasses the suite API result-page-size exception, passing either an Environment or a message
 * to its constructors.
 */
package com.torneno.exceptions;

public class ResultPageSizeException extends com.torneno.suiteapi.process.exceptions.ResultPageSizeException {

  public ResultPageSizeException(Environment env) {
    super(env);
  }

  public ResultPageSizeException(String message, Environment env) {
    super(message);
  }
}
