package com.torneno.record.service;

import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.record.domain.RecordType;
import com.torneno.record.domain.RecordTypeSummary;

import java.util.List;

/**
 * Reads the record types that the current user may see.
 */
public interface RecordTypeService {

  /**
   * @return every record type
   */
  List<RecordType> getAll();

  /**
   * @return the record types that users made, leaving out the ones that the system ships
   */
  List<RecordTypeSummary> getAllNonSystemRecordTypes();

  /**
   * @param uuid the uuid of the record type
   * @return the record type
   * @throws ObjectNotFoundException if there is no record type with that uuid
   * @throws InsufficientPrivilegesException if the current user may not see it
   */
  RecordType get(String uuid) throws InsufficientPrivilegesException, ObjectNotFoundException;
}
