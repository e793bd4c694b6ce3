package com.torneno.common.lucene;

import com.google.common.base.Preconditions;

import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;

/**
 * A query in Lucene's terms, ready to run against an index: what to match, how to sort and which
 * page to return.
 */
public class LuceneQueryData {
  private final Query query;
  private final Sort sort;
  private final int startIndex;
  private final int batchSize;

  /**
   * @param sort null for relevance order
   * @param batchSize -1 for all the hits after the start index
   */
  public LuceneQueryData(Query query, Sort sort, int startIndex, int batchSize) {
    // Only the query is required; a null sort and the index and size are stored unchecked.
    this.query = Preconditions.checkNotNull(query);
    this.sort = sort;
    this.startIndex = startIndex;
    this.batchSize = batchSize;
  }

  public Query getQuery() {
    return query;
  }

  public Sort getSort() {
    return sort;
  }

  public int getStartIndex() {
    return startIndex;
  }

  public int getBatchSize() {
    return batchSize;
  }

  @Override
  public String toString() {
    // Appears inside the lucene=[...] part of each query log line.
    return "query=[" + query + "], sort=[" + sort + "], startIndex=" + startIndex + ", batchSize=" + batchSize;
  }
}
