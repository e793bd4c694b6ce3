/*
 * Keeps the measures of one search in final fields and shows them only through toString, as one
 * line of space-separated name=value pairs. The short constructor passes null for both id lists to
 * the full one. Because of that, one toString serves both the plain and the detailed form: the id
 * pairs are added only when their lists are non-null.
 */
package com.torneno.common.lucene;

import com.torneno.common.query.Query;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

/**
 * One line of the query log: when and where a search ran, what it asked for, how long its Lucene
 * and database phases took and how many results each gave. The detailed form adds the ids that
 * Lucene found and those of them that the database no longer had.
 */
public class QueryLogData {
  private final Timestamp startTs;
  private final long threadId;
  private final String indexName;
  private final String fullTextQuery;
  private final Query<?> query;
  private final LuceneQueryData luceneQueryData;
  private final long luceneTimeMs;
  /**
   * Printed with Arrays.toString, so a null array shows as null and a null element as null inside
   * the brackets. The array reference is stored as given.
   */
  private final Long[] rdbmsTimeMs;
  private final int numLuceneResults;
  private final int numResults;
  private final List<Long> resultIds;
  private final List<Long> invalidIds;

  public QueryLogData(Timestamp startTs, long threadId, String indexName, String fullTextQuery, Query<?> query,
      LuceneQueryData luceneQueryData, long luceneTimeMs, Long[] rdbmsTimeMs, int numLuceneResults, int numResults) {
    this(startTs, threadId, indexName, fullTextQuery, query, luceneQueryData, luceneTimeMs, rdbmsTimeMs,
        numLuceneResults, numResults, null, null);
  }

  public QueryLogData(Timestamp startTs, long threadId, String indexName, String fullTextQuery, Query<?> query,
      LuceneQueryData luceneQueryData, long luceneTimeMs, Long[] rdbmsTimeMs, int numLuceneResults, int numResults,
      List<Long> resultIds, List<Long> invalidIds) {
    this.startTs = startTs;
    this.threadId = threadId;
    this.indexName = indexName;
    this.fullTextQuery = fullTextQuery;
    this.query = query;
    this.luceneQueryData = luceneQueryData;
    this.luceneTimeMs = luceneTimeMs;
    this.rdbmsTimeMs = rdbmsTimeMs;
    this.numLuceneResults = numLuceneResults;
    this.numResults = numResults;
    this.resultIds = resultIds;
    this.invalidIds = invalidIds;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("start=").append(startTs)
        .append(" thread=").append(threadId)
        .append(" index=").append(indexName)
        .append(" fullText=[").append(fullTextQuery == null ? "" : fullTextQuery).append(']')
        .append(" query=[").append(query).append(']')
        .append(" lucene=[").append(luceneQueryData).append(']')
        .append(" luceneMs=").append(luceneTimeMs)
        .append(" rdbmsMs=").append(Arrays.toString(rdbmsTimeMs))
        .append(" luceneResults=").append(numLuceneResults)
        .append(" results=").append(numResults);
    // Each list is checked on its own. Passing result ids with a null invalid-id list prints
    // resultIds and no invalidIds.
    if (resultIds != null) {
      sb.append(" resultIds=").append(resultIds);
    }
    if (invalidIds != null) {
      sb.append(" invalidIds=").append(invalidIds);
    }
    return sb.toString();
  }
}
