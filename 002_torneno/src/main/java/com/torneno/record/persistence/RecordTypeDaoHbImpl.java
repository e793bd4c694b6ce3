package com.torneno.record.persistence;

import com.torneno.rdbms.hb.DaoContext;
import com.torneno.rdbms.hb.GenericDaoHbImpl;
import com.torneno.record.domain.RecordType;
import com.torneno.record.domain.RecordTypeSummary;

/**
 * The record types in the primary database, on Hibernate.
 */
public class RecordTypeDaoHbImpl extends GenericDaoHbImpl<RecordType, Long> implements RecordTypeDao {

  /**
   * Every view reads the same entity, so the view argument is not used.
   */
  public RecordTypeDaoHbImpl(DaoContext daoContext) {
    super(daoContext);
  }

  /**
   * The summary view is the record type itself: it holds no more than its identity.
   */
  @Override
  public RecordTypeSummary getRecordType(Long id, View view) {
    // Gives whatever the generic get gives for an id that does not exist.
    return get(id);
  }
}
