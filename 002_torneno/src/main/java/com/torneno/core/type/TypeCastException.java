package com.torneno.core.type;

/**
 * A value can't be cast to the type asked for.
 */
public class TypeCastException extends ClassCastException {
  private static final long serialVersionUID = 1L;

  /**
   * This extends ClassCastException, so callers that catch that also catch failed value casts.
   */
  public TypeCastException(String message) {
    super(message);
  }
}
