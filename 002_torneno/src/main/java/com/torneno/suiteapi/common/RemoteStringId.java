package com.torneno.suiteapi.common;

/**
 * Interface that indicates that an object has a remote string ID.
 * 
 */
public interface RemoteStringId extends LocalStringId {

  /**
   * @return instance id.
   */
  Long getInstanceId();

  /**
   * Sets instance id
   */
  void setInstanceId(Long id);
}
