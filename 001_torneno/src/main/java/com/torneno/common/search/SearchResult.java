package com.torneno.common.search;

import com.torneno.common.query.Facet;

import java.util.Collections;
import java.util.List;

/**
 * One page of results of a search index query, with the facets computed over all the matches.
 *
 * @param <T> the type of the results, for example the entity ids as strings
 */
public class SearchResult<T> {

  private final List<T> results;
  private final List<Facet> facets;
  private final int totalCount;

  /**
   * Null lists become empty ones, so the getters never return null. The lists given are kept as
   * they are, not copied.
   */
  public SearchResult(List<T> results, List<Facet> facets, int totalCount) {
    this.results = results == null ? Collections.<T>emptyList() : results;
    this.facets = facets == null ? Collections.<Facet>emptyList() : facets;
    // May be larger than the number of results, which hold one page only.
    this.totalCount = totalCount;
  }

  public List<T> getResults() {
    return results;
  }

  public List<Facet> getFacets() {
    return facets;
  }

  /** @return the number of matches over all pages */
  public int getTotalCount() {
    return totalCount;
  }
}
