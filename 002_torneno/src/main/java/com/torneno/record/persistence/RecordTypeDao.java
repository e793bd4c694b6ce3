package com.torneno.record.persistence;

import com.torneno.common.persistence.GenericDao;
import com.torneno.record.domain.RecordType;
import com.torneno.record.domain.RecordTypeSummary;

/**
 * The record types in the primary database.
 */
public interface RecordTypeDao extends GenericDao<RecordType, Long> {

  /**
   * How much of a record type a lookup reads.
   */
  enum View {
    /**
     * The record type's identity and where its data comes from.
     */
    Summary
  }

  /**
   * @return the record type with the id, read as much as the view asks; null if there is none
   */
  RecordTypeSummary getRecordType(Long id, View view);
}
