package com.torneno.common.collect;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

@Deprecated
public final class Collections3 {

  private Collections3() {
  }

  /**
   * Adds to {@code target} the result of invoking the function {@code f} on each element of {@code src}.
   * Does nothing if {@code src} is null.
   * 
   * @param src
   *          the source collection
   * @param f
   *          the function to be applied to each element of src
   * @param target
   *          the collection in which to put the results
   */
  private static <F, T> void transformInto(Collection<? extends F> src, Function<F, T> f, Collection<T> target) {
    // Both checks run before the null test on src, so a null f or target fails even when src is
    // null.
    Preconditions.checkNotNull(f);
    Preconditions.checkNotNull(target);

    if (src == null) {
      return;
    }
    // Collections2.transform is a lazy view; addAll applies f once per element as it copies into
    // target.
    target.addAll(Collections2.transform(src, f));
  }

  /**
   * Invoke {@link #transformInto(Collection, Function, Collection)} to get an {@link ArrayList}
   * @see #transformInto(Collection, Function, Collection)
   */
  @Deprecated
  public static <F, T> ArrayList<T> transformIntoNewArrayList(Collection<? extends F> src, Function<F, T> f) {
    // Returns an empty list, never null, when src is null.
    ArrayList<T> result = Lists.newArrayList();
    transformInto(src, f, result);
    return result;
  }

  /**
   * Invoke {@link #transformInto(Collection, Function, Collection)} to get a {@link java.util.HashSet}
   * @see #transformInto(Collection, Function, Collection)
   */
  @Deprecated
  public static <F, T> Set<T> transformIntoNewHashSet(Collection<? extends F> src, Function<F, T> f) {
    // Duplicate results of f collapse into one entry, so the set can be smaller than src.
    Set<T> result = Sets.newHashSet();
    transformInto(src, f, result);
    return result;
  }

  /**
   * Invoke {@link #transformInto(Collection, Function, Collection)} to get a {@link java.util.LinkedHashSet}
   * @see #transformInto(Collection, Function, Collection)
   */
  @Deprecated
  public static <F, T> Set<T> transformIntoNewLinkedHashSet(Collection<? extends F> src, Function<F, T> f) {
    // Keeps the first-seen order of the results of f while dropping duplicates.
    Set<T> result = Sets.newLinkedHashSet();
    transformInto(src, f, result);
    return result;
  }

  /**
   * @return true if {@code c} is null or has no elements
   */
  public static boolean isNullOrEmpty(Collection<?> c) {
    return c == null || c.isEmpty();
  }
}
