/*
 * Wraps a value so that its string form is built only when toString is called. Object arrays are
 * printed deeply, and other values, including null, go through String.valueOf.
 */
package com.torneno.common.util;

import com.google.common.base.Objects;

import java.util.Arrays;

public class ToStringDeferrer {

  private Object value;

  public static ToStringDeferrer defer(Object value) {
    return new ToStringDeferrer(value);
  }

  private ToStringDeferrer(Object value) {
    this.value = value;
  }

  @Override
  protected Object clone() throws CloneNotSupportedException {
    return new ToStringDeferrer(value);
  }

  @Override
  public String toString() {
    if (value != null && value instanceof Object[]) {
      return Arrays.deepToString((Object[]) value);
    }

    return String.valueOf(value);
  }

  @Override
  public boolean equals(Object other) {
    // The wrapped value is compared with the other object itself, not with the value inside
    // another deferrer.
    return Objects.equal(value, other);
  }

  @Override
  public int hashCode() {
    if (value == null) return 0;
    return value.hashCode();
  }
}
