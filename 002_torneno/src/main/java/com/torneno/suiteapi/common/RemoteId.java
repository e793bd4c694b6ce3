package com.torneno.suiteapi.common;

/**
 * Interface that indicates that an object has a remote id.
 */

public interface RemoteId extends LocalId {
  /**
   * @return instance id.
   */
  Long getInstanceId();

  /**
   * Set instance id
   */
  void setInstanceId(Long id);
}
