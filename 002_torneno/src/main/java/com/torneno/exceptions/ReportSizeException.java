/*
 * Subclasses the suite API report-size exception, passing either an Environment or a message to
 * its constructors.
 */
package com.torneno.exceptions;

public class ReportSizeException extends com.torneno.suiteapi.process.exceptions.ReportSizeException {

  public ReportSizeException(Environment env) {
    super(env);
  }

  public ReportSizeException(String message, Environment env) {
    super(message);
  }
}
