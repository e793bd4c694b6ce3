package com.torneno.object.locking;

/**
 * Thrown when a design object is locked by another user than the one who wants to change it.
 */
public class ObjectLockException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  /**
   * This is kept apart from the message, so callers can name the lock holder without parsing text.
   */
  private final String lockedByUser;

  public ObjectLockException(String objectName, String lockedByUser) {
    super("The object " + objectName + " is locked by " + lockedByUser);
    this.lockedByUser = lockedByUser;
  }

  public String getLockedByUser() {
    return lockedByUser;
  }
}
