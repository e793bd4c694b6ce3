/*
 * Exception type for an archived process that could not be read. The three constructors pass no
 * message, a message, or a message and cause to the base class.
 */
package com.torneno.process.engine;

import com.torneno.suiteapi.common.exceptions.AppianException;

/**
 * An archived process could not be read back.
 */
public class ArchiveReadException extends AppianException {
  private static final long serialVersionUID = 1L;

  public ArchiveReadException() {
  }

  public ArchiveReadException(String message) {
    super(message);
  }

  public ArchiveReadException(String message, Throwable cause) {
    super(message, cause);
  }
}
