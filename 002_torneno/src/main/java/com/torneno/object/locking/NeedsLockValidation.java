package com.torneno.object.locking;

/**
 * An object whose updates are checked against the design object locks.
 */
public interface NeedsLockValidation {

  /**
   * True when an update of this object must pass the lock check.
   */
  boolean needsLockValidationOnUpdate();
}
