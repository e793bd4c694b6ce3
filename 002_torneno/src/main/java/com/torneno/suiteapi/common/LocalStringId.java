package com.torneno.suiteapi.common;

/**
 * Interface that indicates that an object has a local string ID.
 */
public interface LocalStringId {

  /**
   * @return the string id
   */
  String getStringId();

  /**
   * Sets the string id
   */
  void setStringId(String id);
}
