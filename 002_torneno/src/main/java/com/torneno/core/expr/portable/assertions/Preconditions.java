package com.torneno.core.expr.portable.assertions;

/**
 * Checks of the arguments a method is given, in code that must also run where Guava is not at
 * hand (the portable expression code).
 */
public final class Preconditions {

  private Preconditions() {
  }

  /**
   * @return the reference, when it is not null
   * @throws NullPointerException with the message (its String.valueOf) when it is null
   */
  public static <T> T checkNotNull(T reference, Object errorMessage) {
    // The message is turned into a string only when the check fails, and a null message gives
    // "null".
    if (reference == null) {
      throw new NullPointerException(String.valueOf(errorMessage));
    }
    return reference;
  }
}
