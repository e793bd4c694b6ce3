package com.torneno.common.dml;

/**
 * Object grouping whose key comparison at the home slot goes through a supplied matcher.
 */
public class GroupSetObjectMatcher<T> extends GroupSetObject<T> {
  private final Dml.Matcher<T> matcher;

  protected GroupSetObjectMatcher(T[] keys, Dml.Matcher<T> matcher) {
    // super runs every put before matcher is assigned, so calls to match during construction see a
    // null matcher.
    super(keys);
    this.matcher = matcher;
  }

  @Override
  protected boolean match(T x, T y) {
    return Dml.match(x, y, matcher);
  }
}
