package com.torneno.common.search;

/**
 * A search index could not be read, written or dropped.
 */
public class SearchEngineException extends Exception {

  /**
   * A fixed id keeps the serialized form of this exception stable across builds.
   */
  private static final long serialVersionUID = 1L;

  public SearchEngineException(String message) {
    super(message);
  }

  public SearchEngineException(String message, Throwable cause) {
    super(message, cause);
  }

  public SearchEngineException(Throwable cause) {
    super(cause);
  }
}
