package com.torneno.rdbms.common.search;

import com.torneno.common.collect.PageIterator;

import java.sql.Timestamp;

/**
 * Loads the entities that changed in a period, page by page, so that a search index can follow
 * the database.
 *
 * @param <T> the entity class
 */
public interface DeltaLoader<T> {

  /**
   * The entities changed at or after {@code fromTs} and before {@code toTs}, in pages of at most
   * {@code batchSize}.
   */
  PageIterator<T> getUpdatesIterator(Timestamp fromTs, Timestamp toTs, int batchSize);
}
