package com.torneno.suiteapi.common.exceptions;

/**
 * Base of all Appian checked exceptions indicating storage issues.
 */
@SuppressWarnings("serial")
public class AppianStorageException extends AppianException {

  // Constructors

  public AppianStorageException(String message_) {
    // The error code is GENERIC_ERROR, and this message becomes the sole error code argument.
    super(message_);
  }

  public AppianStorageException(Throwable t_) {
    super(t_);
  }

  public AppianStorageException(String message_, Throwable t_) {
    super(message_, t_);
  }

}
