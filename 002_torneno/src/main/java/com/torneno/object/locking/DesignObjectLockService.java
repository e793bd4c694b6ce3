package com.torneno.object.locking;

/**
 * The locks that designers hold on the design objects they edit: one user per object, kept until
 * the user releases it or the user's session ends.
 */
public interface DesignObjectLockService {

  /**
   * Locks the object for the user; fails if another user holds its lock.
   */
  void lock(String uuid, String name, String username) throws ObjectLockException;

  /**
   * Fails if the object is locked by another user than the current one.
   */
  void validateForLock(String uuid, String name) throws ObjectLockException;

  /**
   * Releases every lock that the user holds.
   */
  void unlockAllForUser(String username);
}
