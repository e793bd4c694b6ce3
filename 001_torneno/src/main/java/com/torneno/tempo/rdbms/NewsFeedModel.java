package com.torneno.tempo.rdbms;

import com.torneno.common.query.Facet;

import java.util.Collections;
import java.util.List;

/**
 * One page of news feed entries with the facets computed over all the entries that matched.
 */
public class NewsFeedModel {

  private final List<EventFeedEntry> entries;
  private final List<Facet> facets;

  /**
   * Null lists become empty ones, so the getters never return null; lists that are given are kept
   * as they are, not copied.
   */
  public NewsFeedModel(List<EventFeedEntry> entries, List<Facet> facets) {
    this.entries = entries == null ? Collections.<EventFeedEntry>emptyList() : entries;
    this.facets = facets == null ? Collections.<Facet>emptyList() : facets;
  }

  /** @return a model with no entries and no facets */
  public static NewsFeedModel empty() {
    return new NewsFeedModel(Collections.<EventFeedEntry>emptyList(), Collections.<Facet>emptyList());
  }

  public List<EventFeedEntry> getEntries() {
    return entries;
  }

  public List<Facet> getFacets() {
    return facets;
  }
}
