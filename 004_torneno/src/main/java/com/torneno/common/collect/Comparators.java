package com.torneno.common.collect;

import com.google.common.annotations.GwtCompatible;
import com.google.common.collect.Ordering;

import java.util.Comparator;

@GwtCompatible
public final class Comparators {

  private Comparators() {
  }

  /**
   * The natural order of the values (their {@code compareTo}); nulls are not allowed.
   */
  public static <T extends Comparable<? super T>> Comparator<T> fromComparable() {
    // Guava's natural ordering throws NullPointerException when either value compared is null.
    return Ordering.natural();
  }
}
