package com.torneno.common.persistence;

/**
 * 
 * This interface is for objects that want to be part of the version history
 * (persisted objects) that will exchange ObjectDef xml with Type Diff.
 * 
 * The version and uuid must be updated at the same time. 
 * so that diff process will gain the most recent data at the same time 
 * always refresh the cache. 
 * 
 * 
 */
public interface VersionHistoryDao<U, I> {

  /**
   * Get the version UUID for this identifier for validating cached entries are up to date
   * 
   * @param id the object ID
   * @return the VersionUUID last used for this object ID (or null if none has been set)
   */
  String getVersionUuid(I id);

  /**
   * Update the version UUID to a new value
   * 
   * @param id the object ID
   * @param uuid the new versionUUID
   */
  void updateVersionUuid(I id, String uuid);

  /**
   * Obtain a row lock if supported by the database
   * 
   * @param id
   */
  void lock(I id);

  /**
   * Get the current object with row lock if supported by the database and refresh the object
   * 
   * @param id
   * @return the object now managed by this session and a row lock if available
   */
  U getWithLock(I id);

}
