package com.torneno.record.data.bridge;

import com.torneno.suiteapi.type.TypedValue;

/**
 * Builds the rows of query results, field by field, as typed values of one form.
 */
public interface DataSubsetDataBuilder {

  /**
   * @return a builder of a new, empty row
   */
  RowBuilder rowBuilder();

  /**
   * Builds one row.
   */
  interface RowBuilder {
    /**
     * Adds a field to the row.
     *
     * @return false, leaving the row as it was, if the row already has a field of the key
     */
    boolean put(String key, TypedValue value);

    /**
     * @return the row
     */
    TypedValue build();
  }
}
