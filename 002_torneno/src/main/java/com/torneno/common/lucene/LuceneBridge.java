package com.torneno.common.lucene;

import org.apache.lucene.document.Document;

/**
 * Writes the searchable fields of an entity into its Lucene document.
 */
public interface LuceneBridge<T> {

  /**
   * Adds the fields to the given document rather than building a new one.
   */
  void set(T entity, Document doc);
}
