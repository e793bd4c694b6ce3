package com.torneno.record.service;

import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.record.domain.RecordTypeDefinition;

/**
 * Reads the record type definitions.
 */
public interface RecordTypeDefinitionService {

  /**
   * @param uuid the uuid of the record type definition
   * @return the record type definition with that uuid
   * @throws ObjectNotFoundException if there is none
   * @throws InsufficientPrivilegesException if the current user may not see it
   */
  RecordTypeDefinition getByUuid(String uuid) throws ObjectNotFoundException, InsufficientPrivilegesException;
}
