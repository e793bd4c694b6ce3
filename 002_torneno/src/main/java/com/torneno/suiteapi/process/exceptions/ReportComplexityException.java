/*
 * Signals that a report is too complex, created with or without a message.
 */
package com.torneno.suiteapi.process.exceptions;

import com.torneno.exceptions.AppianException;

public class ReportComplexityException extends AppianException {
 public ReportComplexityException() {
  super();
 }
 public ReportComplexityException(String message) {
  super(message);
 }

}
