/*
 * Adds nothing to the imported com.torneno.exceptions.AppianException: the no-argument constructor
 * relies on its default, and the other three forward message, cause, or both.
 */
package com.torneno.suiteapi.common.exceptions;

import com.torneno.exceptions.AppianException;

public class ProcessAttachmentsLimitException extends AppianException {
  public ProcessAttachmentsLimitException() {}

  public ProcessAttachmentsLimitException(String message) {
    super(message);
  }

  public ProcessAttachmentsLimitException(Throwable cause) {
    super(cause);
  }

  public ProcessAttachmentsLimitException(String message, Throwable cause) {
    super(message, cause);
  }

}
