package com.torneno.record.service;

import com.torneno.core.data.RecordMapKeyData;
import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.record.domain.RecordTypeSummary;

/**
 * Reads record types for the type layer: conversions and formatters.
 */
public interface RecordTypeFacade {

  /**
   * @param uuid the uuid of the record type
   * @return the record type, as the current user may see it
   * @throws ObjectNotFoundException if there is no record type with that uuid
   * @throws InsufficientPrivilegesException if the current user may not see it
   */
  RecordTypeSummary getRecordTypeByUuid(String uuid) throws ObjectNotFoundException, InsufficientPrivilegesException;

  /**
   * Reads the fields of a record type as an administrator.
   *
   * @param recordTypeUuid the uuid of the record type
   * @return the storage and display keys of its fields
   * @throws ObjectNotFoundException if there is no record type with that uuid
   */
  RecordMapKeyData[] getRecordMapKeyDataAsAdmin(String recordTypeUuid) throws ObjectNotFoundException;
}
