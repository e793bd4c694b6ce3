package com.torneno.common.search.parse;

/**
 * Handles a term of a search query that matched the processor's predicate in a
 * {@link TermProcessorMap}, for example by turning it into a filter.
 */
public interface TermProcessor {

  /**
   * @param term the matching term
   * @return whether handling goes on to the following terms
   */
  TermProcessorResult apply(SearchQueryTerm term);
}
