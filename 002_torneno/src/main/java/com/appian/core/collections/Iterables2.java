package com.appian.core.collections;

import com.google.common.base.Equivalence;
import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Ordering;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers for {@link Iterable}s that {@link Iterables} lacks.
 */
public final class Iterables2 {

  private Iterables2() {
  }

  /**
   * A function of two arguments.
   */
  public interface Function2<A, B, R> {
    R apply(A a, B b);
  }

  /**
   * A function of three arguments.
   */
  public interface Function3<A, B, C, R> {
    R apply(A a, B b, C c);
  }

  /**
   * A lazy view of the function applied to each element.
   */
  public static <F, T> Iterable<T> select(Iterable<F> from, Function<? super F, ? extends T> selector) {
    // The function runs again on every iteration, and changes to the source show through.
    return Iterables.transform(from, selector);
  }

  /**
   * A lazy view of the function applied to each element of the array.
   */
  public static <F, T> Iterable<T> select(F[] from, Function<? super F, ? extends T> selector) {
    // Arrays.asList wraps the array, so later writes to the array show through the view.
    return select(Arrays.asList(from), selector);
  }

  /**
   * A lazy view of the concatenation of the iterables that the function gives for each element.
   */
  public static <F, T> Iterable<T> selectMany(Iterable<F> from,
      Function<? super F, ? extends Iterable<? extends T>> selector) {
    return Iterables.concat(Iterables.transform(from, selector));
  }

  /**
   * The first element, or null when there is none.
   */
  public static <T> T firstOrNull(Iterable<? extends T> iterable) {
    // A null first element also gives null, the same as an empty iterable.
    return Iterables.getFirst(iterable, null);
  }

  public static boolean isNullOrEmpty(Iterable<?> iterable) {
    return iterable == null || Iterables.isEmpty(iterable);
  }

  /**
   * The smallest element, or null when there is none. Null elements are skipped.
   */
  public static <T extends Comparable<? super T>> T min(Iterable<T> iterable) {
    T min = null;
    for (T t : iterable) {
      // compareTo is never called with null. A tie keeps the earlier element.
      if (t != null && (min == null || t.compareTo(min) < 0)) {
        min = t;
      }
    }
    return min;
  }

  /**
   * A sorted copy; the input is not changed.
   */
  public static <T> List<T> sort(Iterable<T> iterable, Comparator<? super T> comparator) {
    // The sort is stable: equal elements keep their input order.
    return Ordering.from(comparator).sortedCopy(iterable);
  }

  /**
   * True when both are null, or both have the same number of elements and the elements at each
   * position are equivalent.
   */
  public static <T> boolean equal(Iterable<? extends T> lhs, Iterable<? extends T> rhs,
      Equivalence<? super T> equivalence) {
    if (lhs == rhs) {
      return true;
    }
    if (lhs == null || rhs == null) {
      return false;
    }
    // Sizes are compared up front only when both are Collections; otherwise a length difference is
    // caught by the final check.
    if (lhs instanceof Collection && rhs instanceof Collection
        && ((Collection<?>) lhs).size() != ((Collection<?>) rhs).size()) {
      return false;
    }
    Iterator<? extends T> l = lhs.iterator();
    Iterator<? extends T> r = rhs.iterator();
    while (l.hasNext() && r.hasNext()) {
      if (!equivalence.equivalent(l.next(), r.next())) {
        return false;
      }
    }
    // If one iterator still has elements, the lengths differ.
    return !l.hasNext() && !r.hasNext();
  }

  /**
   * A hash that agrees with {@link #equal(Iterable, Iterable, Equivalence)}; 0 for null.
   */
  public static <T> int hash(Iterable<? extends T> iterable, Equivalence<? super T> equivalence) {
    if (iterable == null) {
      return 0;
    }
    int result = 1;
    for (T t : iterable) {
      // This uses the same scheme as List.hashCode with the equivalence's hash. For example, [a]
      // gives 31 + hash(a).
      result = 31 * result + equivalence.hash(t);
    }
    return result;
  }
}
