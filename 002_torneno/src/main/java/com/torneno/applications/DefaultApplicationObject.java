package com.torneno.applications;

/**
 * An object made for an application when it was created (such as its groups).
 */
public class DefaultApplicationObject {

  /**
   * Set once, when the object is made.
   */
  private final String objectUuid;

  public DefaultApplicationObject(String objectUuid) {
    this.objectUuid = objectUuid;
  }

  public String getObjectUuid() {
    return objectUuid;
  }
}
