package com.torneno.suiteapi.common;

/**
 * Interface that indicates that an object has a local numeric ID.
 */
public interface LocalId {

  /**
   * @return the id
   */
  Long getId();

  /**
   * Sets the id
   */
  void setId(Long id);
}
