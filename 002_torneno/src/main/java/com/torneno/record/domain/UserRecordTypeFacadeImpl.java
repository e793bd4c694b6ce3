package com.torneno.record.domain;

import com.torneno.type.refs.RecordTypeRef;
import com.torneno.type.refs.RecordTypeRefImpl;

/**
 * Gives the system record type of users by its fixed uuid.
 */
public class UserRecordTypeFacadeImpl implements UserRecordTypeFacade {

  @Override
  public RecordTypeRef getUserRecordTypeRef() {
    // The reference carries no id, only the fixed system uuid.
    return new RecordTypeRefImpl(null, RecordType.SYSTEM_RECORD_TYPE_USER_UUID);
  }
}
