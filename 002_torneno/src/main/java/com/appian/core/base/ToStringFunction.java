package com.appian.core.base;

import com.google.common.base.Function;

import java.util.Iterator;

/**
 * A function that gives the string form of an object, for printing objects in another form than
 * their toString. Null prints as "null".
 */
public abstract class ToStringFunction<T> implements Function<T, String> {

  @Override
  public String apply(T t) {
    // Null never reaches doToString, so implementations need not check for it.
    return t == null ? "null" : doToString(t);
  }

  protected abstract String doToString(T t);

  /**
   * Appends the elements in list form, at most maxItems of them; the rest are counted, for
   * example "[a, b, ... (3 more)]". A null iterable appends "null".
   */
  public static StringBuilder append(StringBuilder sb, Iterable<?> items, int maxItems) {
    if (items == null) {
      return sb.append("null");
    }
    sb.append('[');
    Iterator<?> it = items.iterator();
    int printed = 0;
    // A maxItems of zero or less prints no element, only the count, for example "[... (3 more)]".
    while (it.hasNext() && printed < maxItems) {
      if (printed > 0) {
        sb.append(", ");
      }
      sb.append(it.next());
      printed++;
    }
    int more = 0;
    // The remaining elements are walked only to count them, so the whole iterable is read even
    // past maxItems.
    while (it.hasNext()) {
      it.next();
      more++;
    }
    if (more > 0) {
      sb.append(printed > 0 ? ", " : "").append("... (").append(more).append(" more)");
    }
    return sb.append(']');
  }
}
