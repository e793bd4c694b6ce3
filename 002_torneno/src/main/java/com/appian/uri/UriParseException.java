package com.appian.uri;

/**
 * A URI template, or a URI matched against one, that is not well formed.
 */
public class UriParseException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  /**
   * Unchecked, so callers of build and match need not declare it.
   */
  public UriParseException(String message) {
    super(message);
  }

  public UriParseException(String message, Throwable cause) {
    super(message, cause);
  }
}
