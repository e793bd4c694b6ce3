package com.torneno.common.dml;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * DML - Data Manipulation Language
 * 
 * @deprecated Move implementations to interpreters.
 */
@Deprecated
public final class Dml {

  private Dml() {}

  /** Shared empty arrays; never write into them. */
  public static final int[] ELi = new int[0];
  public static final double[] ELd = new double[0];
  public static final boolean[] ELb = new boolean[0];
  public static final Integer[] ELI = new Integer[0];
  public static final Double[] ELD = new Double[0];
  public static final String[] ELS = new String[0];
  public static final int[][] ELLi = new int[0][];
  public static final double[][] ELLd = new double[0][];
  public static final boolean[][] ELLb = new boolean[0][];
  public static final Integer[][] ELLI = new Integer[0][];
  public static final Double[][] ELLD = new Double[0][];
  public static final String[][] ELLS = new String[0][];

  /**
   * Compares two items; see {@link Dml#match(Object, Object, Matcher)}.
   */
  public interface Matcher<T> {
    boolean match(T x, T y);
  }

  /**
   * True if the item equals an element of the array; false for a null array.
   */
  @Deprecated
  public static boolean in(Object item, Object[] array) {
    if (array == null) return false;
    for (Object element : array) {
      if (Objects.equals(item, element)) return true;
    }
    return false;
  }

  /**
   * A new array of the given component type and length, all elements null (or zero).
   */
  @Deprecated
  public static Object take(int length, Class<?> componentType) {
    return Array.newInstance(componentType, length);
  }

  /**
   * A copy of the first length elements.
   */
  @Deprecated
  public static int[] take(int length, int[] source) {
    return Arrays.copyOf(source, length);
  }

  /**
   * Copies the elements of the source array into the target array from index 0, as many as fit.
   */
  @Deprecated
  public static void copy(Object source, Object target) {
    System.arraycopy(source, 0, target, 0, Math.min(Array.getLength(source), Array.getLength(target)));
  }

  /**
   * A copy of the array without its first n elements, of the same component type.
   */
  @Deprecated
  public static Object drop(int n, Object source) {
    int length = Array.getLength(source);
    int from = Math.min(n, length);
    Object a = Array.newInstance(source.getClass().getComponentType(), length - from);
    System.arraycopy(source, from, a, 0, length - from);
    return a;
  }

  /**
   * A larger array to grow the given one into (the elements are not copied): twice the length,
   * at least 4.
   */
  @Deprecated
  public static int[] preallocate(int[] source, int length) {
    return new int[Math.max(4, 2 * length)];
  }

  /**
   * A hash that agrees with {@link #match(Object, Object)}: 0 for null, element-wise for arrays.
   */
  @Deprecated
  public static int hash(Object o) {
    return Arrays.deepHashCode(new Object[] { o });
  }

  /**
   * Equality that compares arrays element by element; two nulls match.
   */
  @Deprecated
  public static boolean match(Object x, Object y) {
    return Objects.deepEquals(x, y);
  }

  @Deprecated
  public static boolean diff(Object x, Object y) {
    return !match(x, y);
  }

  /**
   * Compares with the matcher, or with {@link #match(Object, Object)} when there is none.
   */
  @Deprecated
  public static <T> boolean match(T x, T y, Matcher<T> matcher) {
    return matcher == null ? match(x, y) : matcher.match(x, y);
  }

  @Deprecated
  public static <T> T[] at(T[] source, int[] indices) {
    // A null indices array still throws unless source is null.
    if (source==null) return null;
    int length = indices.length;
    // The result takes the component type of source, so a String[] input gives a String[] output.
    T[] a = (T[])Array.newInstance(source.getClass().getComponentType(), length);
    for (int i=0; i<length; i++) {
      // Indices may repeat or be in any order; an out-of-range index throws.
      a[i] = source[indices[i]];
    }
    return a;
  }

  @Deprecated
  public static boolean[] equals(int item, int[] source) {
    boolean[] matches = new boolean[source.length];
    for (int i=0; i<source.length; i++) {
      matches[i] = item == source[i];
    }
    return matches;
  }

  @Deprecated
  public static <T> T[] join(T[] first, T[] second) {
    // If one side is null or empty the other is copied, so the result is never the caller's own
    // array.
    if (first==null && second==null) {
      return null;
    }
    else if (first==null || (first.length==0 && second!=null)) {
      return Arrays.copyOf(second, second.length);
    }
    else if (second==null || second.length==0) {
      return Arrays.copyOf(first, first.length);
    }
    T[] both = Arrays.copyOf(first, first.length+second.length);
    System.arraycopy(second, 0, both, first.length, second.length);
    return both;
  }

  @Deprecated
  public static <T> T[] join(T[] array, T item) {
    if (array==null && item==null) {
      return null;
    }
    else if (array==null) {
      // The array type comes from the item's runtime class, so a subclass item gives a narrower
      // array type.
      T[] newArray = (T[])Array.newInstance(item.getClass(), 1);
      newArray[0] = item;
      return newArray;
    }
    T[] newArray = Arrays.copyOf(array, array.length+1);
    newArray[array.length] = item;
    return newArray;
  }

  @Deprecated
  public static <T> T[] join(T item, T[] array) {
    if (item==null && array==null) {
      return null;
    }
    else if (array==null) {
      T[] newArray = (T[])Array.newInstance(item.getClass(), 1);
      newArray[0] = item;
      return newArray;
    }
    // Item goes first; e.g. item x with [a, b] gives [x, a, b].
    T[] newArray = (T[]) Array.newInstance(array.getClass().getComponentType(), array.length+1);
    newArray[0] = item;
    System.arraycopy(array, 0, newArray, 1, array.length);
    return newArray;
  }

  @Deprecated
  public static <T> void set(T[] target, int[] indices, T[] values) {
    // Each value pairs with the index at the same position; later duplicates of an index overwrite
    // earlier ones.
    if (indices.length != values.length) {
      throw new IllegalArgumentException("length is different");
    }
    for (int i=0; i< indices.length; i++) {
      target[indices[i]] = values[i];
    }
  }
  
  @Deprecated
  public static int[] where(boolean[] mask) {
    if (mask.length == 0) {
      return new int[0];
    }
    // First pass counts true entries so the result can be sized exactly; e.g. [F, T, T] gives [1,
    // 2].
    int n = 0;
    for (boolean b : mask) {
      if (b) n++;
    }
    if (n == 0) {
      return new int[0];
    }
    int[] indexes = new int[n];
    n = 0;
    for (int i=0; i<mask.length; i++) {
      if (mask[i]) indexes[n++] = i;
    }
    return indexes;
  }
  
  @Deprecated
  public static <T> int[] whereCondition(T[] source, Predicate<T> predicate) {
    int[] matchingIndexes = new int[source.length];
    int numMatches = 0;
    for (int i=0; i<source.length; i++) {
      if (predicate.test(source[i])) {
        matchingIndexes[numMatches++] = i;
      }
    }
    if (numMatches == 0) {
      return new int[0];
    }
    else if (numMatches == source.length) {
      // When every element matches, the full-size array is already exact and is returned without
      // copying.
      return matchingIndexes;
    }
    return Arrays.copyOf(matchingIndexes, numMatches);
  }

}
