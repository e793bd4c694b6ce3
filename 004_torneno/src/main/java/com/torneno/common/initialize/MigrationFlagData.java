package com.torneno.common.initialize;

import com.torneno.suiteapi.common.exceptions.AppianException;

/**
 * Tracks whether a one-time migration has run, stored in a form that each implementation chooses.
 */
public interface MigrationFlagData<T> {

  /**
   * Checks whether the migration has occurred. Implementation specific, needs to be handled by the concrete classes.
   * Ex. Check a group content object master id's state, check the existence of a sf file, or
   * check the existence of a folder.
   */
  boolean hasMigrationOccurred(T t) throws AppianException;

  /**
   * Sets the migration flag for the implementation of the interface. Ex. Update a content object with a piece of
   * data identifying the migration is completed, add a folder, create a sf file.
   */
  void setMigrationOccurred(T t) throws AppianException;

  /**
   * Remove the flag that shows the migration occured.
   */
  void unSetMigrationOccurred() throws AppianException;

}
