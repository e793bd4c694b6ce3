package com.torneno.core.util;

/**
 * Checks of arguments that the code shared with the client makes.
 */
public final class PortablePreconditions {
  private PortablePreconditions() {
  }

  /**
   * @return the reference
   * @throws NullPointerException if it is null
   */
  public static <T> T checkNotNull(T reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    // The argument is returned, so the check can sit inside an assignment or a call.
    return reference;
  }
}
