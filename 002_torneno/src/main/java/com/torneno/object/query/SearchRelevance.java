package com.torneno.object.query;

/**
 * How well an object found by a search matches the search, as the engines rank it.
 */
public enum SearchRelevance {
  /** The search did not rank the object. */
  IGNORED(0);

  private final int rank;

  SearchRelevance(int rank) {
    this.rank = rank;
  }

  public int getRank() {
    return rank;
  }

  /**
   * @return the relevance of each rank, or null for null ranks
   * @throws IllegalArgumentException for a rank that is no relevance's
   */
  public static SearchRelevance[] getSearchRelevance(int[] ranks) {
    if (ranks == null) {
      return null;
    }
    // The result has one slot per rank, in the same order. An empty array gives an empty array.
    SearchRelevance[] relevance = new SearchRelevance[ranks.length];
    for (int i = 0; i < ranks.length; i++) {
      // Only rank 0 exists, so [0, 0] gives [IGNORED, IGNORED], while [1] throws.
      relevance[i] = ofRank(ranks[i]);
    }
    return relevance;
  }

  /**
   * @return the rank of each relevance, or null for null relevances
   */
  public static int[] getSearchRelevanceRanks(SearchRelevance[] relevance) {
    if (relevance == null) {
      return null;
    }
    // Each element must be non-null, because its rank is read directly.
    int[] ranks = new int[relevance.length];
    for (int i = 0; i < relevance.length; i++) {
      ranks[i] = relevance[i].rank;
    }
    return ranks;
  }

  /**
   * This is a linear scan over the constants, which is fine for a handful of values.
   */
  private static SearchRelevance ofRank(int rank) {
    for (SearchRelevance r : values()) {
      if (r.rank == rank) {
        return r;
      }
    }
    throw new IllegalArgumentException("No search relevance has the rank " + rank);
  }
}
