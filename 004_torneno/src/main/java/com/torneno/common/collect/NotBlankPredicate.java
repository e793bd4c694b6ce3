package com.torneno.common.collect;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;

/**
 * Predicate that checks if a string is not null or blank (empty or whitespace-only). Returns true if the string
 * has at least one non-whitespace character.
 */
@GwtCompatible
public class NotBlankPredicate implements Predicate<String> {

  /**
   * Stateless, so one shared instance serves every caller.
   */
  public static final NotBlankPredicate INSTANCE = new NotBlankPredicate();

  @Override
  public boolean apply(String str) {
    // Whitespace-only strings such as "  " fail because trim leaves nothing.
    return !Strings.isNullOrEmpty(str) && str.trim().length() > 0;
  }
}
