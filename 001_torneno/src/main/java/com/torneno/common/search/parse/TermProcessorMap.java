package com.torneno.common.search.parse;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Maps term predicates to the processors that handle matching terms, in insertion order.
 *
 */
public final class TermProcessorMap extends LinkedHashMap<Predicate<SearchQueryTerm>,TermProcessor>{

  /**
   * Use the first matching predicate to identify the appropriate processor to
   * use when handling a current term.
   *
   * @param term the term to match
   * @return TermProcessor or null if no predicate matches
   */
  public TermProcessor getFirstMatching(SearchQueryTerm term) {
    // Entries are tested in insertion order, so a broader predicate added earlier shadows any
    // narrower one added after it.
    for(Map.Entry<Predicate<SearchQueryTerm>,TermProcessor> entry : entrySet()) {
      if(entry.getKey().test(term)) {
        return entry.getValue();
      }
    }
    // Callers must handle null here, since an empty map or no matching predicate gives no
    // processor.
    return null;
  }

}
