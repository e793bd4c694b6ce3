package com.torneno.common;

/**
 * Suppressed class-wide because the single unchecked cast below is the whole point of this
 * utility.
 */
@SuppressWarnings("unchecked")
public final class CastUtil {

  private CastUtil() {
  }

  /**
   * Casts the given object as the type that is expected in this context. If the given object is not of the correct
   * type this will result in a {@link java.lang.ClassCastException} being thrown. Using this method removes the
   * compiler warnings that appear when using plain casts in generic contexts.
   * 
   * @param obj
   *          the object to be casted
   * @return the casted object
   */
  public static <T> T cast(Object obj) {
    // The cast is unchecked at runtime here; a mismatch surfaces only where the caller uses the
    // result.
    return (T) obj;
  }

}
