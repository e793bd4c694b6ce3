package com.torneno.common.dml;

/**
 * Object grouping whose key comparison at the home slot goes through a supplied matcher.
 */
public class GroupSetObjectMatcher<T> extends GroupSetObject<T> {
  private static final ThreadLocal<Dml.Matcher<?>> PENDING = new ThreadLocal<>();

  private final Dml.Matcher<T> matcher;
  private boolean built;

  protected GroupSetObjectMatcher(T[] keys, Dml.Matcher<T> matcher) {
    // super runs every put before matcher is assigned, so calls to match during construction read
    // the matcher held in PENDING.
    super(stash(keys, matcher));
    PENDING.remove();
    this.matcher = matcher;
    this.built = true;
  }

  private static <T> T[] stash(T[] keys, Dml.Matcher<T> matcher) {
    PENDING.set(matcher);
    return keys;
  }

  @Override
  protected boolean match(T x, T y) {
    @SuppressWarnings("unchecked")
    Dml.Matcher<T> m = built ? matcher : (Dml.Matcher<T>) PENDING.get();
    return Dml.match(x, y, m);
  }
}
