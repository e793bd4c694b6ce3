package com.torneno.core.util;

/**
 * Array helpers that copy into an array given by the caller, so that they need no reflection to
 * make arrays of the element type.
 */
public final class PortableArrayUtils {

  private PortableArrayUtils() {
  }

  /**
   * Copies the array into the target and puts the element after it.
   *
   * @param target an array at least one longer than the source
   * @return the target
   */
  public static <T> T[] appendElementInto(T[] source, T element, T[] target) {
    // A target shorter than the source throws here, before anything is written.
    System.arraycopy(source, 0, target, 0, source.length);
    // A target exactly as long as the source throws here, after the copy has filled it.
    target[source.length] = element;
    return target;
  }

  /**
   * Copies the array into the target and puts the element after it.
   *
   * @param target an array at least one longer than the source
   * @return the target
   */
  public static boolean[] appendElementInto(boolean[] source, boolean element, boolean[] target) {
    System.arraycopy(source, 0, target, 0, source.length);
    target[source.length] = element;
    return target;
  }

  /**
   * Copies the first array and then the second into the target.
   *
   * @param target an array at least as long as both together
   * @return the target
   */
  public static <T> T[] appendAllInto(T[] first, T[] second, T[] target) {
    System.arraycopy(first, 0, target, 0, first.length);
    // The second array starts at index first.length. A target that is too short throws after the
    // first array has been copied.
    System.arraycopy(second, 0, target, first.length, second.length);
    return target;
  }
}
