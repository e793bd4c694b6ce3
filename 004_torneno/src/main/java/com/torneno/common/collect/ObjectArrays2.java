/*
 * Checks whether any array element satisfies a predicate, delegating to Guava's Iterables.any.
 */
package com.torneno.common.collect;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.Arrays;
import java.util.List;

@GwtCompatible
public class ObjectArrays2 {
  public static <T> boolean any(T[] source, Predicate<? super T> predicate) {
    // A list view over the array, not a copy; a null array throws here.
    List<T> sourceAsList = Arrays.asList(source);
    return Iterables.any(sourceAsList, predicate);
  }
}
