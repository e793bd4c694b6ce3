package com.torneno.record.domain;

import com.torneno.type.refs.RecordTypeRef;

/**
 * Gives the record type whose records are the users of the system.
 */
public interface UserRecordTypeFacade {

  /**
   * @return a reference to the system record type of users
   */
  RecordTypeRef getUserRecordTypeRef();
}
